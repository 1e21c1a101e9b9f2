package net.neoforged.fml.config;

/** Stand-in for FML's {@code ModConfig}, with only its kinds of config. */
public final class ModConfig {

    public enum Type {
        CLIENT
    }

    private ModConfig() { }
}

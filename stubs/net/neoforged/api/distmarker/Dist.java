package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's {@code Dist}: the side a class is for. */
public enum Dist {
    CLIENT
}

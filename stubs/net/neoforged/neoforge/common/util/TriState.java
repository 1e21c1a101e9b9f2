package net.neoforged.neoforge.common.util;

/** Stand-in for NeoForge's {@code TriState}: yes, no, or left to the default. */
public enum TriState {
    TRUE,
    FALSE,
    DEFAULT
}

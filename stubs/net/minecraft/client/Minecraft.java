package net.minecraft.client;

import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's {@code Minecraft} (the game client), with only what the mod calls.
 * {@code level} is typed {@link Level} so that the mod's {@code instanceof ClientLevel} pattern
 * compiles on Java 17; it is null outside a world.
 */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}

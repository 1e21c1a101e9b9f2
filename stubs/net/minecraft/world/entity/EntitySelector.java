package net.minecraft.world.entity;

import java.util.function.Predicate;

/** Stand-in for Minecraft's {@code EntitySelector}. */
public final class EntitySelector {

    public static final Predicate<Entity> NO_SPECTATORS = entity -> !entity.isSpectator();

    private EntitySelector() { }
}

package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's {@code ClientLevel}: the client side's level. */
public class ClientLevel extends Level {

    public ClientLevel() {
        super(true);
    }

    /** The entities the renderer draws: those it holds that are not removed. */
    public Iterable<Entity> entitiesForRendering() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }
}

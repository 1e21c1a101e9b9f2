package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's {@code Entity}: an id, a place in a level and a box. */
public class Entity {

    private static int lastId;

    private final int id = ++lastId;
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    protected double width = 0.6;
    protected double height = 1.8;
    private boolean removed;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getId() { return id; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Level level() { return level; }

    public boolean isRemoved() { return removed; }

    /** Removes the entity, as a pickup or a despawn does. */
    public void discard() { removed = true; }

    public boolean isSpectator() { return false; }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean canCollideWith(Entity other) {
        return other != this;
    }

    public void tick() { }
}

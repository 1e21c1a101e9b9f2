package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's {@code Level}: holds its entities and its game time. */
public class Level implements EntityGetter {

    protected final List<Entity> entities = new ArrayList<>();
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** One game tick: the time advances and every entity that is not removed ticks. */
    public void tick() {
        gameTime++;
        for (Entity e : entities) {
            if (!e.isRemoved()) e.tick();
        }
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && predicate.test(e)) {
                found.add(e);
            }
        }
        return found;
    }
}

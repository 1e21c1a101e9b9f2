package io.github.ixtalio.itemclumprender.client;

import io.github.ixtalio.itemclumprender.config.ICRConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Client-only spatial cache that groups nearby dropped items by
 * {@code (grid cell, exact ItemStack)} for visual merging.
 *
 * <p>Threshold is strict: groups covering {@code totalCount > threshold} render one
 * representative item, hide the others and show the summed count. Lower totals render
 * every stack normally with its real count.
 *
 * <p>This cache is read-only with respect to the server: it only reads entities of the
 * client level and never mutates server state.
 */
public final class ClientClumpCache {

    /** Key = grid cell + exact stored ItemStack (item, count not considered for stack identity). */
    public record GroupKey(ItemStack prototype, int gridX, int gridY, int gridZ) { }

    /**
     * One visual clump: every member shares a grid cell and an ItemStack that matches by item and
     * components. Counts may differ between members.
     */
    public static final class ClumpGroup {
        final GroupKey key;
        /** Live client entities currently in this group (removed when dead or no longer in the level). */
        final List<ItemEntity> members = new ArrayList<>();
        /** Entity id of the representative (updated on tick refresh). */
        int representativeId = -1;
        /** Max {@link ItemEntity#getAge()} across members (oldest stack → closest to despawn). */
        int maxAge = Integer.MIN_VALUE;
        /** Min {@link ItemEntity#getAge()} across members (freshest stack). */
        int minAge = Integer.MAX_VALUE;
        /** Cached threshold decision. */
        boolean aboveThreshold;

        ClumpGroup(GroupKey key) {
            this.key = key;
        }

        public int size() { return members.size(); }

        /**
         * Summed as a long so that many large stacks cannot overflow an int.
         */
        public long totalCount() {
            long total = 0;
            for (ItemEntity m : members) total += m.getItem().getCount();
            return total;
        }

        public boolean isRepresentative(ItemEntity entity) {
            return entity.getId() == representativeId;
        }

        /**
         * With no members, the sentinels stay at MIN_VALUE/MAX_VALUE. Insert and tick only call
         * this while at least one member is present.
         */
        public void refreshAges() {
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (ItemEntity m : members) {
                int age = m.getAge();
                if (age > max) max = age;
                if (age < min) min = age;
            }
            this.maxAge = max;
            this.minAge = min;
        }

        public void refreshThreshold() {
            this.aboveThreshold = totalCount() > ICRConfig.THRESHOLD.get();
        }

        /**
         * Keyed on the freshest member, so the whole clump counts as expiring only when even its
         * youngest stack is near despawn. Example: lifespan 6000 and margin 200 make this true
         * once minAge >= 5800.
         */
        public boolean isExpiringSoon(int lifespan, int marginTicks) {
            // minAge = freshest stack → longest time left
            return minAge >= lifespan - marginTicks;
        }

        /**
         * Clamped at zero. Example: lifespan 6000 and minAge 5900 give 100, and minAge 6100 gives
         * 0.
         */
        public int remainingTicks(int lifespan) {
            return Math.max(0, lifespan - minAge);
        }
    }

    /**
     * Cell key to groups in that cell, told apart only by prototype. The second map is a reverse
     * index by entity id. Both are static and used from the client thread only.
     */
    private static final Map<Long, List<ClumpGroup>> GRID_GROUPS = new HashMap<>();
    private static final Map<Integer, ClumpGroup> GROUP_OF_ENTITY = new HashMap<>();
    /** Set while merging is off, so that the first enabled tick refills the emptied cache. */
    private static boolean refillPending;

    private ClientClumpCache() { }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /** Called when a {@link ItemEntity} joins the client level. */
    public static void insert(ItemEntity entity) {
        // The cell is fixed at join time. Tick prunes members but never moves an entity that later
        // drifts into another cell, unless its stack changes.
        if (entity.isRemoved()) return;
        int gx = gridOf(entity.getX());
        int gy = gridOf(entity.getY());
        int gz = gridOf(entity.getZ());
        long gridKey = gridKey(gx, gy, gz);
        List<ClumpGroup> groups = GRID_GROUPS.computeIfAbsent(gridKey, k -> new ArrayList<>());
        for (ClumpGroup group : groups) {
            if (ItemStack.isSameItemSameComponents(group.key.prototype(), entity.getItem())) {
                group.members.add(entity);
                GROUP_OF_ENTITY.put(entity.getId(), group);
                // An existing group keeps its current representative. The next refreshing tick
                // re-picks it by age.
                if (group.representativeId < 0) {
                    group.representativeId = entity.getId();
                }
                group.refreshAges();
                group.refreshThreshold();
                return;
            }
        }
        // The stack is copied so that later changes to the entity's own stack cannot alter this
        // group's key.
        ClumpGroup created = new ClumpGroup(new GroupKey(entity.getItem().copy(), gx, gy, gz));
        created.members.add(entity);
        created.representativeId = entity.getId();
        created.refreshAges();
        created.refreshThreshold();
        groups.add(created);
        GROUP_OF_ENTITY.put(entity.getId(), created);
    }

    /** Called each client tick: prune dead entities, pick representatives, refresh thresholds. */
    public static void tick(ClientLevel level) {
        // While disabled the cache is emptied every tick. The first tick after re-enabling refills
        // it from the items already in the level.
        if (!ICRConfig.effectiveEnabled()) { clear(); refillPending = true; return; }
        if (refillPending) {
            refillPending = false;
            clear();
            for (Entity e : level.entitiesForRendering()) if (e instanceof ItemEntity item) insert(item);
        }
        // UPDATE_INTERVAL_TICKS must be non-zero, since it is a modulo divisor. Between refreshes,
        // the representatives and threshold flags stay as they were last computed.
        if (level.getGameTime() % ICRConfig.UPDATE_INTERVAL_TICKS.get() != 0) return;

        List<ItemEntity> changed = new ArrayList<>();
        for (List<ClumpGroup> groups : GRID_GROUPS.values()) {
            var it = groups.iterator();
            while (it.hasNext()) {
                ClumpGroup group = it.next();
                // The level check drops entities left over from a previous client level, such as
                // after changing dimension.
                group.members.removeIf(e -> e.isRemoved() || e.level() != level);
                // A member whose stack no longer matches, such as one that joined before its stack
                // data arrived, is taken out and inserted again below.
                group.members.removeIf(e -> !ItemStack.isSameItemSameComponents(group.key.prototype(), e.getItem())
                        && changed.add(e));
                // An emptied group is dropped, and an emptied cell's list after the loop.
                if (group.members.isEmpty()) { it.remove(); continue; }
                // Pick representative: oldest entity (largest age, then lowest id).
                ItemEntity rep = group.members.get(0);
                for (ItemEntity m : group.members) {
                    if (m.getAge() > rep.getAge() || (m.getAge() == rep.getAge() && m.getId() < rep.getId())) {
                        rep = m;
                    }
                }
                group.representativeId = rep.getId();
                group.refreshAges();
                group.refreshThreshold();
            }
        }
        GRID_GROUPS.values().removeIf(List::isEmpty);
        changed.forEach(ClientClumpCache::insert);
        // Rebuild GROUP_OF_ENTITY from groups.
        GROUP_OF_ENTITY.clear();
        for (List<ClumpGroup> groups : GRID_GROUPS.values()) {
            for (ClumpGroup g : groups) {
                for (ItemEntity m : g.members) {
                    GROUP_OF_ENTITY.put(m.getId(), g);
                }
            }
        }
    }

    /** Should rendering of this entity be skipped? True when grouped above threshold and not representative. */
    public static boolean shouldSkipRender(ItemEntity entity) {
        // This reads the cached aboveThreshold, so it can lag the real total by up to one update
        // interval.
        if (!ICRConfig.effectiveEnabled()) return false;
        ClumpGroup group = GROUP_OF_ENTITY.get(entity.getId());
        if (group == null) return false;
        return group.aboveThreshold && !group.isRepresentative(entity);
    }

    /** Should physical collision with this entity be skipped? Mirrors skip-render for contacts. */
    public static boolean shouldSkipCollision(ItemEntity entity) {
        // Uses exactly the render rule, so hidden items are also not collided with.
        return shouldSkipRender(entity);
    }

    /** Group of this entity (null if not in a group). */
    public static ClumpGroup getGroup(ItemEntity entity) {
        return GROUP_OF_ENTITY.get(entity.getId());
    }

    /** Number of active groups (diagnostic). */
    public static int groupCount() {
        int n = 0;
        for (List<ClumpGroup> groups : GRID_GROUPS.values()) n += groups.size();
        return n;
    }

    /** Diagnostic: number of entities currently hidden by clumping. */
    public static int skippedCount() {
        // The threshold is evaluated live here rather than through the cached flag. Every member
        // except one counts as hidden.
        int n = 0;
        for (List<ClumpGroup> groups : GRID_GROUPS.values()) {
            for (ClumpGroup g : groups) if (g.totalCount() > ICRConfig.THRESHOLD.get()) n += g.size() - 1;
        }
        return n;
    }

    private static void clear() {
        GRID_GROUPS.clear();
        GROUP_OF_ENTITY.clear();
    }

    // ------------------------------------------------------------------
    // Grid helpers
    // ------------------------------------------------------------------

    private static int gridOf(double pos) {
        // Clamped to at least 1 so that a zero or negative grid size cannot divide by zero.
        int size = Math.max(1, ICRConfig.GRID_SIZE.get());
        // floorDiv keeps negative positions in the lower cell. Example: x = -0.5 with size 4 gives
        // cell -1, not 0.
        return Math.floorDiv((int) Math.floor(pos), size);
    }

    private static long gridKey(int x, int y, int z) {
        // Pack the low 18 bits of each grid coordinate; coordinates wrap beyond ±131072 cells.
        return ((long) (x & 0x3FFFF) << 42) | ((long) (y & 0x3FFFF) << 21) | (long) (z & 0x3FFFF);
    }
}

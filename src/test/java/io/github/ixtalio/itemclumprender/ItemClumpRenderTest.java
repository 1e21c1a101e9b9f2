/*
 * Tests the mod end to end. Each test feeds scene lines to an ExampleClient and checks what it
 * printed, or queries ClientClumpCache and ICRConfig directly. JUnit builds a fresh client and
 * output buffer per test, and run() resets the buffer so each call returns only its own output.
 * Entity ids come from a static counter, so expected strings are built from the ids the drops
 * printed. The cache and the runtime switch are static, so the AfterEach hook restores them
 * between tests.
 */
package io.github.ixtalio.itemclumprender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ixtalio.itemclumprender.client.ClientClumpCache;
import io.github.ixtalio.itemclumprender.config.ICRConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job, through {@link ExampleClient} as the host joins the mod, then the rules they rest on. */
class ItemClumpRenderTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so println output is in the buffer before run() reads it.
     */
    private final ExampleClient client = new ExampleClient(new PrintStream(printed, true));

    /** Runs scene lines and returns what they printed. */
    private String run(String... lines) {
        printed.reset();
        for (String line : lines) client.run(line);
        // Strips \r so expected strings written with \n match where println writes \r\n.
        return printed.toString().replace("\r", "");
    }

    private ItemEntity drop(String args) {
        // The printed id ends in a line break, hence trim.
        return (ItemEntity) client.entities.get(Integer.parseInt(run("drop " + args).trim()));
    }

    /**
     * The cache and the runtime switch are static: the cache is emptied, the switch turned on, and
     * the refill that follows re-enabling is made from an empty level.
     */
    @AfterEach
    void leaveStaticsAsFound() {
        ICRConfig.setRuntimeEnabled(false);
        ClientClumpCache.tick(client.level);
        ICRConfig.setRuntimeEnabled(true);
        ClientClumpCache.tick(new ClientLevel());
    }

    @Test
    void loadRegistersTheClientConfigAtItsDefaults() {
        assertSame(ICRConfig.SPEC, client.container.getConfig(ModConfig.Type.CLIENT));
        assertEquals(256, ICRConfig.THRESHOLD.get());
        assertEquals("FFFFFF", ICRConfig.TEXT_COLOR.get());
        assertTrue(ICRConfig.effectiveEnabled());
    }

    @Test
    void joiningItemsGroupBySameItemAndGridCell() {
        // a at (0.5, 64, 0.5) and b at (1.9, 65, 1.2) are expected to share a group. The diamonds
        // at x -0.5 and 2.5 each stand alone, so with the stone there are four groups.
        ItemEntity a = drop("diamond 1 0.5 64 0.5");
        ItemEntity b = drop("diamond 1 1.9 65 1.2");
        drop("stone 1 0.5 64 0.5");
        drop("diamond 1 -0.5 64 0.5");
        drop("diamond 1 2.5 64 0.5");
        assertSame(ClientClumpCache.getGroup(a), ClientClumpCache.getGroup(b));
        assertEquals(4, ClientClumpCache.groupCount());

        // A join from a level that is not client-side must not add a group.
        Level server = new Level(false);
        client.gameBus.post(new EntityJoinLevelEvent(new ItemEntity(server, 0, 64, 0, new ItemStack(new Item("dirt"), 1)), server));
        assertEquals(4, ClientClumpCache.groupCount());

        // Joined before their stacks arrived: the refresh regroups them by the stacks they got.
        ItemEntity lateDiamond = drop("air 0 4.5 64 0.5");
        ItemEntity lateStone = drop("air 0 4.5 64 0.5");
        run("stack " + lateDiamond.getId() + " diamond 1", "stack " + lateStone.getId() + " stone 1", "tick 5");
        assertNotSame(ClientClumpCache.getGroup(lateDiamond), ClientClumpCache.getGroup(lateStone));
    }

    @Test
    void refreshTickPicksTheOldestRepresentativeAndPrunes() {
        ItemEntity first = drop("diamond 1 0.5 64 0.5");
        // older is aged 20 and first aged 0. first stays representative through four ticks, and
        // the fifth tick switches to older.
        ItemEntity older = drop("diamond 1 0.5 64 0.5 20");
        run("tick 4");
        assertTrue(ClientClumpCache.getGroup(first).isRepresentative(first));
        run("tick");
        assertTrue(ClientClumpCache.getGroup(older).isRepresentative(older));

        ItemEntity removed = drop("stone 1 0.5 64 0.5");
        ItemEntity lowestId = drop("stone 1 0.5 64 0.5");
        drop("stone 1 0.5 64 0.5");
        ClientLevel otherLevel = new ClientLevel();
        // The three stones form one group. This dirt joins a different ClientLevel and still
        // counts, making three groups.
        client.gameBus.post(new EntityJoinLevelEvent(new ItemEntity(otherLevel, 0, 0, 0, new ItemStack(new Item("dirt"), 1)), otherLevel));
        assertEquals(3, ClientClumpCache.groupCount());
        // After the refresh, removed is gone. lowestId leads the two remaining stones, which are
        // equally aged. The dirt's group is pruned, leaving two.
        run("remove " + removed.getId(), "tick 5");
        assertNull(ClientClumpCache.getGroup(removed));
        assertTrue(ClientClumpCache.getGroup(lowestId).isRepresentative(lowestId));
        assertEquals(2, ClientClumpCache.groupCount());

        // Disabling through config takes a reload and one tick to empty the cache.
        run("config render_dedup.enabled false", "/icrd reload", "tick");
        assertEquals(0, ClientClumpCache.groupCount());
    }

    @Test
    void renderDrawsOnlyTheRepresentativeAboveTheThreshold() {
        // Three 100-diamond drops total 300, over 256, so only the first is drawn, with the total
        // as label. The two 128s total exactly 256 and both draw plainly. The plain entity draws
        // with no label.
        String[] ids = run("drop diamond 100 0.5 64 0.5", "drop diamond 100 0.5 64 0.5", "drop diamond 100 0.5 64 0.5",
                "drop diamond 128 4.5 64 0.5", "drop diamond 128 4.5 64 0.5", "entity 1 64 1").split("\n");
        assertEquals("drawn " + ids[0] + " diamond x100 label \"diamond x300\" FFFFFF\n"
                + "drawn " + ids[3] + " diamond x128\n"
                + "drawn " + ids[4] + " diamond x128\n"
                + "drawn " + ids[5] + "\n", run("render"));
    }

    @Test
    void itemsCollideWithEntitiesButNotWithItems() {
        ItemEntity representative = drop("diamond 100 0.5 64 0.5");
        ItemEntity hidden = drop("diamond 200 0.5 64 0.5");
        drop("stone 1 0.5 64 0.5");
        String entity = run("entity 0.5 64 0.5").trim();
        assertTrue(run("collide " + representative.getId()).startsWith("shapes 1\n  AABB[minX=0.2, minY=64.0"));
        assertEquals("shapes 0\n", run("collide " + hidden.getId()));
        assertTrue(run("collide " + entity).startsWith("shapes 3\n"));
    }

    @Test
    void clumpLabelFollowsTheLabelSettings() {
        run("config render_dedup.threshold 1000", "/icrd reload");
        ItemEntity representative = drop("diamond 200 0.5 64 0.5");
        ItemEntity other = drop("diamond 100 0.5 64 0.5");
        // Lowered threshold: the cached render flag waits for the next refresh, the label does not.
        run("config render_dedup.threshold 256", "/icrd reload");
        assertEquals("drawn " + representative.getId() + " diamond x200 label \"diamond x300\" FFFFFF\n"
                + "drawn " + other.getId() + " diamond x100 hidden\n", run("render"));

        run("config label.text_color #FFAA00", "config label.bold true", "config label.show_item_name false");
        // With the name-tag skip off, other's tag is left alone, and the label loses the item name
        // and gains colour and bold.
        run("config render_dedup.skip_non_representative_name_tag false", "/icrd reload");
        assertEquals("drawn " + representative.getId() + " diamond x200 label \"x300\" FFAA00 bold\n"
                + "drawn " + other.getId() + " diamond x100\n", run("render"));

        // A colour that does not parse falls back to FFFFFF.
        run("config label.text_color GG", "/icrd reload");
        assertTrue(run("render").contains("\"x300\" FFFFFF"));
        run("config label.enabled false", "/icrd reload");
        assertEquals("drawn " + representative.getId() + " diamond x200\n"
                + "drawn " + other.getId() + " diamond x100\n", run("render"));
    }

    @Test
    void labelTurnsExpiringOnceTheFreshestMemberNearsTheLifespan() {
        // The freshest member is the one aged 5939, 61 ticks short of the 6000 lifespan. Five
        // ticks later it is 56 short, and the label is expected grey.
        drop("diamond 200 0.5 64 0.5 5990");
        drop("diamond 100 0.5 64 0.5 5939");
        assertTrue(run("render").contains("\"diamond x300\" FFFFFF"));
        run("tick 5");
        assertTrue(run("render").contains("\"diamond x300\" 808080"));
    }

    @Test
    void infoReportsTheCache() {
        drop("diamond 100 0.5 64 0.5");
        drop("diamond 100 0.5 64 0.5");
        drop("diamond 100 0.5 64 0.5");
        drop("stone 1 0.5 64 0.5");
        drop("stone 1 0.5 64 0.5");
        // skipped=2 matches the two non-representative diamonds. The two stones, 2 items under the
        // 256 threshold, add none.
        assertEquals("[chat] ICRD: groups=2 skipped=2 threshold=256 grid=2 enabled=true\n", run("/icrd info"));
    }

    @Test
    void toggleTurnsMergingOffAndOnAgain() {
        drop("diamond 200 0.5 64 0.5");
        drop("diamond 100 0.5 64 0.5");
        assertEquals("[chat] ICRD visual merging is now OFF.\n", run("/icrd toggle"));
        // The tick applies the switch, after which both drops draw.
        run("tick");
        assertEquals(2, run("render").lines().count());
        assertEquals("[chat] ICRD visual merging is now ON.\n", run("/icrd toggle"));
        assertTrue(ICRConfig.effectiveEnabled());
        assertEquals(1, run("tick", "render").lines().count());
    }

    @Test
    void reloadMakesAChangedSettingTakeEffect() {
        // Written but not yet reloaded, so info still shows the old threshold.
        run("config render_dedup.threshold 1000");
        assertTrue(run("/icrd info").contains("threshold=256"));
        run("/icrd reload");
        assertTrue(run("/icrd info").contains("threshold=1000"));
    }
}

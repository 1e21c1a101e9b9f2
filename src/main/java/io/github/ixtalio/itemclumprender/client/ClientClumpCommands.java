/*
 * Registers a client-side "icrd" command with three subcommands that report on or change the
 * visual clump merging. info reads live counts from ClientClumpCache alongside current config
 * values, toggle flips the runtime enabled flag that the cache checks each tick, and reload
 * re-applies the config spec.
 */
package io.github.ixtalio.itemclumprender.client;

import com.mojang.brigadier.CommandDispatcher;

import io.github.ixtalio.itemclumprender.ItemClumpRender;
import io.github.ixtalio.itemclumprender.config.ICRConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/** Minimal client commands. Does not affect server state. */
@EventBusSubscriber(modid = ItemClumpRender.MOD_ID, value = Dist.CLIENT)
public final class ClientClumpCommands {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("icrd")
                .then(Commands.literal("info").executes(ctx -> info(ctx.getSource())))
                .then(Commands.literal("toggle").executes(ctx -> toggle(ctx.getSource())))
                .then(Commands.literal("reload").executes(ctx -> reload(ctx.getSource()))));
    }

    private static int info(CommandSourceStack src) {
        // Both counts are computed on demand; skipped compares each group's live total with the
        // current threshold, so it can differ from what rendering uses until the cached threshold
        // decisions are refreshed on the next update tick.
        src.sendSuccess(() -> Component.literal(
                "ICRD: groups=" + ClientClumpCache.groupCount()
                        + " skipped=" + ClientClumpCache.skippedCount()
                        + " threshold=" + ICRConfig.THRESHOLD.get()
                        + " grid=" + ICRConfig.GRID_SIZE.get()
                        + " enabled=" + ICRConfig.effectiveEnabled()
        ), false);
        return 1;
    }

    private static int toggle(CommandSourceStack src) {
        // The new value negates effectiveEnabled(), the same check ClientClumpCache.tick uses;
        // while off, tick empties the cache, and the first tick after turning back on refills it
        // from the level's items.
        boolean next = !ICRConfig.effectiveEnabled();
        ICRConfig.setRuntimeEnabled(next);
        src.sendSuccess(() -> Component.literal("ICRD visual merging is now " + (next ? "ON" : "OFF") + "."), false);
        return 1;
    }

    private static int reload(CommandSourceStack src) {
        ICRConfig.SPEC.afterReload();
        src.sendSuccess(() -> Component.literal("ICRD config reloaded."), false);
        return 1;
    }

    private ClientClumpCommands() { }
}

/*
 * Drives the mod from text scene lines. The constructor builds two event buses and loads
 * ItemClumpRender on the mod bus. It registers the client event and command classes on the game
 * bus, posts command registration into its own dispatcher and makes its level Minecraft's current
 * level. run() turns each line into one of these: entity joins, level ticks each followed by
 * ClientTickEvent.Post, a render pass, a collision query, a config write or a slash command.
 * Entities are tracked by the id join prints, so later lines can name them. render and collide
 * both go through weave(), which calls the @Inject handlers of the two mixin classes around the
 * level's own methods.
 */
package io.github.ixtalio.itemclumprender;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.ixtalio.itemclumprender.client.ClientClumpCommands;
import io.github.ixtalio.itemclumprender.client.ClientClumpEvents;
import io.github.ixtalio.itemclumprender.mixin.ClientLevelEntitiesForRenderingMixin;
import io.github.ixtalio.itemclumprender.mixin.EntityGetterMixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Example client: plays the NeoForge client's part for this mod with the real event bus and the
 * stand-ins in stubs/. It loads the mod, registers its subscribers, posts the game's events, weaves
 * the two mixins' handlers where Mixin would and runs typed commands, one scene line at a time
 * (see README).
 */
public final class ExampleClient {

    /** The client's level; it implements the mixin interface, standing for the merged interface. */
    static final class WovenLevel extends ClientLevel implements EntityGetterMixin { }

    /**
     * Two separate buses. The mod bus is handed only to ItemClumpRender's constructor. The game
     * bus carries the join, tick, name tag and command registration events posted in this class.
     */
    final IEventBus modBus = BusBuilder.builder().build();
    final IEventBus gameBus = BusBuilder.builder().build();
    final ModContainer container = new ModContainer();
    final WovenLevel level = new WovenLevel();
    /**
     * Keyed by Entity.getId(), the number join prints. Entries are never taken out, so a discarded
     * entity can still be named by collide or stack.
     */
    final Map<Integer, Entity> entities = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * One Item per name, so every "diamond" drop shares one Item instance, which
     * ItemStack.isSameItemSameComponents compares by identity.
     */
    private final Map<String, Item> items = new HashMap<>();
    private final PrintStream out;
    /**
     * Chat sent to this source is printed with a "[chat] " prefix, which the tests match on.
     */
    private final CommandSourceStack player;

    ExampleClient(PrintStream out) {
        this.out = out;
        this.player = new CommandSourceStack(message -> out.println("[chat] " + message.getString()));
        new ItemClumpRender(modBus, container);
        gameBus.register(ClientClumpEvents.class);
        gameBus.register(ClientClumpCommands.class);
        // Posted only after both classes are registered, so a subscriber among them sees it; a
        // class registered later would miss it.
        gameBus.post(new RegisterClientCommandsEvent(dispatcher));
        // Held through the singleton, so each new ExampleClient replaces the level the previous
        // one installed.
        Minecraft.getInstance().level = level;
    }

    /** Reads a scene from standard input and echoes each line before what it printed. */
    public static void main(String[] args) throws IOException {
        ExampleClient client = new ExampleClient(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Blank and # lines are skipped without an echo.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            client.run(line);
        }
    }

    /** Runs one scene line; a line that fails prints its error and the client goes on. */
    void run(String line) {
        // Words are split on runs of whitespace. A missing word surfaces as
        // ArrayIndexOutOfBoundsException, a RuntimeException, and is printed like any other error.
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "drop" -> {
                    // drop <item> <count> <x> <y> <z> [age]: "drop diamond 1 0.5 64 0.5 20" makes
                    // one diamond at (0.5, 64, 0.5) aged 20.
                    ItemEntity item = new ItemEntity(level, num(w[3]), num(w[4]), num(w[5]), stack(w[1], w[2]));
                    if (w.length > 6) item.setAge(Integer.parseInt(w[6]));
                    join(item);
                }
                // Swaps the stack of an already joined item without posting any event. An id that
                // is not an item fails the cast, and an unknown id gives null; both are caught
                // below.
                case "stack" -> ((ItemEntity) entities.get(Integer.parseInt(w[1]))).setItem(stack(w[2], w[3]));
                case "entity" -> join(new Entity(level, num(w[1]), num(w[2]), num(w[3])));
                // Only marks the entity removed. It stays in the level's list and in entities, and
                // no event is posted.
                case "remove" -> entities.get(Integer.parseInt(w[1])).discard();
                case "tick" -> {
                    // The count defaults to one, and zero or less does nothing. Each level tick
                    // advances game time and ages before ClientTickEvent.Post, so handlers see the
                    // new state.
                    for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) {
                        level.tick();
                        gameBus.post(new ClientTickEvent.Post());
                    }
                }
                case "render" -> render();
                case "collide" -> {
                    Entity entity = entities.get(Integer.parseInt(w[1]));
                    // Grown by 0.1 on every side. For an item at (0.5, 64, 0.5), 0.25 wide, that
                    // spans x 0.275 to 0.725 and y 63.9 to 64.35.
                    AABB area = entity.getBoundingBox().inflate(0.1);
                    // Routed through weave, so an EntityGetterMixin handler for
                    // getEntityCollisions can replace or cancel the level's own list.
                    List<VoxelShape> shapes = weave(EntityGetterMixin.class, level, "getEntityCollisions",
                            () -> level.getEntityCollisions(entity, area), entity, area);
                    out.println("shapes " + shapes.size());
                    shapes.forEach(shape -> out.println("  " + shape.bounds()));
                }
                // Only writes into the registered client spec; the tests show the value is seen
                // only after /icrd reload.
                case "config" -> container.getConfig(ModConfig.Type.CLIENT).set(w[1], w[2]);
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown scene line: " + line);
                    // The leading slash is dropped before dispatch.
                    dispatcher.execute(line.substring(1), player);
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            out.println("error: " + e.getMessage());
        }
    }

    private ItemStack stack(String item, String count) {
        // The count is parsed as given, with no range check.
        return new ItemStack(items.computeIfAbsent(item, Item::new), Integer.parseInt(count));
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /**
     * The entity is in the level and the map before EntityJoinLevelEvent is posted, so a handler
     * finds it there. The id is printed last, and the test's drop helper reads it back from that
     * output.
     */
    private void join(Entity entity) {
        level.addEntity(entity);
        entities.put(entity.getId(), entity);
        gameBus.post(new EntityJoinLevelEvent(entity, level));
        out.println(entity.getId());
    }

    /** Prints each drawn entity and what the mod made of its name tag. */
    private void render() {
        // The mixin instance is the handler's target, and level::entitiesForRendering supplies the
        // host result, which leaves out removed entities.
        Iterable<Entity> drawn = weave(ClientLevelEntitiesForRenderingMixin.class,
                new ClientLevelEntitiesForRenderingMixin(), "entitiesForRendering", level::entitiesForRendering);
        for (Entity entity : drawn) {
            StringBuilder s = new StringBuilder("drawn ").append(entity.getId());
            if (entity instanceof ItemEntity item) {
                s.append(' ').append(item.getItem().getHoverName().getString()).append(" x").append(item.getItem().getCount());
            }
            // post returns the same event, so its TriState and content are read after every
            // handler has run.
            RenderNameTagEvent tag = gameBus.post(new RenderNameTagEvent(entity));
            // DEFAULT adds nothing. FALSE adds hidden. TRUE adds the label text, its colour as hex
            // and bold.
            if (tag.getCanRender() == TriState.FALSE) s.append(" hidden");
            if (tag.getCanRender() == TriState.TRUE) {
                Component content = tag.getContent();
                Style style = content.getStyle();
                // %06X pads to six digits: 0xFFAA00 prints as FFAA00 and 0x808080 as 808080.
                s.append(" label \"").append(content.getString()).append("\" ").append(String.format("%06X", style.color()));
                // equals rather than unboxing, because bold is null while unset.
                if (Boolean.TRUE.equals(style.bold())) s.append(" bold");
            }
            out.println(s);
        }
    }

    /**
     * Calls the mixin handler whose {@code @Inject} targets the method, as Mixin's woven code
     * would: at HEAD before the host's method, which then runs only if the handler set no value;
     * at RETURN with the host's result, which the handler may replace.
     */
    @SuppressWarnings("unchecked")
    static <R> R weave(Class<?> mixin, Object self, String method, Supplier<R> host, Object... args) {
        // Only the first declared handler whose @Inject names the method runs; the loop returns
        // after it. With none, the host runs unchanged.
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null || !Arrays.asList(inject.method()).contains(method)) continue;
            // Only the first @At is read. Any value other than HEAD is treated as RETURN, so the
            // host runs first and its result seeds cir.
            boolean head = "HEAD".equals(inject.at()[0].value());
            CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, inject.cancellable(), head ? null : host.get());
            // Handler parameters are the target's arguments followed by the callback, so collide's
            // call becomes (entity, area, cir).
            Object[] call = Arrays.copyOf(args, args.length + 1);
            call[args.length] = cir;
            try {
                handler.setAccessible(true);
                handler.invoke(self, call);
            } catch (InvocationTargetException e) {
                // Unwrapped so the handler's own exception is what run() prints.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // At HEAD the host runs only if the handler did not cancel, and its value is returned.
            // Otherwise the callback's return value is the result. Either way host.get() runs at
            // most once.
            return head && !cir.isCancelled() ? host.get() : cir.getReturnValue();
        }
        return host.get();
    }
}

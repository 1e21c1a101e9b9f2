package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's {@code ClientTickEvent}: posted each client tick. */
public abstract class ClientTickEvent extends Event {

    /** Posted after the client's tick. */
    public static class Post extends ClientTickEvent { }
}

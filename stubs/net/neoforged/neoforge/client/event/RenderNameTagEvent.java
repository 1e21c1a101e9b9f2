package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** Stand-in for NeoForge's {@code RenderNameTagEvent}: whether and what a drawn entity's name tag shows. */
public class RenderNameTagEvent extends Event {

    private final Entity entity;
    private TriState canRender = TriState.DEFAULT;
    /**
     * Null until set in this stub; NeoForge starts it at the entity's original name.
     */
    private Component content;

    public RenderNameTagEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    public TriState getCanRender() { return canRender; }

    public void setCanRender(TriState canRender) { this.canRender = canRender; }

    public Component getContent() { return content; }

    public void setContent(Component content) { this.content = content; }
}

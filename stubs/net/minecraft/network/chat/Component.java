package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

/** Stand-in for Minecraft's {@code Component}: a styled line of text. */
public final class Component {

    private final String text;
    private Style style = Style.EMPTY;

    private Component(String text) {
        this.text = text;
    }

    /**
     * Minecraft's literal returns a MutableComponent; this stub's Component is itself mutable.
     */
    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() { return text; }

    public Style getStyle() { return style; }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }
}

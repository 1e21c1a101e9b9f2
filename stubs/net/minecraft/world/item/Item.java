package net.minecraft.world.item;

/** Stand-in for Minecraft's {@code Item}: a kind of item, known by its name. */
public class Item {

    private final String name;

    public Item(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}

package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's {@code ItemEntity}: a dropped stack that ages one a tick. */
public class ItemEntity extends Entity {

    public int lifespan = 6000;
    private ItemStack item;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, x, y, z);
        this.item = item;
        width = 0.25;
        height = 0.25;
    }

    public ItemStack getItem() { return item; }

    /** The stack as the server's entity data sets it, which may arrive after the entity joined. */
    public void setItem(ItemStack item) { this.item = item; }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    @Override
    public void tick() { age++; }
}

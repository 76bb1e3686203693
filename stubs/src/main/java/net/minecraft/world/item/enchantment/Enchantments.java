// Stand-in for the server internals' net.minecraft.world.item.enchantment.Enchantments (stubs/: not shipped with the plug-in).
package net.minecraft.world.item.enchantment;

public class Enchantments {
    /** unbreaking (1.19; m before) */
    public static final Enchantment n = new Enchantment("minecraft:unbreaking"), m = n;
}

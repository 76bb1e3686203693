// Stand-in for the server internals' net.minecraft.world.item.enchantment.Enchantment (stubs/: not shipped with the plug-in).
package net.minecraft.world.item.enchantment;

public class Enchantment {
    public final String name;

    public Enchantment(String name) { this.name = name; }
}

// Stand-in for the server internals' net.minecraft.world.item.ItemStack (stubs/: not shipped with the plug-in).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.item.enchantment.Enchantment;

/** An item, a count and an optional tag; printed as "minecraft:potion x1 {CustomModelData:5}". */
public class ItemStack {
    private final Item item;
    private final int count;
    private NBTTagCompound tag;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The tag, null when none (1.19; t() in 1.18). */
    public NBTTagCompound u() { return tag; }
    public NBTTagCompound t() { return u(); }
    public NBTTagCompound getTag() { return u(); }
    /** The tag, made when none (1.19; u() in 1.18, where it clashes with the getter above). */
    public NBTTagCompound v() {
        if (tag == null) tag = new NBTTagCompound();
        return tag;
    }
    public NBTTagCompound getOrCreateTag() { return v(); }

    /**
     * Stores "name*level" strings; the server stores a list of compounds with id and lvl.
     */
    @SuppressWarnings("unchecked")
    public void a(Enchantment enchantment, int level) {
        if (!(v().get("Enchantments") instanceof List)) tag.put("Enchantments", new ArrayList<String>());
        ((List<String>) tag.get("Enchantments")).add(enchantment.name + "*" + level);
    }
    public void addEnchantment(Enchantment enchantment, int level) { a(enchantment, level); }

    public boolean a(Item item) { return this.item == item; }

    /** The tag's compound of that name, null when none. */
    public NBTTagCompound b(String key) { return tag != null && tag.get(key) instanceof NBTTagCompound c ? c : null; }

    @Override public String toString() { return item + " x" + count + (tag == null ? "" : " " + tag); }
}

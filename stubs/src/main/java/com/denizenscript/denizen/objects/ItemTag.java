// Stand-in for Denizen's ItemTag (stubs/: not shipped with the plug-in).
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.ObjectTagProcessor;
import org.bukkit.inventory.ItemStack;

/** A script's item: one stack, replaced by mechanisms. */
public class ItemTag implements ObjectTag {
    public static final ObjectTagProcessor<ItemTag> tagProcessor = new ObjectTagProcessor<>();
    private ItemStack item;

    public ItemTag(ItemStack item) { this.item = item; }
    public ItemStack getItemStack() { return item; }
    public void setItemStack(ItemStack item) { this.item = item; }
    @Override public ObjectTagProcessor<ItemTag> getProcessor() { return tagProcessor; }
    @Override public String identify() { return "i@" + item.getType().getKey().getKey(); }
}

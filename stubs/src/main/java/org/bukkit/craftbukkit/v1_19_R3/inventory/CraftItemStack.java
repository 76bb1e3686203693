// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import com.destroystokyo.paper.profile.PlayerProfile;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.item.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftItemStack {
    /** The server item of a Bukkit stack: its meta as tag (CustomModelData, display Name and Lore, PublicBukkitValues, SkullOwner). */
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack stack) {
        // Only these parts reach the tag here; CraftBukkit writes all of the meta, enchantments
        // and damage too.
        net.minecraft.world.item.ItemStack copy = new net.minecraft.world.item.ItemStack(Item.of(stack.getType()), stack.getAmount());
        if (!stack.hasItemMeta()) return copy;
        ItemMeta meta = stack.getItemMeta();
        NBTTagCompound tag = copy.v();
        if (meta.hasCustomModelData()) tag.a("CustomModelData", meta.getCustomModelData());
        if (meta.hasDisplayName() || meta.hasLore()) {
            NBTTagCompound display = new NBTTagCompound();
            if (meta.hasDisplayName()) display.put("Name", meta.getDisplayName());
            if (meta.hasLore()) display.put("Lore", meta.getLore());
            tag.put("display", display);
        }
        // Only the keys go in here; CraftBukkit stores each key with its value.
        if (!meta.getPersistentDataContainer().isEmpty()) tag.put("PublicBukkitValues", meta.getPersistentDataContainer().getKeys());
        if (meta instanceof SkullMeta skull && skull.getPlayerProfile() != null) {
            PlayerProfile profile = skull.getPlayerProfile();
            NBTTagCompound owner = new NBTTagCompound();
            if (profile.getId() != null) owner.put("Id", profile.getId());
            owner.put("Name", profile.getName());
            tag.put("SkullOwner", owner);
        }
        return copy;
    }
}

// Stand-in for the server internals' net.minecraft.world.item.Items (stubs/: not shipped with the plug-in).
package net.minecraft.world.item;

import org.bukkit.Material;

/** Each revision's name of the same item: player head tp (rt 1.17/1.18, sk 1.19.2, sR 1.19.3), potion rr (pF, qs, qU). */
public class Items {
    public static final Item tp = Item.of(Material.PLAYER_HEAD), rt = tp, sk = tp, sR = tp;
    public static final Item rr = Item.of(Material.POTION), pF = rr, qs = rr, qU = rr;
}

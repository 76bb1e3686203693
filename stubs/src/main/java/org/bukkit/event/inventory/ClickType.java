// Stand-in for the Bukkit API's org.bukkit.event.inventory.ClickType (stubs/: not shipped with the plug-in).
package org.bukkit.event.inventory;

/** How the client clicked a slot; NUMBER_KEY is a hotbar key (1-9) pressed over it. */
public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, NUMBER_KEY;

    public boolean isShiftClick() { return this == SHIFT_LEFT || this == SHIFT_RIGHT; }
}

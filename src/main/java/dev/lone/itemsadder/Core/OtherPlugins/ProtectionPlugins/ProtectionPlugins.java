package dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

/**
 * Whether the protection plug-ins (regions, claims) let a player use a trade machine. They deny a use by
 * cancelling its event before the machine's MONITOR handlers run, so the answer is whether it was
 * cancelled.
 */
public class ProtectionPlugins {
    public static boolean canInteract_tradeMachineArmorstand(PlayerInteractAtEntityEvent event) {
        return !event.isCancelled();
    }

    /**
     * For callers without an event object: the player and entity go unused, and only the cancelled
     * flag decides.
     */
    public static boolean canInteract_tradeMachineArmorstand(Player player, Entity entity, boolean alreadyCancelled) {
        return !alreadyCancelled;
    }

    /**
     * Likewise, a cancelled block click means the machine may not be used.
     */
    public static boolean canInteract_tradeMachineBlock(CustomBlockInteractEvent event) {
        return !event.isCancelled();
    }
}

// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerAnimationType (stubs/: not shipped with the plug-in).
package org.bukkit.event.player;

public enum PlayerAnimationType { ARM_SWING, OFF_ARM_SWING }

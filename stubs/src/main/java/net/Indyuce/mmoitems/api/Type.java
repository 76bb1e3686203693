// Stand-in for the MMOItems plug-in's net.Indyuce.mmoitems.api.Type (stubs/: not shipped with the plug-in).
package net.Indyuce.mmoitems.api;

import org.bukkit.configuration.ConfigurationSection;

/** An item type: its id and the config of its items by id. */
public record Type(String id, ConfigurationSection items) {
}

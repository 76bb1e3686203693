/*
 * Reads one custom item's per-event action settings into lists of ItemAction objects and hands
 * those lists out when an event fires. loadActions walks every ItemEvent, converts any cooldown
 * value, and turns each action subsection into an action object chosen by key prefix, storing it
 * in the shared actions map through addAction. runActions and the deprecated getActionsFor check
 * the item permission, ActionChecker, canUse and, for custom blocks, the held item before an
 * event's list is released. runActions also skips actions whose own permission the entity lacks
 * and schedules delayed ones. copyActionsTo shares these lists with another item, and the query
 * methods return nothing until loadActions has run.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Each instance serves one CustomItem, whose config and id build every lookup path and whose
 * permission and type gate running.
 */
public class ItemActionRegistry {

    /**
     * The owning item; loadActions reads its config and id, and the run methods check its
     * permission, canUse and, for CustomBlock items, the held item.
     */
    final CustomItem item;

    public ItemActionRegistry(CustomItem item) {
        this.item = item;
    }

    // <ItemEvent, List<ItemAction>>
    public final HashMap<ItemEvent, List<ItemAction>> actions = new HashMap<>();
    /**
     * Cooldown per event in milliseconds, filled only for events whose config has a cooldown key;
     * an event without one has no entry, which getCooldown reports as 0.
     */
    public final HashMap<ItemEvent, Long> cooldowns = new HashMap<>();

    /**
     * Calling this a second time appends another copy of every action, since addAction adds to
     * existing lists and nothing here clears them, while cooldowns are simply overwritten. Items
     * named by replace_properties, give_item and play_totem_animation are looked up through
     * services, and a null lookup makes that single action be skipped with a warning.
     */
    public void loadActions(CoreServices services) {
        // Every lookup below uses full paths of the form items.<id>.events.<event>, where the
        // event segment is the enum's toString.
        ConfigFile config = item.getConfig();
        // Reused across events and reassigned only when the current event has its own section.
        ConfigurationSection eventSection;
        for (ItemEvent itemEvent : ItemEvent.values()) {

            // Converts the config value from ticks to milliseconds (50 ms a tick).
            if (config.contains("items." + item.getId() + ".events." + itemEvent + ".cooldown")) {
                // Example: cooldown: 20 becomes 20 * 50 = 1000 ms. Widening to long before
                // multiplying keeps large tick counts from overflowing int. The entry is stored
                // even when the event defines no actions.
                cooldowns.put(
                        itemEvent,
                        ((long) config.getInt("items." + item.getId() + ".events." + itemEvent + ".cooldown", 0) * 50)
                );
            }

            // The cooldown key sits inside this section, so it appears among the keys below; being
            // a plain value rather than a subsection, it reaches only the cancel check and never
            // becomes an action.
            if (config.contains("items." + item.getId() + ".events." + itemEvent)) {
                eventSection = config.getSection("items." + item.getId() + ".events." + itemEvent);
                // Matching uses startsWith, so a key may carry any suffix, such as play_sound_1
                // and play_sound_2, to define several actions of one kind under one event; they
                // are added in the order getKeys returns them.
                for (String keyAction : ConfigFile.getKeys(eventSection, "")) {
                    // Only subsections become actions; a plain value is ignored unless it is
                    // cancel: true.
                    if (eventSection.getConfigurationSection(keyAction) != null) {
                        ConfigurationSection actionSection = eventSection.getConfigurationSection(keyAction);
                        // The first matching prefix wins, so order matters where one prefix begins
                        // another: damage_entity_in_sight is tested before damage_entity, which
                        // would otherwise take it. Each branch reads permission (null when absent)
                        // and delay (-1 when absent) from the action's own section and sets them
                        // on the action addAction returns.
                        if (keyAction.startsWith("play_sound")) {
                            addAction(itemEvent, keyAction, new PlaySoundAction(
                                            actionSection.getString("name"),
                                            (float) actionSection.getDouble("volume", 1),
                                            (float) actionSection.getDouble("pitch", 1)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("stop_sound")) {
                            addAction(itemEvent, keyAction, new StopSoundAction(actionSection.getString("name")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("execute_commands")) {
                            // One ExecuteCommandsAction is added per child key, each with its own
                            // command, as_console flag and delay, while all share the permission
                            // set at the action level. Example: children a and b, with delay 20
                            // only under b, give two actions whose delays are -1 and 20.
                            for (String commandKey : ConfigFile.getChildKeys(actionSection)) {
                                addAction(itemEvent, keyAction,
                                        new ExecuteCommandsAction(
                                                new CommandData(
                                                        actionSection.getString(commandKey + ".command"),
                                                        actionSection.getBoolean(commandKey + ".as_console")
                                                )
                                        ))
                                        .setPermission(actionSection.getString("permission", null))
                                        .setDelay(actionSection.getInt(commandKey + ".delay", -1));
                            }
                        } else if (keyAction.startsWith("play_particle")) {
                            String particleName = actionSection.getString("name");
                            // A name that matches no Particle constant is reported and skipped by
                            // continue, so Particle.valueOf below never receives an unknown name.
                            if (!EnumUtils.isEnumValue(particleName, Particle.class)) {
                                Messenger.warn("&cUnknown particle &e" + particleName + "&c for action &e" + keyAction + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html. File: " + config.getFileName());
                                continue;
                            }
                            addAction(itemEvent, keyAction, new PlayParticleAction(
                                            Particle.valueOf(particleName)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("shoot_particle")) {
                            String particleName = actionSection.getString("name");
                            // Same check as play_particle; a valid action gets distance, which is
                            // 7 when unset.
                            if (!EnumUtils.isEnumValue(particleName, Particle.class)) {
                                Messenger.warn("&cUnknown particle &e" + particleName + "&c for action &e" + keyAction + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html. File: " + config.getFileName());
                                continue;
                            }
                            addAction(itemEvent, keyAction,
                                    new ShootParticleAction(
                                            Particle.valueOf(particleName),
                                            actionSection.getInt("distance", 7)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("play_effect")) {
                            String effect = actionSection.getString("name");
                            // Names are checked against Effect constants before Effect.valueOf, so
                            // an unknown name skips the action instead of throwing.
                            if (!EnumUtils.isEnumValue(effect, Effect.class)) {
                                Messenger.warn("&cUnknown effect &e" + effect + "&c for action &e" + keyAction + "&c of item &e" + item.getNamespacedID() + ". Available effects: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Effect.html. File: " + config.getFileName());
                                continue;
                            }
                            addAction(itemEvent, keyAction, new PlayEffectAction(
                                            Effect.valueOf(effect)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("increment_durability")) {
                            // amount is read with no default, so a missing key passes 0; the same
                            // holds for the other amount-based branches that follow.
                            addAction(itemEvent, keyAction, new IncrementDurabilityAction(
                                            actionSection.getInt("amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("decrement_durability")) {
                            addAction(itemEvent, keyAction, new DecrementDurabilityAction(
                                            actionSection.getInt("amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("decrement_usages")) {
                            addAction(itemEvent, keyAction, new DecrementUsagesAction(
                                            actionSection.getInt("amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("increment_amount")) {
                            addAction(itemEvent, keyAction, new IncrementAmountAction(
                                            actionSection.getInt("amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("decrement_amount")) {
                            addAction(itemEvent, keyAction, new DecrementAmountAction(
                                            actionSection.getInt("amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("drop_exp")) {
                            // Chance defaults to 100, as for drop_item.
                            addAction(itemEvent, keyAction, new DropExpAction(
                                            actionSection.getDouble("chance", 100),
                                            actionSection.getInt("min_amount"),
                                            actionSection.getInt("max_amount")))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("drop_item")) {
                            // This lookup goes through the CoreServices singleton rather than the
                            // services argument; a null result logs a warning and skips the
                            // action. With no chance or amount keys the result is a 100 chance and
                            // exactly one item, whereas drop_exp's min and max fall back to 0.
                            ItemStack itemStack = CoreServices.get().getItemStack(actionSection.getString("item"));

                            if (itemStack != null) {
                                addAction(itemEvent, keyAction, new DropItemAction(
                                        itemStack,
                                        actionSection.getDouble("chance", 100),
                                        actionSection.getInt("min_amount", 1),
                                        actionSection.getInt("max_amount", 1)))
                                        .setPermission(actionSection.getString("permission", null))
                                        .setDelay(actionSection.getInt("delay", -1));
                            } else {
                                Messenger.warn("Invalid item for 'drop_item' action of item '" + item.getNamespacedID() + "'. File: " + config.getFileName());
                                continue;
                            }
                        } else if (keyAction.startsWith("feed")) {
                            // amount falls back to 0 and saturation to 0 when absent.
                            addAction(itemEvent, keyAction, new FeedAction(
                                            actionSection.getInt("amount"),
                                            (float) actionSection.getDouble("saturation", 0)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("replace_properties")) {
                            // The item to copy from comes from the nested custom_model_data path,
                            // and restorable defaults to false.
                            String itemKey = actionSection.getString("custom_model_data.copy_from_item");
                            CustomItem itemCopy = services.getCustomItem(itemKey);
                            if (itemCopy == null) {
                                Messenger.warn("&cUnknown item &e'" + itemKey + "'&c for action &e'" + keyAction + "'&c of item &e'" + item.getNamespacedID() + "'" + "&c. File: " + config.getFileName());
                                continue;
                            }
                            addAction(
                                    itemEvent,
                                    keyAction,
                                    new ReplacePropertiesAction(
                                            itemCopy,
                                            actionSection.getBoolean("custom_model_data.restorable", false)
                                    )
                            ).setPermission(actionSection.getString("permission", null)).setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("give_item")) {
                            String itemKey = actionSection.getString("item");
                            // resolveItemStack receives both the key and the config file name; on
                            // null the action is skipped with a warning, otherwise amount defaults
                            // to 1.
                            ItemStack itemCopy = services.resolveItemStack(itemKey, config.getFileName());
                            if (itemCopy == null) {
                                Messenger.warn("&cUnknown item &e'" + itemKey + "'&c for action &e'" + keyAction + "'&c of item &e'" + item.getNamespacedID() + "&c'. File: " + config.getFileName());
                                continue;
                            }
                            addAction(itemEvent, keyAction, new GiveItemAction(itemCopy, actionSection.getInt("amount", 1)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("replace_near_blocks")) {
                            // A Set drops duplicates between "from_multiple" and "from". One
                            // action is added per distinct source block, and all of them share the
                            // same "to", radius and permission.
                            HashSet<String> froms = new HashSet<>(actionSection.getStringList("from_multiple"));
                            if (actionSection.getString("from") != null)
                                froms.add(actionSection.getString("from"));
                            // HashSet iteration order is unspecified, so these actions need not
                            // follow config order. With neither from nor from_multiple the set is
                            // empty and nothing is added. Example: from: STONE with from_multiple
                            // [STONE, DIRT] yields two actions, not three.
                            for (String from : froms) {
                                addAction(itemEvent, keyAction, new ReplaceNearBlocksAction(
                                        from,
                                        actionSection.getString("to"),
                                        actionSection.getInt("radius.x"),
                                        actionSection.getInt("radius.y"),
                                        actionSection.getInt("radius.z"),
                                        actionSection.getInt("decrement_durability"),
                                        actionSection.getBoolean("no_physics", false)
                                )).setPermission(actionSection.getString("permission", null))
                                        .setDelay(actionSection.getInt("delay", -1));

                            }
                        } else if (keyAction.startsWith("glow_near_blocks")) {
                            // parseMaterial is given null as its second argument, and unlike the
                            // particle branches nothing here skips an unrecognised material name.
                            addAction(itemEvent, keyAction, new GlowNearBlocksAction(
                                    ConfigFile.parseMaterial(actionSection.getString("material"), null),
                                    actionSection.getInt("radius.x"),
                                    actionSection.getInt("radius.y"),
                                    actionSection.getInt("radius.z")
                            )).setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));

                        } else if (keyAction.startsWith("replace_block")) {
                            // from and to are passed through as raw strings; decrement_durability
                            // falls back to 0 and no_physics to false.
                            addAction(itemEvent, keyAction, new ReplaceBlockAction(
                                    actionSection.getString("from"),
                                    actionSection.getString("to"),
                                    actionSection.getInt("decrement_durability"),
                                    actionSection.getBoolean("no_physics", false)
                            )).setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("multiple_break")) {
                            // The action receives depth minus one: the default depth 1 passes 0,
                            // and depth 3 passes 2.
                            addAction(itemEvent, keyAction, new MultipleBreakAction(
                                    actionSection.getInt("size"),
                                    actionSection.getInt("depth", 1) - 1,
                                    actionSection.getBoolean("keep_ores"),
                                    actionSection.getBoolean("drop_all_blocks.enabled"),
                                    actionSection.getBoolean("drop_all_blocks.need_silk_touch")
                            )).setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("set_block")) {
                            // When target is absent, RELATIVE's own string form is parsed back, so
                            // the default is RELATIVE.
                            BlockTarget target = BlockTarget.fromString(actionSection.getString("target", BlockTarget.RELATIVE.toString()));
                            SetBlockAction action;
                            String blockKey = actionSection.getString("block");
                            // A vanilla Material name is tried first, then a custom block, then
                            // the action is skipped with a warning; a custom block whose key
                            // equals a Material name is therefore never used here.
                            if (EnumUtils.isEnumValue(blockKey, Material.class)) {
                                action = new SetBlockAction(
                                        Material.valueOf(blockKey),
                                        target,
                                        actionSection.getBoolean("decrement_amount", false));
                            } else {
                                CustomBlock customBlock = CoreServices.get().getCustomBlock(blockKey);
                                if (customBlock != null) {
                                    action = new SetBlockAction(
                                            customBlock,
                                            target,
                                            actionSection.getBoolean("decrement_amount", false));
                                } else {
                                    Messenger.warn("Invalid block for 'set_block' action of item '" + item.getNamespacedID() + "'. File: " + config.getFileName());
                                    continue;
                                }
                            }
                            addAction(itemEvent, keyAction, action)
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));

                        } else if (keyAction.startsWith("place_furniture")) {
                            // The lookup uses the furniture type and casts the result; null leads
                            // to a warning and a skip. Permission and delay are chained onto the
                            // action before addAction, which gives the same result because
                            // addAction returns that same object.
                            FurnitureItem furniture = (FurnitureItem) CoreServices.get().getItemByType("furniture", actionSection.getString("furniture"));
                            if (furniture == null) {
                                Messenger.warn("Invalid furniture '" + actionSection.getString("furniture") + "' for 'place_furniture' action of item '" + item.getNamespacedID() + "'. File: " + config.getFileName());
                                continue;
                            }
                            addAction(
                                    itemEvent,
                                    keyAction,
                                    new PlaceFurnitureAction(
                                            furniture,
                                            actionSection.getBoolean("decrement_amount", false)
                                    ).setPermission(actionSection.getString("permission", null))
                                            .setDelay(actionSection.getInt("delay", -1)));
                        } else if (keyAction.startsWith("potion_effect")) {
                            // amplifier defaults to 1 and duration to 40.
                            addAction(itemEvent, keyAction, new PotionEffectAction(
                                            ConfigFile.parsePotionEffectType(actionSection.getString("type")),
                                            actionSection.getInt("amplifier", 1),
                                            actionSection.getInt("duration", 40)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("remove_potion_effect")) {
                            addAction(itemEvent, keyAction, new RemovePotionEffectAction(
                                    ConfigFile.parsePotionEffectType(actionSection.getString("type"))
                            ));
                        } else if (keyAction.startsWith("explosion")) {
                            // power defaults to 1; blocks break unless break_blocks is false, and
                            // fire is off unless set.
                            addAction(itemEvent, keyAction, new ExplosionAction(
                                            actionSection.getInt("power", 1),
                                            actionSection.getBoolean("fire", false),
                                            actionSection.getBoolean("break_blocks", true)
                                    ))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("damage_near_entities")) {
                            // Unknown group names are warned about and left out; if every name is
                            // unknown, the action is still added with an empty group list.
                            List<String> entityGroupsKeys = actionSection.getStringList("entity_groups");
                            List<EntityGroup> entityGroups = new ArrayList<>();
                            for (String eg : entityGroupsKeys) {
                                EntityGroup entityGroup = EntityGroup.fromName(eg);
                                if (entityGroup != null) {
                                    entityGroups.add(entityGroup);
                                } else {
                                    Messenger.warn("&cUnknown entity group &e" + eg + "&c for action &e" + keyAction + "&c of item &e" + item.getNamespacedID() + ". Available entity groups: HOSTILE, PLAYERS, PASSIVE");
                                }
                            }

                            int range;
                            // range is tested by full path on config, so a present range wins even
                            // when radius also exists. Example: only radius: 5 gives 5, and
                            // neither key gives 3.
                            if (config.contains("items." + item.getId() + ".events." + itemEvent + "." + keyAction + ".range"))
                                range = actionSection.getInt("range", 3);
                            else {
                                // missing range key, falling back to 'radius'
                                range = actionSection.getInt("radius", 3);
                            }

                            // damage is narrowed from double to float and defaults to 1.
                            addAction(itemEvent, keyAction, new DamageNearEntitiesAction(
                                            (float) actionSection.getDouble("damage", 1),
                                            range,
                                            entityGroups
                                    ))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("damage_entity_in_sight")) {
                            // Must stay ahead of the damage_entity branch, whose prefix also
                            // matches this key; distance defaults to 3.
                            addAction(itemEvent, keyAction, new DamageEntityInSightAction(
                                            (float) actionSection.getDouble("damage", 1),
                                            actionSection.getInt("distance", 3)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("damage_entity")) {
                            // Reached only for damage_entity keys not already taken by
                            // damage_entity_in_sight above.
                            addAction(itemEvent, keyAction, new DamageEntityAction((float) actionSection.getDouble("damage", 1)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("target_potion_effect")) {
                            // target_ keys do not start with potion_effect or
                            // remove_potion_effect, so they reach these branches even though they
                            // are tested later.
                            addAction(itemEvent, keyAction, new TargetPotionEffectAction(
                                            ConfigFile.parsePotionEffectType(actionSection.getString("type")),
                                            actionSection.getInt("amplifier", 1),
                                            actionSection.getInt("duration", 40)))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("target_remove_potion_effect")) {
                            addAction(itemEvent, keyAction, new TargetRemovePotionEffectAction(ConfigFile.parsePotionEffectType(actionSection.getString("type"))))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        } else if (keyAction.startsWith("play_totem_animation")) {
                            String totemID = actionSection.getString("item");
                            // findCustomItem is given false as its second argument; a null result
                            // warns and skips the action.
                            CustomItem totem = services.findCustomItem(totemID, false);

                            if (totem == null) {
                                Messenger.warn("&cUnknown totem &e" + totemID + "&c for action &e" + keyAction + "&c of item &e" + item.getNamespacedID());
                                continue;
                            }

                            addAction(itemEvent, keyAction, new PlayTotemAnimationAction(totem))
                                    .setPermission(actionSection.getString("permission", null))
                                    .setDelay(actionSection.getInt("delay", -1));
                        }
                        // Player stat actions only if the player statistics plugin is enabled
                        if (CoreServices.get().playerStatsHook != null) {
                            // This check sits outside the prefix chain, so it runs for every
                            // subsection key. Only keys starting with increment_player_stat or
                            // decrement_player_stat add anything here, and those keys match
                            // nothing in the chain above, so when the hook is absent or disabled
                            // they are dropped without a warning.
                            if (CoreServices.get().playerStatsHook.isEnabled()) {
                                if (keyAction.startsWith("increment_player_stat")) {
                                    addAction(itemEvent, keyAction, new IncrementPlayerStatAction(
                                            actionSection.getString("name"),
                                            (float) actionSection.getDouble("amount")
                                    )).setPermission(actionSection.getString("permission", null))
                                            .setDelay(actionSection.getInt("delay", -1));
                                } else if (keyAction.startsWith("decrement_player_stat")) {
                                    addAction(itemEvent, keyAction, new DecrementPlayerStatAction(
                                            actionSection.getString("name"),
                                            (float) actionSection.getDouble("amount")
                                    )).setPermission(actionSection.getString("permission", null))
                                            .setDelay(actionSection.getInt("delay", -1));
                                }
                            }
                        }
                    } else if (keyAction.equals("cancel") && eventSection.getBoolean("cancel")) {
                        // cancel: true at the event level adds a CancelAction with no permission
                        // or delay; cancel: false adds nothing.
                        addAction(itemEvent, keyAction, new CancelAction());
                    }
                }
            }
        }
    }

    /**
     * Adds an action to an event of this item
     *
     * @param itemEvent event
     * @param actionKey action name
     * @param itemAction action to add
     * @return the added action
     */
    public ItemAction addAction(ItemEvent itemEvent, String actionKey, ItemAction itemAction) {
        List<ItemAction> actionList;
        // The first action for an event creates its list; later ones reuse the stored list.
        if (actions.containsKey(itemEvent)) {
            // Previous added actions on this event
            actionList = actions.get(itemEvent);
        } else {
            actionList = new ArrayList<>();
        }

        actionList.add(itemAction);
        // Needed only when the list is new, since an existing list was already changed in place.
        actions.put(itemEvent, actionList);
        // Returning the same action lets loadActions chain setPermission and setDelay on it.
        return itemAction;
    }

    /**
     * gets whether the cooldown is set from item settings
     *
     * @param itemEvent the ItemEvent
     * @return true if has cooldown set
     */
    public boolean hasCooldown(ItemEvent itemEvent) {
        // True for any event whose config had a cooldown key, even one set to 0.
        return cooldowns.containsKey(itemEvent);
    }

    /**
     * gets the cooldown set from item settings
     *
     * @param itemEvent the ItemEvent
     * @return cooldown
     */
    public Long getCooldown(ItemEvent itemEvent) {
        // A missing cooldown is reported as 0 rather than null, so callers can compare it without
        // a null check.
        if (hasCooldown(itemEvent))
            return cooldowns.get(itemEvent);
        else return 0L;
    }

    public boolean hasActions(ItemEvent itemEvent) {
        return actions.containsKey(itemEvent);
    }

    public List<ItemAction> getActions(ItemEvent itemEvent) {
        // An event with no actions gets a fresh empty list, so adding to it registers nothing;
        // otherwise the stored list itself is returned, and changes to it affect later runs.
        return hasActions(itemEvent) ? actions.get(itemEvent) : new ArrayList<>();
    }

    /**
     * Gets the actions
     *
     * @param entity the player
     * @param event the ItemEvent
     * @return list of actions
     */
    @Deprecated
    public List<ItemAction> getActionsFor(Entity entity, ItemEvent event) {
        // Entities that are not living get an empty list.
        if (!(entity instanceof LivingEntity))
            return new ArrayList<>();

        if (hasActions(event)) {
            // The item-level permission is checked first; on failure the no-permission-detail
            // message is sent and no actions are returned.
            if(item.requiresPermission() && !entity.hasPermission(item.permission)) {
                Messenger.send(entity, Main.messages.get("no-permission-detail")
                        .replace("{permission}", item.permission));
                return new ArrayList<>();
            }

            // Casts to Player once ActionChecker allows the run, which it does only for players.
            if(ActionChecker.getInstance().canRun((LivingEntity) entity, item, event))
                return item.canUse((Player) entity) ?
                        (!(item instanceof CustomBlock)
                                || (((CustomBlock) item).isAllowedItem(((Player) entity).getItemInHand()))
                        ) ? actions.get(event)
                        : new ArrayList<>()
                        : new ArrayList<>();
        }
        // Reached when the event has no actions or when canRun fails. The nested conditional above
        // returns the stored list only if canUse passes and, for a CustomBlock, the held item is
        // allowed, and an empty list otherwise.
        return new ArrayList<>();
    }

    /**
     * Passes each runnable action of the event to onActionCallback, either at once or later, and
     * the callback performs the action itself.
     */
    public void runActions(Entity entity, ItemEvent event, Consumer<ItemAction> onActionCallback) {
        // Entities that are not living run nothing, and the callback is never called.
        if (!(entity instanceof LivingEntity))
            return;

        if (hasActions(event)) {
            // The same item-level permission gate as getActionsFor, so a failure stops every
            // action for this call.
            if (item.requiresPermission() && !entity.hasPermission(item.permission)) {
                Messenger.send(entity, Main.messages.get("no-permission-detail")
                        .replace("{permission}", item.permission));
                return;
            }

            // The Player casts run after canRun, which passes only players.
            if (ActionChecker.getInstance().canRun((LivingEntity) entity, item, event) && item.canUse((Player) entity)
                    && (!(item instanceof CustomBlock) || ((CustomBlock) item).isAllowedItem(((Player) entity).getItemInHand()))) {
                // Keeps the no-permission message to at most one per call, naming the first action
                // permission that failed, however many actions are denied.
                boolean warnNoPermDetail = false;
                for (ItemAction action : actions.get(event)) {
                    // A denied action is skipped without stopping the rest: with three actions
                    // where only the second needs a missing permission, the first and third still
                    // run.
                    if (action.hasPermission() && !entity.hasPermission(action.permission)) {
                        if (!warnNoPermDetail) {
                            Messenger.send(entity, Main.messages.get("no-permission-detail")
                                    .replace("{permission}", action.permission));
                            warnNoPermDetail = true;
                        }
                    } else {
                        // Actions without a delay run inside this loop; delayed ones go to
                        // Scheduler.runLater with getDelay(), so actions with different delays
                        // need not run in list order.
                        if (action.hasDelay())
                            Scheduler.runLater(() -> onActionCallback.accept(action), action.getDelay());
                        else
                            onActionCallback.accept(action);
                    }
                }
            }
        }
    }

    /**
     * Only events the target has no entry for are copied, so the target's own actions win, and
     * cooldowns are not copied.
     */
    public void copyActionsTo(CustomItem to) {
        for (Map.Entry<ItemEvent, List<ItemAction>> e : actions.entrySet()) {
            // The list object is shared rather than copied, so an action added later to this event
            // on either item shows up for both.
            if (!to.actionRegistry.actions.containsKey(e.getKey()))
                to.actionRegistry.actions.put(e.getKey(), e.getValue());
        }
        // After the actions, the properties are handed to the target's setProperties and the
        // permission is assigned, replacing the target's own values.
        to.setProperties(item.properties);
        to.permission = item.permission;
    }
}

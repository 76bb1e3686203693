/*
 * Adds ItemsAdder lookups to Denizen scripts. It registers item and location tags that tell
 * whether something is a custom item or block and give its namespaced id, an item mechanism that
 * swaps in the custom item with a given id, and the set_custom_block command. hook registers them
 * all, and unhook removes them again by name from Denizen's registries. Each method catches any
 * Throwable and logs it, so a failure partway leaves whatever entries came before it in place.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.scripts.commands.BukkitCommandRegistry;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

import ia.core.BlockIdentifier;
import ia.core.CoreServices;
import ia.core.CustomItem;
import ia.core.Messenger;

import java.util.Map;

public class DenizenHook
{
    public static void hook()
    {
        try
        {
            // Gives true or false from CustomItem.isCustomItem on the tag's item stack.
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_item", (attribute, object) ->
            {
                return new ElementTag(CustomItem.isCustomItem(object.getItemStack()));
            });
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, object) ->
            {
                return new ElementTag(CoreServices.get().isCustomBlock(object.getItemStack()));
            });
            ItemTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, object) ->
            {
                // For a plain item the lookup gives null, so the script gets an error and the tag
                // returns null instead of an id.
                CustomItem customItem = CoreServices.get().getCustomItem(object.getItemStack());
                if (customItem == null)
                {
                    attribute.echoError("Not a custom ItemAdder item.");
                    return null;
                }

                return new ElementTag(customItem.getNamespacedID());
            });

            LocationTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, object) ->
            {
                // Checks the block at the tagged location rather than an item stack.
                return new ElementTag(CoreServices.isCustomBlock(object.getBlock()));
            });
            LocationTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, object) ->
            {
                BlockIdentifier blockIdentifier = CoreServices.get().getBlockIdentifier(object.getBlock());
                // Whether the block is custom is decided by the identifier fetched for that same
                // block, and only a custom block reaches getId.
                if (!blockIdentifier.isCustomBlock(object.getBlock()))
                {
                    attribute.echoError("Not a custom ItemAdder block.");
                    return null;
                }

                return new ElementTag(blockIdentifier.getId(object.getBlock()));
            });

            // Adjusting an item with an id replaces the tag's stack with that custom item's stack;
            // an unknown id reports an error and leaves the item unchanged.
            ItemTag.tagProcessor.registerMechanism("ia_namespaced_id", true, ElementTag.class, (tag, mechanism, element) ->
            {
                CustomItem customItem = CoreServices.get().getCustomItem(element.asString());
                if (customItem == null)
                {
                    mechanism.echoError("Not a custom ItemAdder item: " + element.asString());
                    return;
                }

                tag.setItemStack(customItem.getItemStack());
            });

            // Registered by class, so Denizen creates the command instance itself.
            BukkitCommandRegistry.registerCommand(SetCustomBlock.class);
        } catch (Throwable throwable)
        {
            Messenger.error("Error while hooking into Denizen", throwable);
        }
    }

    public static void unhook()
    {
        try
        {
            // Entries are removed under the same names hook used to register them.
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_item");
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            ItemTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            LocationTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            ItemTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");

            String commandKey = null;
            // The instance map is keyed by name, so the key is found by matching the
            // SetCustomBlock class instead of assuming a name.
            for (Map.Entry<String, AbstractCommand> entry : DenizenCore.commandRegistry.instances.entrySet())
            {
                if (entry.getValue().getClass().equals(SetCustomBlock.class))
                {
                    commandKey = entry.getKey();
                    break;
                }
            }

            // The instance and its class entry are removed only when an instance was found.
            if (commandKey != null)
            {
                DenizenCore.commandRegistry.instances.remove(commandKey);
                DenizenCore.commandRegistry.classes.remove(SetCustomBlock.class);
            }
        } catch (Throwable throwable)
        {
            Messenger.error("Error while unhooking from Denizen", throwable);
        }
    }
}

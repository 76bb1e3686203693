/*
 * Denizen command set_custom_block, which places one ItemsAdder custom block at each location in a
 * list. parseArgs sorts the script's arguments into a location list and a namespaced id and
 * rejects the entry if either is missing. execute then looks the block up by id and places it at
 * every location. Tab completion offers the id of each registered custom block.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsRuntimeException;
import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.objects.core.ListTag;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;
import com.denizenscript.denizencore.utilities.debugging.Debug;

import ia.core.CoreServices;
import ia.core.CustomBlock;
import ia.core.CustomItem;

import java.util.List;

public class SetCustomBlock extends AbstractCommand
{
    public SetCustomBlock()
    {
        setName("set_custom_block");
        setSyntax("set_custom_block [<location>|...] [<namespaced_id>]");
        // Accepts one or two arguments; parseArgs still requires both a location and an id.
        setRequiredArguments(1, 2);
        isProcedural = false;
        allowedDynamicPrefixes = true;
    }

    public void addCustomTabCompletions(AbstractCommand.TabCompletionsBuilder tab)
    {
        // Keeps only the CustomBlock entries of customItemsById and offers their namespaced ids.
        tab.add(CoreServices.get().customItemsById.values().stream().filter(item -> item instanceof CustomBlock).map(CustomItem::getNamespacedID).toList());
    }

    public void parseArgs(ScriptEntry entry) throws InvalidArgumentsException
    {
        // The first argument that matches a list of locations becomes "locations". Any other
        // argument becomes "namespaced_id" if that is still unset, and a third goes to
        // reportUnhandled. For example, with "set_custom_block my_pack:my_block
        // <player.location>", the id does not match a location list, so it is stored as the id and
        // the location fills "locations".
        for (Argument arg : entry)
        {
            if (!entry.hasObject("locations") && arg.matchesArgumentList(LocationTag.class))
            {
                entry.addObject("locations", arg.asType(ListTag.class).filter(LocationTag.class, entry));
            } else if (!entry.hasObject("namespaced_id"))
                entry.addObject("namespaced_id", new ElementTag(arg.getRawValue()));
            else
                arg.reportUnhandled();
        }
        // Both checks run after the loop, so the two arguments may come in either order.
        if (!entry.hasObject("locations"))
        {
            throw new InvalidArgumentsException("You must specify a location!");
        }
        if (!entry.hasObject("namespaced_id"))
        {
            throw new InvalidArgumentsException("You must specify a namespaced_id!");
        }
    }

    public void execute(ScriptEntry scriptEntry)
    {
        // Fetch arguments from the ScriptEntry
        ElementTag namespacedId = scriptEntry.getElement("namespaced_id");
        // This is the list parseArgs stored after filtering the argument to LocationTag objects.
        List<LocationTag> locations = (List<LocationTag>) scriptEntry.getObject("locations");

        // Debugging output if debug is active on the entry
        if (scriptEntry.dbCallShouldDebug())
        {
            Debug.report(scriptEntry, getName(), db("locations", locations), namespacedId);
        }

        // The id is resolved when the command runs, not when it is parsed. An id that is not a
        // custom block throws before any block is placed.
        CustomBlock customBlock = CoreServices.get().getCustomBlock(namespacedId.asString());
        if (customBlock == null)
        {
            throw new InvalidArgumentsRuntimeException("Not a custom ItemAdder block: " + namespacedId.asString());
        } else
        {
            // Blocks are placed in list order, one per location.
            for (LocationTag loc : locations)
            {
                customBlock.place(loc.getBlock());
            }
        }
    }
}

// Stand-in for the Bukkit API's org.bukkit.inventory.RecipeChoice (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import org.bukkit.Material;

/** What a recipe accepts in one place of the grid. */
public interface RecipeChoice extends Predicate<ItemStack> {
    /** An item the choice accepts (the first one). */
    ItemStack getItemStack();

    /** Any stack of one of the materials, whatever its meta. */
    final class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        /**
         * No check here; Bukkit throws for no materials or an air one.
         */
        public MaterialChoice(Material... choices) { this.choices = List.of(choices); }

        @Override public ItemStack getItemStack() { return new ItemStack(choices.get(0)); }
        @Override public boolean test(ItemStack item) { return item != null && choices.contains(item.getType()); }
    }

    /** A stack similar to one of the stacks (same type and meta), whatever its amount. */
    final class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack... stacks) { choices = Arrays.stream(stacks).map(ItemStack::clone).toList(); }

        @Override public ItemStack getItemStack() { return choices.get(0).clone(); }
        @Override public boolean test(ItemStack item) { return item != null && choices.stream().anyMatch(c -> c.isSimilar(item)); }
    }
}

// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryView and the server's container menus (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.inventory.PrepareInventoryResultEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmithingRecipe;

/**
 * A window of a player (id 0 for the player's own inventory, whose 2x2 grid it keeps): what a click on a raw slot
 * does, the result the server works out when the grid or the smithing inputs change (PrepareItemCraftEvent /
 * PrepareSmithingEvent; a merchant works out its own), and closing, which gives the grid or the inputs and the
 * cursor back to the player.
 */
public class CraftInventoryView extends InventoryView {
    private final CraftPlayer player;
    private final Inventory top;
    private final int windowId;

    public CraftInventoryView(CraftPlayer player, InventoryType type, int windowId) {
        this.player = player;
        this.windowId = windowId;
        this.top = switch (type) {
            case SMITHING -> new CraftInventorySmithing(this::prepareResult);
            case ANVIL -> new CraftInventoryAnvil(this::prepareResult);
            case WORKBENCH, CRAFTING -> new CraftInventoryCrafting(type, this::prepareResult);
            default -> new CraftInventoryStation(type, this::prepareResult);
        };
    }

    public CraftInventoryView(CraftPlayer player, Inventory top, int windowId) {
        this.player = player;
        this.windowId = windowId;
        this.top = top;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public PlayerInventory getBottomInventory() { return player.getInventory(); }
    @Override public CraftPlayer getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }
    public int getWindowId() { return windowId; }

    /** The client clicks a raw slot (hotbarKey 0-8 for NUMBER_KEY, else -1): InventoryClickEvent, then unless cancelled the vanilla outcome. */
    public void click(int rawSlot, ClickType click, int hotbarKey) {
        InventoryType.SlotType type = getSlotType(rawSlot);
        ItemStack current = getItem(rawSlot);
        ItemStack cursor = empty(getCursor()) ? null : getCursor();
        InventoryAction action = action(type, click, current, cursor);
        if (call(new InventoryClickEvent(this, type, rawSlot, click, action, hotbarKey)).isCancelled()) return;
        if (type == InventoryType.SlotType.RESULT) {
            takeResult(click, hotbarKey);
            return;
        }
        switch (action) {
            case PICKUP_ALL -> {
                setCursor(current);
                setItem(rawSlot, null);
            }
            case PICKUP_HALF -> {
                int half = (current.getAmount() + 1) / 2;
                setCursor(amount(current, half));
                setItem(rawSlot, amount(current, current.getAmount() - half));
            }
            case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
                int have = current == null ? 0 : current.getAmount();
                int moved = Math.min(action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount(), cursor.getMaxStackSize() - have);
                setItem(rawSlot, amount(cursor, have + moved));
                setCursor(amount(cursor, cursor.getAmount() - moved));
            }
            case SWAP_WITH_CURSOR -> {
                setItem(rawSlot, cursor);
                setCursor(current);
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                // Vanilla shift-clicks in the player's own 2x2 window move items between hotbar
                // and main inventory, and armour to its slots. This stub always moves them to the
                // other inventory.
                Inventory to = rawSlot < top.getSize() ? player.getInventory() : top;
                setItem(rawSlot, to.addItem(current.clone()).get(0));
            }
            case HOTBAR_SWAP -> {
                ItemStack held = player.getInventory().getItem(hotbarKey);
                player.getInventory().setItem(hotbarKey, current);
                setItem(rawSlot, held);
            }
            default -> { }
        }
    }

    private static InventoryAction action(InventoryType.SlotType type, ClickType click, ItemStack current, ItemStack cursor) {
        if (click == ClickType.NUMBER_KEY) return InventoryAction.HOTBAR_SWAP;
        if (current == null && (cursor == null || click.isShiftClick() || type == InventoryType.SlotType.RESULT)) return InventoryAction.NOTHING;
        if (click.isShiftClick()) return InventoryAction.MOVE_TO_OTHER_INVENTORY;
        if (cursor == null || type == InventoryType.SlotType.RESULT) return click == ClickType.RIGHT && type != InventoryType.SlotType.RESULT ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        if (current != null && !current.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
        if (click == ClickType.RIGHT) return InventoryAction.PLACE_ONE;
        return current == null || current.getAmount() + cursor.getAmount() <= cursor.getMaxStackSize() ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
    }

    /**
     * Takes the result as vanilla does, using one of each input (a merchant: the trade's costs): onto the cursor,
     * into a free hotbar slot, or (shift) into the inventory while the same result comes and fits.
     */
    private void takeResult(ClickType click, int hotbarKey) {
        ItemStack result = result();
        if (result == null) return;
        if (click.isShiftClick()) {
            for (ItemStack next = result; next != null && next.isSimilar(result) && fits(next); next = result()) {
                player.getInventory().addItem(next);
                useInputs();
            }
            return;
        }
        if (click == ClickType.NUMBER_KEY) {
            if (player.getInventory().getItem(hotbarKey) != null) return;
            player.getInventory().setItem(hotbarKey, result);
        } else if (empty(getCursor())) {
            setCursor(result);
        } else if (getCursor().isSimilar(result) && getCursor().getAmount() + result.getAmount() <= result.getMaxStackSize()) {
            setCursor(amount(result, getCursor().getAmount() + result.getAmount()));
        } else {
            return;
        }
        useInputs();
    }

    private ItemStack result() {
        ItemStack result = top instanceof CraftInventoryCrafting grid ? grid.getResult() : top.getItem(inputs());
        return result == null ? null : result.clone();
    }

    private boolean fits(ItemStack item) {
        int room = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s == null) room += item.getMaxStackSize();
            else if (s.isSimilar(item)) room += s.getMaxStackSize() - s.getAmount();
        }
        return room >= item.getAmount();
    }

    private void useInputs() {
        if (top instanceof CraftInventoryCrafting grid) {
            ItemStack[] matrix = grid.getMatrix();
            // Each grid stack only loses one here. Vanilla also leaves the recipe's remaining
            // items in the grid, such as an empty bucket.
            for (int i = 0; i < matrix.length; i++) matrix[i] = matrix[i] == null ? null : amount(matrix[i], matrix[i].getAmount() - 1);
            grid.setMatrix(matrix);
        } else if (top instanceof CraftInventoryMerchant merchant) {
            merchant.trade();
        } else {
            for (int i = 0; i < inputs(); i++) if (top.getItem(i) != null) top.setItem(i, amount(top.getItem(i), top.getItem(i).getAmount() - 1));
        }
    }

    /** The server's recipe for the new grid or inputs, its result put in the result slot and announced. */
    private void prepareResult() {
        if (top instanceof CraftInventoryCrafting grid) {
            Recipe recipe = craftingRecipe(grid.getMatrix());
            grid.setRecipe(recipe);
            grid.setResult(recipe == null ? null : recipe.getResult());
            call(new PrepareItemCraftEvent(grid, this));
        } else if (top instanceof CraftInventoryStation station) {
            // The result is in its slot when announced.
            ItemStack result = station.vanillaResult();
            if (station.getSize() > inputs()) station.setItem(inputs(), result);
            PrepareInventoryResultEvent e = station.getType() == InventoryType.ANVIL ? new PrepareAnvilEvent(this, result)
                : station.getType() == InventoryType.GRINDSTONE ? new PrepareGrindstoneEvent(this, result) : null;
            if (e != null) station.setItem(inputs(), call(e).getResult());
        } else {
            CraftInventorySmithing table = (CraftInventorySmithing) top;
            SmithingRecipe recipe = smithingRecipe(table.getItem(0), table.getItem(1));
            table.setRecipe(recipe);
            ItemStack result = recipe == null ? null : recipe.getResult();
            if (result != null && table.getItem(0).hasItemMeta()) result.setItemMeta(table.getItem(0).getItemMeta());
            table.setResult(call(new PrepareSmithingEvent(this, result)).getResult());
        }
    }

    /** The first server recipe the grid makes: a shaped one anywhere in the grid (or mirrored), or a shapeless one. */
    private static Recipe craftingRecipe(ItemStack[] matrix) {
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext();) {
            Recipe recipe = it.next();
            if (recipe instanceof ShapedRecipe shaped && shapedMatches(shaped, matrix) || recipe instanceof ShapelessRecipe shapeless && shapelessMatches(shapeless.getChoiceList(), matrix)) {
                return recipe;
            }
        }
        return null;
    }

    private static boolean shapedMatches(ShapedRecipe recipe, ItemStack[] matrix) {
        int size = matrix.length == 4 ? 2 : 3;
        String[] shape = recipe.getShape();
        Map<Character, RecipeChoice> choices = recipe.getChoiceMap();
        for (int dy = 0; dy + shape.length <= size; dy++) {
            for (int dx = 0; dx + shape[0].length() <= size; dx++) {
                for (boolean mirror : new boolean[] {false, true}) {
                    boolean matches = true;
                    for (int i = 0; i < matrix.length && matches; i++) {
                        int x = i % size - dx, y = i / size - dy;
                        boolean inShape = x >= 0 && y >= 0 && y < shape.length && x < shape[0].length();
                        RecipeChoice choice = inShape ? choices.get(shape[y].charAt(mirror ? shape[0].length() - 1 - x : x)) : null;
                        matches = choice == null ? empty(matrix[i]) : choice.test(matrix[i]);
                    }
                    if (matches) return true;
                }
            }
        }
        return false;
    }

    /** Each ingredient takes one of the stacks, each stack is taken. */
    private static boolean shapelessMatches(List<RecipeChoice> choices, ItemStack[] matrix) {
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack item : matrix) if (!empty(item)) items.add(item);
        if (items.size() != choices.size()) return false;
        if (items.isEmpty()) return true;
        RecipeChoice choice = choices.get(0);
        for (ItemStack item : items) {
            if (!choice.test(item)) continue;
            List<ItemStack> rest = new ArrayList<>(items);
            rest.remove(item);
            if (shapelessMatches(choices.subList(1, choices.size()), rest.toArray(new ItemStack[0]))) return true;
        }
        return false;
    }

    private static SmithingRecipe smithingRecipe(ItemStack base, ItemStack addition) {
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext();) {
            if (it.next() instanceof SmithingRecipe recipe && recipe.getBase().test(base) && recipe.getAddition().test(addition)) return recipe;
        }
        return null;
    }

    /** Besides the crafting grids: the slots before the result. */
    private int inputs() { return top instanceof CraftInventoryStation station ? station.inputs() : 2; }

    /**
     * The enchanting table's offer (1-3) is taken, with as many lapis lazuli: the first enchantment that fits the item
     * at that level (at most its highest) in an EnchantItemEvent, then unless cancelled its enchantments go on the item.
     */
    public void enchant(int offer) {
        ItemStack item = top.getItem(0), lapis = top.getItem(1);
        if (getType() != InventoryType.ENCHANTING || item == null || !item.getEnchantments().isEmpty() || lapis == null || lapis.getAmount() < offer) return;
        // Vanilla picks enchantments at random from the table's seed and also takes experience
        // levels. This stub takes no levels.
        Enchantment enchantment = Arrays.stream(Enchantment.values()).filter(en -> en.canEnchantItem(item)).findFirst().orElse(null);
        if (enchantment == null) return;
        Map<Enchantment, Integer> enchants = new HashMap<>(Map.of(enchantment, Math.min(offer, enchantment.getMaxLevel())));
        if (call(new EnchantItemEvent(this, item, enchants)).isCancelled()) return;
        top.getItem(0).addUnsafeEnchantments(enchants);
        top.setItem(1, amount(lapis, lapis.getAmount() - offer));
    }

    /**
     * The client drags the cursor over raw slots: each gets an even share (what is left stays on the cursor) in an
     * InventoryDragEvent, then unless cancelled the slots and the cursor take what it says.
     */
    public void drag(List<Integer> rawSlots) {
        ItemStack cursor = getCursor();
        if (empty(cursor)) return;
        // Always an even split. Vanilla's right-button drag puts one item in each slot instead.
        int share = cursor.getAmount() / rawSlots.size(), left = cursor.getAmount();
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        for (int raw : rawSlots) {
            ItemStack there = getItem(raw);
            if (there != null && !there.isSimilar(cursor)) continue;
            int have = there == null ? 0 : there.getAmount(), moved = Math.min(share, cursor.getMaxStackSize() - have);
            newItems.put(raw, amount(cursor, have + moved));
            left -= moved;
        }
        if (call(new InventoryDragEvent(this, amount(cursor, left), cursor, newItems)).isCancelled()) return;
        newItems.forEach(this::setItem);
        setCursor(amount(cursor, left));
    }

    /** InventoryCloseEvent (this still the open window), then the grid or inputs and the cursor go back to the player, dropped when full. */
    public void close() {
        call(new InventoryCloseEvent(this));
        List<ItemStack> back = new ArrayList<>();
        int inputs = top instanceof CraftInventoryCrafting grid ? grid.getSize() : inputs();
        for (int i = top instanceof CraftInventoryCrafting ? 1 : 0; i < inputs; i++) {
            if (top.getItem(i) != null) back.add(top.getItem(i));
        }
        if (!empty(getCursor())) back.add(getCursor());
        top.setContents(new ItemStack[top.getSize()]);
        setCursor(null);
        back.forEach(item -> player.getInventory().addItem(item).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest)));
        player.closed(this);
    }

    private static boolean empty(ItemStack item) { return item == null || item.getType().isAir() || item.getAmount() <= 0; }

    /** A copy with that amount; null for none. */
    private static ItemStack amount(ItemStack item, int amount) {
        if (amount <= 0) return null;
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
}

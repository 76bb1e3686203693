// Stand-in for the Bukkit API's org.bukkit.Material (stubs/: not shipped with the plug-in).
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.block.data.BlockData;

/**
 * A subset of the 1.19.4 materials, each with its vanilla properties. The flag string says:
 * b block, i obtainable item, a air, s solid (blocks motion), o occluding, u interactable,
 * f flammable, e edible; a number is the max stack size (64 when absent, 0 for air). The float is the
 * block hardness.
 */
public enum Material implements Keyed {
    AIR("bia0"), CAVE_AIR("ba0"), VOID_AIR("ba0"),
    STONE("biso", 1.5f), DIRT("biso", 0.5f), GRASS_BLOCK("biso", 0.6f), BEDROCK("biso", -1f),
    COBBLESTONE("biso", 2f), SAND("biso", 0.5f), OAK_LOG("bisof", 2f), OAK_PLANKS("bisof", 2f),
    COARSE_DIRT("biso", 0.5f), PODZOL("biso", 0.5f), MYCELIUM("biso", 0.6f), GRASS("bif", 0f), FERN("bif", 0f),
    DEAD_BUSH("bif", 0f), OAK_LEAVES("bisf", 0.2f), GLASS("bis", 0.3f), FARMLAND("bis", 0.6f), SPAWNER("biso", 5f),
    BARRIER("biso", -1f), NOTE_BLOCK("bisouf", 0.8f), OBSERVER("bis", 3f), PUMPKIN("bisou", 1f),
    REDSTONE_ORE("bisou", 3f), TNT("bisuf", 0f), CHEST("bisuf", 2.5f), CRAFTING_TABLE("bisouf", 2.5f),
    WATER("b", 100f), LAVA("b", 100f), FIRE("b", 0f), TALL_GRASS("bif", 0f), LARGE_FERN("bif", 0f),
    SWEET_BERRY_BUSH("bu", 0f), TRIPWIRE("b", 0f), TRIPWIRE_HOOK("bi", 0f), CHORUS_PLANT("bi", 0.4f),
    PLAYER_HEAD("bi", 1f), REDSTONE_WIRE("bu", 0f), MOVING_PISTON("bsu", -1f), PISTON("bis", 1.5f),
    SLIME_BLOCK("bis", 0f), WHEAT("bi", 0f), CARROTS("b", 0f),
    ACACIA_STAIRS("bisuf", 2f), BIRCH_STAIRS("bisuf", 2f), DARK_OAK_STAIRS("bisuf", 2f),
    JUNGLE_STAIRS("bisuf", 2f), OAK_STAIRS("bisuf", 2f), SPRUCE_STAIRS("bisuf", 2f),
    CRIMSON_STAIRS("bisu", 2f), WARPED_STAIRS("bisu", 2f), ANDESITE_STAIRS("bisu", 1.5f),
    BLACKSTONE_STAIRS("bisu", 1.5f), BRICK_STAIRS("bisu", 2f), COBBLESTONE_STAIRS("bisu", 2f),
    DARK_PRISMARINE_STAIRS("bisu", 1.5f), DIORITE_STAIRS("bisu", 1.5f), END_STONE_BRICK_STAIRS("bisu", 3f),
    GRANITE_STAIRS("bisu", 1.5f), MOSSY_COBBLESTONE_STAIRS("bisu", 2f), MOSSY_STONE_BRICK_STAIRS("bisu", 1.5f),
    NETHER_BRICK_STAIRS("bisu", 2f), POLISHED_ANDESITE_STAIRS("bisu", 1.5f),
    POLISHED_BLACKSTONE_BRICK_STAIRS("bisu", 1.5f), POLISHED_BLACKSTONE_STAIRS("bisu", 2f),
    POLISHED_DIORITE_STAIRS("bisu", 1.5f), POLISHED_GRANITE_STAIRS("bisu", 1.5f),
    PRISMARINE_BRICK_STAIRS("bisu", 1.5f), PRISMARINE_STAIRS("bisu", 1.5f), PURPUR_STAIRS("bisu", 1.5f),
    QUARTZ_STAIRS("bisu", 0.8f), RED_NETHER_BRICK_STAIRS("bisu", 2f), RED_SANDSTONE_STAIRS("bisu", 0.8f),
    SANDSTONE_STAIRS("bisu", 0.8f), SMOOTH_QUARTZ_STAIRS("bisu", 2f), SMOOTH_RED_SANDSTONE_STAIRS("bisu", 2f),
    SMOOTH_SANDSTONE_STAIRS("bisu", 2f), STONE_BRICK_STAIRS("bisu", 1.5f), STONE_STAIRS("bisu", 1.5f),
    ACACIA_FENCE("bisuf", 2f), BIRCH_FENCE("bisuf", 2f), DARK_OAK_FENCE("bisuf", 2f), JUNGLE_FENCE("bisuf", 2f),
    OAK_FENCE("bisuf", 2f), SPRUCE_FENCE("bisuf", 2f), CRIMSON_FENCE("bisu", 2f), WARPED_FENCE("bisu", 2f),
    NETHER_BRICK_FENCE("bisu", 2f),
    PAPER("i"), DIAMOND("i"), STICK("i"), STRING("i"), ARROW("i"), BONE_MEAL("i"), CHORUS_FRUIT("ie"),
    WHEAT_SEEDS("i"), SWEET_BERRIES("ie"),
    BOOK("i"), LAPIS_LAZULI("i"), EMERALD("i"), STONE_SLAB("bis", 2f), NETHERITE_SWORD("i1"),
    APPLE("ie"), BREAD("ie"), COOKED_BEEF("ie"),
    NETHERITE_INGOT("i"), ENDER_PEARL("i16"), BUCKET("i16"), WATER_BUCKET("i1"), POTION("i1"),
    ENCHANTED_BOOK("i1"), LEATHER_HORSE_ARMOR("i1"), BOW("i1"), DIAMOND_SWORD("i1"), FLINT_AND_STEEL("i1"),
    WOODEN_PICKAXE("i1"), IRON_PICKAXE("i1"), DIAMOND_PICKAXE("i1"), IRON_AXE("i1"), IRON_SHOVEL("i1");

    private static final Map<String, Material> BY_NAME = new HashMap<>();
    private static final Map<Material, Short> DURABILITY = Map.of(BOW, (short) 384, DIAMOND_SWORD, (short) 1561, FLINT_AND_STEEL, (short) 64,
        WOODEN_PICKAXE, (short) 59, IRON_PICKAXE, (short) 250, DIAMOND_PICKAXE, (short) 1561, IRON_AXE, (short) 250, IRON_SHOVEL, (short) 250,
        NETHERITE_SWORD, (short) 2031);
    private final String flags;
    private final int maxStack;
    private final float hardness;

    static {
        for (Material m : values()) BY_NAME.put(m.name(), m);
    }

    Material(String flags) { this(flags, 0f); }

    Material(String flags, float hardness) {
        this.flags = flags;
        String digits = flags.replaceAll("\\D", "");
        this.maxStack = digits.isEmpty() ? 64 : Integer.parseInt(digits);
        this.hardness = hardness;
    }

    public boolean isBlock() { return flags.indexOf('b') >= 0; }
    public boolean isItem() { return flags.indexOf('i') >= 0; }
    public boolean isAir() { return flags.indexOf('a') >= 0; }
    public boolean isSolid() { return flags.indexOf('s') >= 0; }
    public boolean isOccluding() { return flags.indexOf('o') >= 0; }
    public boolean isInteractable() { return flags.indexOf('u') >= 0; }
    public boolean isFlammable() { return flags.indexOf('f') >= 0; }
    public boolean isEdible() { return flags.indexOf('e') >= 0; }
    public int getMaxStackSize() { return maxStack; }
    /**
     * Materials that are not blocks give 0 here; Bukkit throws IllegalArgumentException for a
     * material that is not a block.
     */
    public float getHardness() { return hardness; }
    /** The damage an item of this material takes before it breaks; 0 when it does not wear. */
    public short getMaxDurability() { return DURABILITY.getOrDefault(this, (short) 0); }

    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    public BlockData createBlockData() { return Bukkit.createBlockData(this); }

    /** Accepts "minecraft:stone", "stone", "Stone" or "STONE"; null when unknown. */
    public static Material matchMaterial(String name) {
        // A null name throws NullPointerException here, where Bukkit checks it and throws
        // IllegalArgumentException.
        String filtered = name.startsWith(NamespacedKey.MINECRAFT + ":") ? name.substring(10) : name;
        return BY_NAME.get(filtered.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "_").replaceAll("\\W", ""));
    }
}

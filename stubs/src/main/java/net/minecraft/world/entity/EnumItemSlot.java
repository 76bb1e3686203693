// Stand-in for the server internals' net.minecraft.world.entity.EnumItemSlot (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

public enum EnumItemSlot {
    /** main hand, off hand, feet, legs, chest, head */
    a("mainhand"), b("offhand"), c("feet"), d("legs"), e("chest"), f("head");

    private final String name;

    EnumItemSlot(String name) { this.name = name; }

    /** The slot of that name. */
    public static EnumItemSlot a(String name) {
        for (EnumItemSlot slot : values()) if (slot.name.equals(name)) return slot;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    /** 1.17 name of a(name). */
    public static EnumItemSlot fromName(String name) { return a(name); }
    @Override public String toString() { return name; }
}

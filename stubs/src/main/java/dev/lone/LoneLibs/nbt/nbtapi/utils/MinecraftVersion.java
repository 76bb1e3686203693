// Stand-in for LoneLibs' dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion (stubs/: not shipped with the plug-in).
package dev.lone.LoneLibs.nbt.nbtapi.utils;

import org.bukkit.Bukkit;

/** CraftBukkit revisions, oldest first, each with a growing id. */
public enum MinecraftVersion {
    MC1_14_R1(1141), MC1_15_R1(1151), MC1_16_R1(1161), MC1_16_R2(1162), MC1_16_R3(1163), MC1_17_R1(1171),
    MC1_18_R1(1181), MC1_18_R2(1182), MC1_19_R1(1191), MC1_19_R2(1192), MC1_19_R3(1193);

    private final int versionId;

    MinecraftVersion(int versionId) { this.versionId = versionId; }

    public int getVersionId() { return versionId; }

    /** The running server's revision, read from its class's package (org.bukkit.craftbukkit.v1_19_R3 gives MC1_19_R3). */
    public static MinecraftVersion getVersion() {
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        // An unlisted revision throws here; NBT-API's real enum returns UNKNOWN instead.
        return valueOf("MC" + pkg.substring(pkg.lastIndexOf('.') + 2));
    }

    public static boolean isAtLeastVersion(MinecraftVersion version) {
        return getVersion().getVersionId() >= version.getVersionId();
    }
}

// Stand-in for the server internals' net.minecraft.server.v1_16_R3.MinecraftKey, a registry key (stubs/: not shipped with the plug-in).
package net.minecraft.server.v1_16_R3;

public class MinecraftKey {
    private final String namespace, path;

    public MinecraftKey(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** The path ("flame" of minecraft:flame). */
    public String getKey() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}

// Stand-in for the server internals' net.minecraft.resources.MinecraftKey, a registry key (stubs/: not shipped with the plug-in).
package net.minecraft.resources;

public class MinecraftKey {
    private final String namespace, path;

    public MinecraftKey(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** The path ("flame" of minecraft:flame). */
    public String a() { return path; }
    /** 1.17 name of a(). */
    public String getKey() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}

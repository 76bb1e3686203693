// Stand-in for the server internals' net.minecraft.network.syncher.DataWatcherObject, an entity data key (stubs/: not shipped with the plug-in).
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    private final int id;
    final DataWatcherSerializer serializer;

    public DataWatcherObject(int id, DataWatcherSerializer serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    /** The entry's index. */
    public int a() { return id; }
}

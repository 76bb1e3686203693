// Stand-in for the server internals' net.minecraft.network.syncher.DataWatcher, an entity's synced data (stubs/: not shipped with the plug-in).
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.PacketDataSerializer;

/** The entries of one entity's data, by index; sent whole in spawn metadata. */
public class DataWatcher {
    private final Int2ObjectMap<Item<?>> items = new Int2ObjectOpenHashMap<>();

    /** Server-internal: defines an entry with its starting value. */
    public <T> void a(DataWatcherObject<T> key, T value) { items.put(key.a(), new Item<>(key, value)); }

    @SuppressWarnings("unchecked")
    public <T> T a(DataWatcherObject<T> key) { return ((Item<T>) items.get(key.a())).b(); }

    /**
     * The game marks a changed entry to be sent again; this stub only stores the value and tracks
     * no changes.
     */
    @SuppressWarnings("unchecked")
    public <T> void b(DataWatcherObject<T> key, T value) { ((Item<T>) items.get(key.a())).a(value); }

    /** 1.17 name of b(key, value). */
    public <T> void set(DataWatcherObject<T> key, T value) { b(key, value); }

    /** The values of every entry, by index. */
    public List<b<?>> c() {
        List<b<?>> values = new ArrayList<>();
        items.keySet().intStream().sorted().forEach(i -> values.add(items.get(i).e()));
        return values;
    }

    /** Writes the entries, then the 255 end marker (1.17 to 1.19.2). */
    public static void a(List<Item<?>> entries, PacketDataSerializer out) {
        for (Item<?> item : entries) item.e().a(out);
        out.writeByte(255);
    }

    /** One entry: its key and current value. */
    public static class Item<T> {
        private final DataWatcherObject<T> key;
        private T value;

        public Item(DataWatcherObject<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public DataWatcherObject<T> a() { return key; }
        public T b() { return value; }
        public void a(T value) { this.value = value; }
        /** A snapshot of the value, as packets carry it. */
        public b<T> e() { return new b<>(key.a(), key.serializer, value); }
        @Override public String toString() { return e().toString(); }
    }

    /** A value of one entry as sent: index, type, value. */
    public record b<T>(int id, DataWatcherSerializer serializer, T value) {
        public void a(PacketDataSerializer out) {
            out.writeByte(id);
            out.d(serializer.id());
            serializer.write(out, value);
        }

        /** Server-internal: the next value of a metadata list, null at its 255 end marker. */
        public static b<?> read(PacketDataSerializer in) {
            int id = in.readUnsignedByte();
            if (id == 255) return null;
            DataWatcherSerializer type = DataWatcherSerializer.byId(in.readVarInt());
            return new b<>(id, type, type.read(in));
        }

        @Override public String toString() { return id + "=" + value; }
    }
}

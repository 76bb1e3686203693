// Stand-in for the Bukkit API's org.bukkit.NamespacedKey (stubs/: not shipped with the plug-in).
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    /** Lower-case letters, digits and ._- (the key also /); anything else is an IllegalArgumentException. */
    public NamespacedKey(String namespace, String key) {
        // No length limit here; Bukkit also rejects a full key of 256 characters or more.
        if (!namespace.matches("[a-z0-9._-]+")) throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }

    /** "ns:key" or "key" (namespace minecraft); null when the text is not a valid key. */
    public static NamespacedKey fromString(String string) {
        // Empty input gives null here; Bukkit throws IllegalArgumentException for it.
        String[] parts = string.split(":", -1);
        if (parts.length > 2 || !parts[parts.length - 1].matches("[a-z0-9/._-]+")) return null;
        if (parts.length == 1) return minecraft(parts[0]);
        if (!parts[0].isEmpty() && !parts[0].matches("[a-z0-9._-]+")) return null;
        return new NamespacedKey(parts[0].isEmpty() ? MINECRAFT : parts[0], parts[1]);
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof NamespacedKey k && namespace.equals(k.namespace) && key.equals(k.key);
    }
    @Override public int hashCode() { return 47 * (329 + namespace.hashCode()) + key.hashCode(); }
    @Override public String toString() { return namespace + ":" + key; }
}

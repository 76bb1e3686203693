/*
 * Listens for outgoing server chat packets through ProtocolLib when Settings enables it, and holds
 * the handler lists and a shared cache for those listeners. CHAT is always watched when enabled,
 * and SYSTEM_CHAT only on 1.19 R1 and later. Each listener gets this manager and works through
 * handlers, pairs, cache and timestamps. A repeating task drops cache entries older than five
 * seconds, and it cancels itself once unregister clears running.
 */
package ia.core;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class ChatPacketManager implements CustomListener {
    /**
     * The sweep and isRecent share this limit. An entry stamped 5,001 ms ago counts as stale, and
     * one stamped exactly 5,000 ms ago still counts as recent.
     */
    private static final long EXPIRY_MILLIS = 5_000L;

    List<ChatHandler> handlers = new ArrayList<>();
    List<ChatHandlerPair> pairs = new ArrayList<>();

    /**
     * cache and timestamps share keys, and every id put in cache needs a timestamp too, because
     * the sweep unboxes timestamps.get into a long.
     */
    final Map<Integer, String> cache = Collections.synchronizedMap(new HashMap<>());
    final Map<Integer, Long> timestamps = Collections.synchronizedMap(new HashMap<>());

    private PacketListener systemChatListener;
    private PacketListener chatListener;
    private boolean running;

    public ChatPacketManager(Plugin plugin) {
        if (Settings.chatPacketsEnabled()) {
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)) {
                this.systemChatListener = createSystemChatListener(plugin);
                ListenerRegistry.register(this.systemChatListener);
            }

            this.chatListener = createChatListener(plugin);
            ListenerRegistry.register(this.chatListener);
            // Set only after both listeners are registered, and checked by the timer on each run.
            this.running = true;

            // Periodically drop cache entries older than EXPIRY_MILLIS
            Scheduler.runTimer(task -> {
                if (!this.running) {
                    task.cancel();
                    return;
                }

                // removeIf on the entry set removes from cache itself, and the matching timestamp
                // is removed in the same step so the two maps keep the same keys.
                cache.entrySet().removeIf((e) -> {
                    long lastUse =  timestamps.get(e.getKey());

                    if (System.currentTimeMillis() - lastUse > EXPIRY_MILLIS) {
                        timestamps.remove(e.getKey());
                        return true;
                    } else {
                        return false;
                    }
                });
            }, 3600L, 3600L);
        }
    }

    @Override
    public void unregister() {
        CustomListener.super.unregister();
        ListenerRegistry.unregister(this.systemChatListener);
        ListenerRegistry.unregister(this.chatListener);
        this.running = false;
    }

    private PacketListener createSystemChatListener(Plugin plugin) {
        // MONITOR priority makes this listener run after listeners of other priorities for the
        // same packet.
        PacketAdapter.AdapterParameteters adapterParameters = PacketAdapter.params()
                .plugin(plugin)
                .types(new PacketType[]{PacketType.Play.Server.SYSTEM_CHAT})
                .listenerPriority(ListenerPriority.MONITOR);

        return new SystemChatPacketListener(this, adapterParameters);
    }

    private PacketListener createChatListener(Plugin plugin) {
        PacketAdapter.AdapterParameteters adapterParameters = PacketAdapter.params()
                .plugin(plugin)
                .types(new PacketType[]{PacketType.Play.Server.CHAT})
                .listenerPriority(ListenerPriority.MONITOR);

        return new ChatPacketListener(this, adapterParameters);
    }

    public void addHandler(ChatHandler chatHandler) {
        this.handlers.add(chatHandler);
    }

    public void addPair(ChatHandler pattern, ChatHandler replacement) {
        this.pairs.add(new ChatHandlerPair(pattern, replacement));
    }

    /**
     * Takes the map as a parameter so any timestamp map can be checked. The id must be present,
     * because the unboxed get has no default.
     */
    public static boolean isRecent(int cacheId, Map<Integer, Long> timestamps) {
        return System.currentTimeMillis() - timestamps.get(cacheId) <= EXPIRY_MILLIS;
    }
}

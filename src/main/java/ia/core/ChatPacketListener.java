package ia.core;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.google.gson.JsonPrimitive;

/**
 * Rewrites player chat with the manager's handlers: the signed body stays, a changed text goes into the
 * unsigned content that the client shows instead.
 */
public class ChatPacketListener extends PacketAdapter {
    final ChatPacketManager manager;

    public ChatPacketListener(ChatPacketManager manager, AdapterParameteters params) {
        super(params);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // 0: the signed body (plain text), 1: the unsigned content (JSON, null when none)
        StructureModifier<String> texts = event.getPacket().getStrings();
        // With no unsigned content, the plain body is quoted as a JSON string (hi becomes "hi"),
        // so handlers always see JSON.
        String json = texts.read(1) != null ? texts.read(1) : new JsonPrimitive(texts.read(0)).toString();
        String result = rewrite(json);
        // An unchanged text leaves the packet alone, so no unsigned content is added.
        if (!result.equals(json)) {
            texts.write(1, result);
        }
    }

    /**
     * The JSON text with every handler and pair applied; a result made less than 5 s ago for the same
     * text is reused. Each use sets the text's time, before its result is cached (the sweep reads a time
     * for every cached key).
     */
    String rewrite(String json) {
        // The cache key is the text's hash, not the text itself.
        Integer id = json.hashCode();
        String result = manager.cache.get(id);
        // Handlers run first; pairs then work on the handlers' output.
        if (result == null || !ChatPacketManager.isRecent(id, manager.timestamps)) {
            result = json;
            for (ChatHandler handler : manager.handlers) {
                result = handler.apply(result);
            }
            for (ChatHandlerPair pair : manager.pairs) {
                result = pair.apply(result);
            }
        }
        manager.timestamps.put(id, System.currentTimeMillis());
        manager.cache.put(id, result);
        return result;
    }
}

package ia.core;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

/**
 * Rewrites the content of system chat (1.19 R1 and later) with the manager's handlers, through the
 * same cache as player chat.
 */
public class SystemChatPacketListener extends ChatPacketListener {
    public SystemChatPacketListener(ChatPacketManager manager, AdapterParameteters params) {
        super(manager, params);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        StructureModifier<String> texts = event.getPacket().getStrings();
        // The content is the packet's first string field; the rewritten text replaces it before
        // the packet goes out.
        texts.write(0, rewrite(texts.read(0)));
    }
}

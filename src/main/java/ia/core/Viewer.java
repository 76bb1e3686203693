package ia.core;

import org.bukkit.entity.Player;

/**
 * One player a model is shown to.
 */
public class Viewer {
    public final Player player;
    /**
     * The protocol version of the player's client, as ViaVersion reports it.
     */
    public final int protocol;
    /**
     * A hidden viewer keeps the model's entities but gets no movement or metadata for them.
     */
    public boolean hidden;
    /**
     * Frames of the model sent to the viewer since the server thread last updated it.
     */
    public volatile int lag;

    /**
     * A new viewer starts shown (hidden false) with a lag of 0.
     */
    public Viewer(Player player, int protocol) {
        this.player = player;
        this.protocol = protocol;
    }

    /**
     * On the server thread: the viewer is up to date.
     */
    public void update() {
        lag = 0;
    }

    /**
     * A frame of the model went to the viewer.
     */
    public void sendFrame() {
        // Only update() brings the count back to 0; frames keep adding until then.
        lag++;
    }

    /**
     * The player is still connected.
     */
    public boolean isActive() {
        return player.isOnline();
    }

    /**
     * Movement and metadata follow one rule: only hidden stops them, an inactive player does not.
     */
    public boolean shouldReceiveMovement() {
        return !hidden;
    }

    public boolean shouldReceiveMetadata() {
        return !hidden;
    }

    /**
     * True when the client speaks another protocol than the server's, so hand-built packets would
     * not fit it.
     */
    public boolean differsFromProtocol(int serverProtocol) {
        return protocol != serverProtocol;
    }
}

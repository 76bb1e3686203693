package ia.core;

/**
 * What playing a player emote did.
 */
public enum EmoteResult {
    PLAY,
    CANCELLED,
    /**
     * No emote has the name asked for.
     */
    UNKNOWN_EMOTE
}

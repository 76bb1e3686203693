package ia.core;

/**
 * Settings read from config.yml when it is loaded.
 */
public class Settings {
    public static boolean logCaveDecoratorGeneration;
    /**
     * Model parts and shadow blocks are moved (and their entity data sent) with hand-built packets
     * instead of through ProtocolLib, except to players on another client version.
     */
    public static boolean useRawPackets;
    public static boolean migrateOnLoad;
    public static boolean logSaveTime;
    public static long logSaveThresholdMs;
    /**
     * Read through chatPacketsEnabled.
     */
    private static boolean chatPackets;
    /**
     * Anvil results of custom items enchanted with a book get their attribute modifiers again.
     */
    public static boolean refreshAnvilItems;
    /**
     * Grindstone results of custom items get their attribute modifiers again.
     */
    public static boolean fixAttributes;
    /**
     * A custom block mined with a wrong tool is not broken; notifyWrongTool tells the player so.
     */
    public static boolean cancelWrongToolBreak, notifyWrongTool;

    /**
     * Overwrites every field; each keeps its value from the last load until the next call.
     */
    public static void load(ConfigFile config) {
        // Read through the debug switches, not as a plain key.
        logCaveDecoratorGeneration = config.isDebugEnabled("debug.cave-decorators.log-generation");
        migrateOnLoad = config.getBoolean("custom-blocks-data.migrate-on-load");
        logSaveTime = config.getBoolean("custom-blocks-data.log-save-time");
        // 100 ms when the key is missing.
        logSaveThresholdMs = config.getInt("custom-blocks-data.log-save-threshold-ms", 100);
        chatPackets = config.getBoolean("chat-packets");
        useRawPackets = config.getBoolean("use-raw-packets");
        refreshAnvilItems = config.getBoolean("refresh-anvil-items");
        fixAttributes = config.getBoolean("fix-attributes");
        cancelWrongToolBreak = config.getBoolean("blocks.cancel-wrong-tool-break");
        notifyWrongTool = config.getBoolean("blocks.notify-wrong-tool");
    }

    public static boolean chatPacketsEnabled() {
        return chatPackets;
    }
}

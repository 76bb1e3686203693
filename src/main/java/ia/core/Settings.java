package ia.core;

/**
 * Settings read from config.yml when it is loaded.
 */
public class Settings {
    public static boolean logCaveDecoratorGeneration;
    /**
     * Model parts are moved with hand-built packets instead of ProtocolLib's.
     */
    public static boolean useRawPackets;

    public static void load(ConfigFile config) {
        logCaveDecoratorGeneration = config.isDebugEnabled("debug.cave-decorators.log-generation");
        useRawPackets = config.getBoolean("use-raw-packets");
    }
}

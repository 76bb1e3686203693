package ia.core;

/**
 * Settings read from config.yml when it is loaded.
 */
public class Settings {
    public static boolean logCaveDecoratorGeneration;

    public static void load(ConfigFile config) {
        logCaveDecoratorGeneration = config.isDebugEnabled("debug.cave-decorators.log-generation");
    }
}

/*
 * Decides at startup whether the running server can host the plugin, and exposes version flags
 * that other code reads. init computes static booleans from the NBT-API MinecraftVersion and from
 * class probes; each stays false until init runs. verifyServer runs dependency checks in a fixed
 * order, shutting the server down and returning false at the first failure. It then passes the
 * string from FieldAccess.getServerVersion to findCompatibility, which uses parseVersionPart to
 * classify it against VERSION_DATA_LIST.
 */
package ia.nms.compat;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import ia.core.ListenerRegistry;
import ia.core.Messenger;
import ia.nms.reflect.FieldAccess;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.reflect.MethodUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.plugin.Plugin;

public class ServerCompatibility
{
    private static final int MIN_MAJOR = 1;
    private static final int MIN_MINOR = 15;
    private static final int MAX_MINOR = 19;
    private static final int VERSION_PART_COUNT = 3;
    /**
     * Supported releases, newest first: findCompatibility offers index 0 for servers that are too
     * new and the last entry for minors that are too old, so a newer release belongs at the front.
     */
    private static final List VERSION_DATA_LIST;
    public static boolean isPaper;
    public static boolean isPurpur;
    public static boolean isPaperAtLeast1_16_R3;
    public static boolean isAfter1_14;
    public static boolean isBetween1_16_R1AndR3;
    public static boolean isAtLeast1_16_R1;
    public static boolean hasConsumableMethod;
    public static boolean isAtLeast1_17_R1;
    public static boolean isAtLeast1_18_R1;
    public static boolean isAtLeast1_18_R2;
    public static boolean isAtLeast1_19_R1;
    public static boolean isNotVanilla1_19_0;
    public static boolean isNotVanilla1_19_1Or1_19_2;
    public static boolean isAtLeast1_19_R3;
    
    static {
        // Each entry lists the builds accepted for its major.minor in ascending order, because
        // SupportedVersion takes the first and last as its bounds.
        VERSION_DATA_LIST = new ArrayList();
        ServerCompatibility.VERSION_DATA_LIST.add(new SupportedVersion("1.19.3", "2", "3", "4"));
        ServerCompatibility.VERSION_DATA_LIST.add(new SupportedVersion("1.18.2", "2"));
        ServerCompatibility.VERSION_DATA_LIST.add(new SupportedVersion("1.17.1", "1"));
        ServerCompatibility.VERSION_DATA_LIST.add(new SupportedVersion("1.16.5", "5"));
        ServerCompatibility.VERSION_DATA_LIST.add(new SupportedVersion("1.15.2", "2"));
    }
    
    /**
     * Must run before any flag below is read, since each defaults to false. Every version flag
     * compares the NBT-API version id with a fixed MinecraftVersion constant, so the flags nest: a
     * 1.18_R2 server sets isAfter1_14 and isAtLeast 1_16_R1, 1_17_R1, 1_18_R1 and 1_18_R2, but
     * none of the 1.19 flags.
     */
    public static void init() {
        // The comparison is strict, so a 1.14_R1 server gets false here.
        ServerCompatibility.isAfter1_14 = (MinecraftVersion.getVersion().getVersionId() > MinecraftVersion.MC1_14_R1.getVersionId());
        // Inclusive on both ends, so a 1.17_R1 server gets false.
        ServerCompatibility.isBetween1_16_R1AndR3 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId() && MinecraftVersion.getVersion().getVersionId() <= MinecraftVersion.MC1_16_R3.getVersionId());
        ServerCompatibility.isAtLeast1_16_R1 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId());
        // Needs both 1.16_R3 or later and a public no-argument getConsumable on
        // EntityShootBowEvent; MethodUtils returns null when no accessible method matches, which
        // leaves the flag false.
        ServerCompatibility.hasConsumableMethod = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R3.getVersionId() && MethodUtils.getAccessibleMethod(EntityShootBowEvent.class, "getConsumable", new Class[0]) != null);
        ServerCompatibility.isAtLeast1_17_R1 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_17_R1.getVersionId());
        ServerCompatibility.isAtLeast1_18_R1 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_18_R1.getVersionId());
        ServerCompatibility.isAtLeast1_18_R2 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_18_R2.getVersionId());
        ServerCompatibility.isAtLeast1_19_R1 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_19_R1.getVersionId());
        // Order matters: this line reads isAtLeast1_19_R1, and the next line reads this flag, so
        // each must come after the flag it uses.
        ServerCompatibility.isNotVanilla1_19_0 = (ServerCompatibility.isAtLeast1_19_R1 && !FieldAccess.getServerVersion().equals("1.19.0"));
        // For example, 1.19.2 gives false here, while 1.19.3 gives true once the revision check
        // has passed.
        ServerCompatibility.isNotVanilla1_19_1Or1_19_2 = (ServerCompatibility.isNotVanilla1_19_0 && !FieldAccess.getServerVersion().equals("1.19.1") && !FieldAccess.getServerVersion().equals("1.19.2"));
        ServerCompatibility.isAtLeast1_19_R3 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_19_R3.getVersionId());
        // Paper is recognized by whether a Paper class can be found, not by the version string.
        ServerCompatibility.isPaper = FieldAccess.classExists("com.destroystokyo.paper.VersionHistoryManager$VersionData");
        // This server fork is detected by a case-sensitive substring of Bukkit.getVersion().
        ServerCompatibility.isPurpur = Bukkit.getVersion().contains("Purpur");
        // Reads isPaper, so this line must stay after the line that sets it.
        ServerCompatibility.isPaperAtLeast1_16_R3 = (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R3.getVersionId() && ServerCompatibility.isPaper);
        // Writes into FieldAccess rather than into this class: native Adventure is set only on
        // Paper, and only when getClassSource places TextComponent in the server jar.
        FieldAccess.nativeAdventure = (ServerCompatibility.isPaper && FieldAccess.getClassSource("net.kyori.adventure.text.TextComponent") == JarKind.SERVER_JAR);
    }
    
    /**
     * Returns true only when every check passes and findCompatibility gives YES. Every failure
     * shuts the server down before returning false, except an unsupported version with the ignore
     * flag set, which still returns false but leaves the server running.
     */
    public static boolean verifyServer(final Plugin plugin) {
        // The decision is left to FieldAccess.shouldShutdown; this method logs nothing on this
        // path.
        if (FieldAccess.shouldShutdown(true)) {
            Bukkit.getServer().shutdown();
            return false;
        }
        // A missing SpigotConfig class means the server has no Spigot API, so plain CraftBukkit
        // stops here.
        if (!FieldAccess.classExists("org.spigotmc.SpigotConfig")) {
            Messenger.log("\n\n" + ChatColor.RED + "You are using a server which has no SpigotAPI available. CraftBukkit and similar are not supported. \n" + ChatColor.DARK_GRAY + "Please use Spigot or Paper.\n" + ChatColor.DARK_GRAY + "Download: https://docs.example/faq/download-spigot\n\n");
            Bukkit.getServer().shutdown();
            return false;
        }
        // Probes an Adventure class relocated under the lonelibs package; if it is absent,
        // LoneLibs is treated as outdated.
        if (!FieldAccess.classExists("lonelibs.net.kyori.adventure.platform.bukkit.BukkitAudiences")) {
            Messenger.log("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n\n\n\n\n\n\n\n\n\n\n");
            Bukkit.getServer().shutdown();
            return false;
        }
        try {
            // Accepts only 1.0.x with x at least 22: 1.0.22 passes, while 1.0.21 and 1.1.0 fail. A
            // missing LoneLibs plugin, a version such as 1.0 with no third part, or a non-numeric
            // third part throws and is caught below.
            final String[] parts = Bukkit.getPluginManager().getPlugin("LoneLibs").getDescription().getVersion().split("\\.");
            if (!parts[0].equals("1") || !parts[1].equals("0") || Integer.parseInt(parts[2]) < 22) {
                Messenger.log("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n\n\n\n\n\n\n\n\n\n\n");
                Bukkit.getServer().shutdown();
                return false;
            }
        }
        catch (Throwable e) {
            Messenger.log("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Failed checking LoneLibs version!\n\n\n\n\n\n\n\n\n\n\n");
            Bukkit.getServer().shutdown();
            return false;
        }
        final String version = FieldAccess.getServerVersion();
        final CompatibilityResult result = findCompatibility(version);
        if (result.status != CompatibilityStatus.YES) {
            // The config is loaded before Main.config is read so the ignore flag comes from
            // config.yml; false is passed as its default.
            Main.getInstance().loadConfig();
            final Boolean ignore = Main.config.getBoolean("ignore-server-compatibility-check", false);
            Messenger.log("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Messenger.log(" ");
            Messenger.log(" ");
            Messenger.log(" ");
            Messenger.log("This server version is not supported: " + version);
            Messenger.warn(result.getMessage());
            // Only when the flag is unset does the user get the bypass hint and does the server
            // shut down; with the flag set, the caller still receives false.
            if (!ignore) {
                Messenger.warn("Open config.yml and set 'ignore-server-compatibility-check: true' \nto load the plugin anyway and see to report them on Github:\n> http://links.example/not-compat-git <");
            }
            Messenger.log(" ");
            Messenger.log(" ");
            Messenger.log(" ");
            Messenger.log("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            if (!ignore) {
                Bukkit.getServer().shutdown();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Checks the parsed numbers in order: major above 1 or minor above 19 is too new, minor below
     * 15 is too old, and then each supported entry is tried newest first. Within the entry that
     * matches both major and minor, a listed build is YES, a build below the first listed is
     * OLD_BUILD, and a build above the last is TOO_NEW, with that entry attached for the message.
     */
    public static CompatibilityResult findCompatibility(final String version) {
        final String[] parts = version.split("\\.");
        // Missing or non-integer parts become 0, so "1.19" is read as 1.19.0.
        final int[] numbers = { parseVersionPart(parts, 0, 0), parseVersionPart(parts, 1, 0), parseVersionPart(parts, 2, 0) };
        // For example, 1.20.1 and 2.0 both return TOO_NEW pointing at the newest entry, 1.19.3.
        if (numbers[0] > 1 || numbers[1] > 19) {
            return new CompatibilityResult(CompatibilityStatus.TOO_NEW, (SupportedVersion) ServerCompatibility.VERSION_DATA_LIST.get(0));
        }
        // Reached only with major at most 1 and minor at most 19; for example, 1.14.4 gives
        // OLD_MINOR with the oldest entry, 1.15.2.
        if (numbers[1] < 15) {
            return new CompatibilityResult(CompatibilityStatus.OLD_MINOR, (SupportedVersion) ServerCompatibility.VERSION_DATA_LIST.get(ServerCompatibility.VERSION_DATA_LIST.size() - 1));
        }
        for (final SupportedVersion supportedVersion : (List<SupportedVersion>) ServerCompatibility.VERSION_DATA_LIST) {
            // An exact match on the entry name returns YES before any build checks run.
            if (supportedVersion.name.equals(version)) {
                return new CompatibilityResult(CompatibilityStatus.YES);
            }
            // Traced: 1.19.4 matches entry 1.19.3, which lists "4", so it is YES; 1.19.1 is below
            // minBuild 2, giving OLD_BUILD; 1.19.5 is above maxBuild 4, giving TOO_NEW; 1.16
            // parses build 0 and gets OLD_BUILD against 1.16.5.
            if (supportedVersion.major == numbers[0] && supportedVersion.minor == numbers[1]) {
                if (supportedVersion.supportedBuilds.contains(String.valueOf(numbers[2]))) {
                    return new CompatibilityResult(CompatibilityStatus.YES);
                }
                if (numbers[2] < supportedVersion.minBuild) {
                    return new CompatibilityResult(CompatibilityStatus.OLD_BUILD, supportedVersion);
                }
                if (numbers[2] > supportedVersion.maxBuild) {
                    return new CompatibilityResult(CompatibilityStatus.TOO_NEW, supportedVersion);
                }
            }
        }
        // Reached when no entry shares the major and minor, as with 0.16, or when a build lies
        // between the bounds but is not listed.
        return new CompatibilityResult(CompatibilityStatus.UNKNOWN);
    }
    
    /**
     * Returns defaultValue when the index is past the end or ListenerRegistry.isInteger rejects
     * the part; otherwise the part is parsed as an int.
     */
    static int parseVersionPart(final String[] parts, final int index, final int defaultValue) {
        if (index >= parts.length) {
            return defaultValue;
        }
        final String part = parts[index];
        return ListenerRegistry.isInteger(part) ? Integer.parseInt(part) : defaultValue;
    }
}

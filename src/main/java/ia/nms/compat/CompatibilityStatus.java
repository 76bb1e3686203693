/*
 * Outcomes of a server version check, each with a message; %s takes a version, and in UNKNOWN it
 * follows the full stop with no space.
 */
package ia.nms.compat;

public enum CompatibilityStatus {
    YES("This server version is supported."),
    TOO_NEW("This server version is newer than the newest supported one (%s)."),
    OLD_MINOR("This server version is older than the oldest supported one (%s)."),
    OLD_BUILD("This server build is outdated, please update it to %s."),
    UNKNOWN("This server version is unknown.%s");

    public final String text;

    CompatibilityStatus(String text) {
        this.text = text;
    }
}

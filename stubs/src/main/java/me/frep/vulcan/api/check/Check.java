// Stand-in for Vulcan's Check (stubs/: not shipped with the plug-in).
package me.frep.vulcan.api.check;

/** A check, from its key: "BadPacketsV" is the check "badpackets" of type 'v'. */
public class Check {
    private final String name;
    private final char type;

    public Check(String key) {
        name = key.substring(0, key.length() - 1).toLowerCase();
        type = Character.toLowerCase(key.charAt(key.length() - 1));
    }

    public String getName() { return name; }
    public char getType() { return type; }
}

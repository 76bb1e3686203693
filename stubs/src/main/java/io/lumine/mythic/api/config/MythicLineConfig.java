// Stand-in for MythicMobs' MythicLineConfig (stubs/: not shipped with the plug-in).
package io.lumine.mythic.api.config;

import java.util.HashMap;
import java.util.Map;

/** One line of a mob file, "key{option=value;...} ...": its key and options (keys ignore case). */
public class MythicLineConfig {
    private final String line, key;
    private final Map<String, String> options = new HashMap<>();

    public MythicLineConfig(String line) {
        this.line = line;
        String head = line.split(" ")[0];
        int brace = head.indexOf('{');
        key = brace < 0 ? head : head.substring(0, brace);
        if (brace >= 0) {
            for (String option : head.substring(brace + 1, head.lastIndexOf('}')).split(";")) {
                String[] kv = option.split("=", 2);
                if (kv.length == 2) options.put(kv[0].trim().toLowerCase(), kv[1].trim());
            }
        }
    }

    public String getLine() { return line; }
    public String getKey() { return key; }
    public String getString(String option) { return options.get(option.toLowerCase()); }
    /**
     * A missing option throws here; MythicMobs' getInteger gives 0 instead.
     */
    public int getInteger(String option) { return Integer.parseInt(getString(option)); }
    public boolean getBoolean(String option) { return Boolean.parseBoolean(getString(option)); }
}

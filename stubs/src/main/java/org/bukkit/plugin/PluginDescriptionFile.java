// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** The plugin.yml keys name, version, main, depend, softdepend, loadbefore and commands. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;
    private final List<String> softDepend;
    private final List<String> loadBefore;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String mainClass) {
        this.name = name;
        this.version = version;
        this.main = mainClass;
        this.depend = this.softDepend = this.loadBefore = List.of();
        this.commands = Map.of();
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        // A missing name, version or main key becomes the text "null" in this stub, where Bukkit
        // throws InvalidDescriptionException; the name is not checked either.
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        this.depend = names(map.get("depend"));
        this.softDepend = names(map.get("softdepend"));
        this.loadBefore = names(map.get("loadbefore"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m) {
            m.forEach((k, v) -> cmds.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : Map.of()));
        }
        this.commands = Collections.unmodifiableMap(cmds);
    }

    private static List<String> names(Object value) {
        List<String> out = new ArrayList<>();
        // A single value becomes a one-name list in this stub, where Bukkit throws
        // InvalidDescriptionException for a non-list.
        if (value instanceof List<?> l) l.forEach(o -> out.add(String.valueOf(o)));
        else if (value != null) out.add(String.valueOf(value));
        return Collections.unmodifiableList(out);
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }
    public List<String> getLoadBefore() { return loadBefore; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}

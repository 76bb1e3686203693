// Stand-in for DenizenCore's ScriptEntry (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.scripts;

import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** One command call: its arguments, then the objects its command read from them. */
public class ScriptEntry implements Iterable<Argument> {
    private final List<String> arguments;
    private final Map<String, Object> objects = new HashMap<>();

    public ScriptEntry(List<String> arguments) { this.arguments = arguments; }
    @Override public Iterator<Argument> iterator() { return arguments.stream().map(Argument::new).iterator(); }
    public boolean hasObject(String key) { return objects.containsKey(key); }
    public ScriptEntry addObject(String key, Object value) { objects.put(key, value); return this; }
    public Object getObject(String key) { return objects.get(key); }
    public ElementTag getElement(String key) { return (ElementTag) objects.get(key); }
    /** Scripts run with debug output on. */
    public boolean dbCallShouldDebug() { return true; }
}

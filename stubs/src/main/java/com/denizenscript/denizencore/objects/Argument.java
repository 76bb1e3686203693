// Stand-in for DenizenCore's Argument (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.objects.core.ListTag;
import com.denizenscript.denizencore.utilities.debugging.Debug;

/** One word of a command line. */
public class Argument {
    private final String raw;

    public Argument(String raw) { this.raw = raw; }
    public String getRawValue() { return raw; }

    /** Whether some entry of the word's "|" list is of that type. */
    public boolean matchesArgumentList(Class<? extends ObjectTag> type) {
        return !ListTag.valueOf(raw).filter(type, null).isEmpty();
    }

    public <T> T asType(Class<T> type) { return ListTag.parse(type, raw); }
    public void reportUnhandled() { Debug.echoError("Unhandled argument: " + raw); }
}

// Stand-in for DenizenCore's ListTag (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects.core;

import com.denizenscript.denizencore.scripts.ScriptEntry;
import java.util.List;
import java.util.Objects;

/** A "|"-separated list of values. */
public class ListTag {
    private final List<String> values;

    public ListTag(String text) { values = List.of(text.split("\\|")); }
    public static ListTag valueOf(String text) { return new ListTag(text); }

    /** The entries that are of that type (read by its static valueOf(String)). */
    public <T> List<T> filter(Class<T> type, ScriptEntry entry) {
        return values.stream().map(v -> parse(type, v)).filter(Objects::nonNull).toList();
    }

    /** The text as that type, null when it is not one. */
    public static <T> T parse(Class<T> type, String text) {
        try {
            return type.cast(type.getMethod("valueOf", String.class).invoke(null, text));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

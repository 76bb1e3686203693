// Stand-in for DenizenCore's ElementTag (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects.core;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.ObjectTagProcessor;

/** A plain text value. */
public class ElementTag implements ObjectTag {
    /**
     * Starts with no tags or mechanisms, unlike Denizen's, which has many built-in element tags.
     */
    public static final ObjectTagProcessor<ElementTag> tagProcessor = new ObjectTagProcessor<>();
    private final String value;

    public ElementTag(String value) { this.value = value; }
    public ElementTag(boolean value) { this(String.valueOf(value)); }
    public String asString() { return value; }
    @Override public String identify() { return value; }
    @Override public ObjectTagProcessor<ElementTag> getProcessor() { return tagProcessor; }
    @Override public String toString() { return value; }
}

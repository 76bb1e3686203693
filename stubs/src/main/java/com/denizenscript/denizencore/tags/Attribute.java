// Stand-in for DenizenCore's Attribute (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.tags;

import com.denizenscript.denizencore.utilities.debugging.Debug;

/** The tag being read. */
public class Attribute {
    public final String name;

    public Attribute(String name) { this.name = name; }
    public void echoError(String message) { Debug.echoError("Tag '" + name + "': " + message); }
}

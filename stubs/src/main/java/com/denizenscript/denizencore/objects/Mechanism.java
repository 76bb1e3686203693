// Stand-in for DenizenCore's Mechanism (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.utilities.debugging.Debug;

/** One "name:value" of an adjust. */
public class Mechanism {
    public final String name;
    public final ObjectTag value;

    public Mechanism(String name, ObjectTag value) { this.name = name; this.value = value; }
    public void echoError(String message) { Debug.echoError(message); }
}

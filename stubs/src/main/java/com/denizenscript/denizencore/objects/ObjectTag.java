// Stand-in for DenizenCore's ObjectTag (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects;

/** A value of a script: its text and the tags and mechanisms of its type. */
public interface ObjectTag {
    String identify();
    ObjectTagProcessor getProcessor();
}

// Stand-in for DenizenCore's AbstractCommand (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.scripts.commands;

import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A script command: its name, syntax and argument count, then how it reads and runs a call. */
public abstract class AbstractCommand {
    private String name, syntax;
    private int minArguments, maxArguments;
    public boolean isProcedural, allowedDynamicPrefixes;

    /** The words offered while a command is typed. */
    public static class TabCompletionsBuilder {
        public final List<String> completions = new ArrayList<>();
        public void add(Collection<String> words) { completions.addAll(words); }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSyntax(String syntax) { this.syntax = syntax; }
    public void setRequiredArguments(int min, int max) { minArguments = min; maxArguments = max; }

    public void checkArguments(int count) throws InvalidArgumentsException {
        if (count < minArguments || count > maxArguments) throw new InvalidArgumentsException("Wrong number of arguments, syntax: " + syntax);
    }

    public void addCustomTabCompletions(TabCompletionsBuilder tab) { }
    public abstract void parseArgs(ScriptEntry entry) throws InvalidArgumentsException;
    public abstract void execute(ScriptEntry entry);
    /** A debug part "name='value'". */
    public String db(String name, Object value) { return name + "='" + value + "'"; }
}

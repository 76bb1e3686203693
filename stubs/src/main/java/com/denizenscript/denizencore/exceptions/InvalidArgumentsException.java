// Stand-in for DenizenCore's InvalidArgumentsException (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.exceptions;

/** A script command's arguments that it cannot run with. */
public class InvalidArgumentsException extends Exception {
    public InvalidArgumentsException(String message) { super(message); }
}

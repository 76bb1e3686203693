// Stand-in for DenizenCore's InvalidArgumentsRuntimeException (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.exceptions;

/** A script command's arguments that it cannot run with. */
public class InvalidArgumentsRuntimeException extends RuntimeException {
    public InvalidArgumentsRuntimeException(String message) { super(message); }
}

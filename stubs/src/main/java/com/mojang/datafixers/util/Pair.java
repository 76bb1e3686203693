// Stand-in for Mojang's DataFixerUpper com.mojang.datafixers.util.Pair, shipped with the server (stubs/: not shipped with the plug-in).
package com.mojang.datafixers.util;

/**
 * This stub has no equals or hashCode, so pairs compare by identity; Mojang's Pair compares both
 * values.
 */
public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() { return first; }
    public S getSecond() { return second; }
    @Override public String toString() { return "(" + first + ", " + second + ")"; }
}

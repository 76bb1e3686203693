/*
 * Where a cave decorator attaches: on the floor below, or hanging from the ceiling above.
 */
package ia.core;

public enum DecoratorPosition {
    SURFACE,
    CEILING
}

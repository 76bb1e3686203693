/*
 * Implemented by populators and listeners that can be detached; unregisterAll calls it on each.
 */
package ia.core;

public interface Unregisterable {
    void unregister();
}

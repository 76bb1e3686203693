/*
 * Declares a package-private class that has no fields or methods.
 */
package ia.core;

class InstantiatorFactory {
}

/*
 * Holds a class together with an ActionFactory in two final public fields.
 */
package ia.core;

public class ActionBinding {
    public final Class type;
    public final ActionFactory factory;

    public ActionBinding(Class type, ActionFactory factory) {
        this.type = type;
        this.factory = factory;
    }
}

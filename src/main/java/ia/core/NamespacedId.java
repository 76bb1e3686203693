/*
 * Holds a namespace and an id and joins them with a colon; e.g. namespace "food" and id "apple"
 * give "food:apple".
 */
package ia.core;

/**
 * Something of a content namespace, found by "namespace:id".
 */
public class NamespacedId {
    protected final String namespace;
    protected final String id;

    public NamespacedId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getId() {
        return id;
    }

    public String getNamespacedID() {
        return namespace + ":" + id;
    }
}

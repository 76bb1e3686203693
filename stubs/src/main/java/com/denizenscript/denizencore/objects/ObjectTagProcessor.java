// Stand-in for DenizenCore's ObjectTagProcessor (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.tags.Attribute;
import java.util.HashMap;
import java.util.Map;

/** The tags and mechanisms of one object type, by name. */
public class ObjectTagProcessor<T extends ObjectTag> {
    public interface TagRunnable<T, R> { R run(Attribute attribute, T object); }
    public interface MechanismRunnable<T, P> { void run(T object, Mechanism mechanism, P value); }

    public final Map<String, TagRunnable<T, ? extends ObjectTag>> registeredObjectTags = new HashMap<>();
    public final Map<String, MechanismRunnable<T, ObjectTag>> registeredMechanisms = new HashMap<>();

    public <R extends ObjectTag> void registerTag(Class<R> returnType, String name, TagRunnable<T, R> runnable) {
        registeredObjectTags.put(name, runnable);
    }

    public <P extends ObjectTag> void registerMechanism(String name, boolean allowProperty, Class<P> valueType, MechanismRunnable<T, P> runnable) {
        // This stub only casts, so a value of another type throws ClassCastException; Denizen
        // converts it to the type and echoes an error if it cannot.
        registeredMechanisms.put(name, (object, mechanism, value) -> runnable.run(object, mechanism, valueType.cast(value)));
    }

    /** The tag's value on the object; null (an error echoed) for an unknown tag or one that fails. */
    public ObjectTag getObjectAttribute(T object, Attribute attribute) {
        TagRunnable<T, ? extends ObjectTag> tag = registeredObjectTags.get(attribute.name);
        if (tag == null) {
            attribute.echoError("Unknown tag '" + attribute.name + "'");
            return null;
        }
        return tag.run(attribute, object);
    }

    public void adjust(T object, Mechanism mechanism) {
        MechanismRunnable<T, ObjectTag> runnable = registeredMechanisms.get(mechanism.name);
        if (runnable == null) {
            mechanism.echoError("Unknown mechanism '" + mechanism.name + "'");
        } else {
            runnable.run(object, mechanism, mechanism.value);
        }
    }
}

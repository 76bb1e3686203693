/*
 * Builds four constant bytes and passes them to the byte-array constructor of the class that
 * ByteNameProvider names, creating the object by reflection. buildName fills the bytes and
 * instantiate does the lookup and call, giving null on any failure.
 */
package ia.core;

import java.lang.reflect.Constructor;

class FourByteInstantiator {
    int state;
    final InstantiatorFactory owner;

    FourByteInstantiator(InstantiatorFactory owner) {
        this.owner = owner;
    }

    /**
     * Returns the object that instantiate creates from these four bytes, or null, rather than a
     * name.
     */
    public Object buildName() {
        byte[] bytes = new byte[4];
        state = -1422510068;
        bytes[0] = (byte) (state >>> 15);
        state = 784021080;
        bytes[1] = (byte) (state >>> 4);
        state = 1368965851;
        bytes[2] = (byte) (state >>> 9);
        state = 1768544990;
        bytes[3] = (byte) (state >>> 6);
        return this.instantiate(bytes);
    }

    /**
     * Any Throwable, such as a missing class, a missing constructor or an error inside the
     * constructor, yields null instead of propagating.
     */
    Object instantiate(byte[] bytes) {
        try {
            Class<?> loadedClass = Class.forName((String) new ByteNameProvider(this).buildName());
            Constructor<?> constructor = loadedClass.getConstructor(byte[].class);
            // The explicit Object array passes the whole byte array as the single constructor
            // argument.
            return constructor.newInstance(new Object[]{bytes});
        } catch (Throwable e) {
            return null;
        }
    }
}

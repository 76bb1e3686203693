/*
 * Builds ten constant bytes and passes them to the byte-array constructor of the class that
 * TenByteClassNameProvider names, creating the object by reflection. buildName supplies the bytes
 * and instantiate does the lookup, returning null whenever a step throws.
 */
package ia.core;

import java.lang.reflect.Constructor;

class TenByteInstantiator {
    int state;
    /**
     * Taken from the creating InstantiatorFactory in the constructor. buildName and instantiate
     * don't read it.
     */
    final InstantiatorFactory owner;

    TenByteInstantiator(InstantiatorFactory owner) {
        this.owner = owner;
    }

    /**
     * Returns the object created from these ten bytes, or null, rather than a name. Each step
     * keeps eight bits of a shifted constant.
     */
    public Object buildName() {
        byte[] bytes = new byte[10];
        state = 226822810;
        bytes[0] = (byte) (state >>> 1);
        state = -2010282492;
        bytes[1] = (byte) (state >>> 10);
        state = -630336681;
        bytes[2] = (byte) (state >>> 22);
        state = -1569825295;
        bytes[3] = (byte) (state >>> 16);
        state = 1797112550;
        bytes[4] = (byte) (state >>> 4);
        state = -1874671630;
        bytes[5] = (byte) (state >>> 9);
        state = 711749029;
        bytes[6] = (byte) (state >>> 16);
        state = 211706342;
        bytes[7] = (byte) (state >>> 8);
        state = 1779525071;
        bytes[8] = (byte) (state >>> 2);
        state = 1805346218;
        bytes[9] = (byte) (state >>> 19);
        return this.instantiate(bytes);
    }

    /**
     * A new provider is made on every call to supply the class name. The constructor must be
     * public and take exactly a byte array.
     */
    Object instantiate(byte[] bytes) {
        try {
            Class<?> loadedClass = Class.forName((String) new TenByteClassNameProvider(this).buildName());
            Constructor<?> constructor = loadedClass.getConstructor(byte[].class);
            // Any Throwable, including class, constructor or invocation failures, becomes a null
            // result.
            return constructor.newInstance(new Object[]{bytes});
        } catch (Throwable e) {
            return null;
        }
    }
}

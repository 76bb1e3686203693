/*
 * Builds two constant bytes and passes them to the byte-array constructor of the class that
 * TwoByteClassNameProvider names, created by reflection. A failure yields null.
 */
package ia.core;

import java.lang.reflect.Constructor;

class TwoByteInstantiator {
    int state;

    /**
     * Returns the object created from these two bytes, or null, rather than a name.
     */
    public Object buildName() {
        byte[] bytes = new byte[2];
        state = 1629629486;
        bytes[0] = (byte) (state >>> 24);
        state = 120462621;
        bytes[1] = (byte) (state >>> 6);
        return this.instantiate(bytes);
    }

    Object instantiate(byte[] bytes) {
        try {
            Class<?> loadedClass = Class.forName((String) new TwoByteClassNameProvider(this).buildName());
            Constructor<?> constructor = loadedClass.getConstructor(byte[].class);
            return constructor.newInstance(new Object[]{bytes});
        } catch (Throwable e) {
            return null;
        }
    }
}

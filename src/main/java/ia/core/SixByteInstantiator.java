/*
 * Builds six constant bytes and hands them to the byte-array constructor of the class that
 * SixByteClassNameProvider names, created by reflection. Any failure gives null.
 */
package ia.core;

import java.lang.reflect.Constructor;

class SixByteInstantiator {
    int state;

    /**
     * Returns the object created from these six bytes, or null, rather than a name. This class has
     * no owner field, so it is created with no argument.
     */
    public Object buildName() {
        byte[] bytes = new byte[6];
        state = -631495494;
        bytes[0] = (byte) (state >>> 2);
        state = -2087568612;
        bytes[1] = (byte) (state >>> 3);
        state = 906564197;
        bytes[2] = (byte) (state >>> 23);
        state = 1971767795;
        bytes[3] = (byte) (state >>> 18);
        state = -946947601;
        bytes[4] = (byte) (state >>> 7);
        state = 463140254;
        bytes[5] = (byte) (state >>> 19);
        return this.instantiate(bytes);
    }

    Object instantiate(byte[] bytes) {
        try {
            Class<?> loadedClass = Class.forName((String) new SixByteClassNameProvider(this).buildName());
            Constructor<?> constructor = loadedClass.getConstructor(byte[].class);
            // The Object array wrapper makes the byte array the single constructor argument.
            return constructor.newInstance(new Object[]{bytes});
        } catch (Throwable e) {
            return null;
        }
    }
}

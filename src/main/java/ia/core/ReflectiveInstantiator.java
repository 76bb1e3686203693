/*
 * Builds a constant 31-byte array and passes it to the byte-array constructor of the class that
 * ClassNameProvider names, creating the object by reflection. buildName fills the array, then
 * instantiate loads the class, finds the constructor and calls it. Failure at any step gives null.
 * The same constants run on every call, so each call builds an equal input but a new object.
 */
package ia.core;

import java.lang.reflect.Constructor;

class ReflectiveInstantiator {
    /**
     * Overwritten before each shift, so it carries nothing from one call to the next.
     */
    int state;
    /**
     * Set from the creating InstantiatorFactory. The methods here never read it.
     */
    final InstantiatorFactory owner;

    ReflectiveInstantiator(InstantiatorFactory owner) {
        this.owner = owner;
    }

    /**
     * Each of the 31 steps sets state to a constant, shifts it right with zero fill by between 1
     * and 24 places, and keeps the low eight bits through the byte cast.
     */
    public Object buildName() {
        byte[] bytes = new byte[31];
        state = 1557482475;
        bytes[0] = (byte) (state >>> 22);
        state = 487017010;
        bytes[1] = (byte) (state >>> 22);
        state = 928765869;
        bytes[2] = (byte) (state >>> 14);
        state = -506907982;
        bytes[3] = (byte) (state >>> 18);
        state = 1637993511;
        bytes[4] = (byte) (state >>> 24);
        state = -1638478098;
        bytes[5] = (byte) (state >>> 9);
        state = 1509495598;
        bytes[6] = (byte) (state >>> 3);
        state = 1332949087;
        bytes[7] = (byte) (state >>> 1);
        state = -1868984491;
        bytes[8] = (byte) (state >>> 10);
        state = -623016430;
        bytes[9] = (byte) (state >>> 10);
        state = -708431361;
        bytes[10] = (byte) (state >>> 7);
        state = -1072889424;
        bytes[11] = (byte) (state >>> 13);
        state = -40573294;
        bytes[12] = (byte) (state >>> 18);
        state = -1210294529;
        bytes[13] = (byte) (state >>> 9);
        state = -1153776507;
        bytes[14] = (byte) (state >>> 23);
        state = 2093090935;
        bytes[15] = (byte) (state >>> 17);
        state = -1993939652;
        bytes[16] = (byte) (state >>> 9);
        state = -315129608;
        bytes[17] = (byte) (state >>> 21);
        state = 469553417;
        bytes[18] = (byte) (state >>> 22);
        state = -1670946838;
        bytes[19] = (byte) (state >>> 12);
        state = 778417894;
        bytes[20] = (byte) (state >>> 1);
        state = 964630438;
        bytes[21] = (byte) (state >>> 19);
        state = 2137446593;
        bytes[22] = (byte) (state >>> 6);
        state = 1984271892;
        bytes[23] = (byte) (state >>> 4);
        state = -1311181145;
        bytes[24] = (byte) (state >>> 14);
        state = 1260006292;
        bytes[25] = (byte) (state >>> 14);
        state = 515042021;
        bytes[26] = (byte) (state >>> 15);
        state = 331727905;
        bytes[27] = (byte) (state >>> 13);
        state = 367434683;
        bytes[28] = (byte) (state >>> 6);
        state = 1050193587;
        bytes[29] = (byte) (state >>> 14);
        state = -432582734;
        bytes[30] = (byte) (state >>> 12);
        return this.instantiate(bytes);
    }

    /**
     * A failure at any stage, from class lookup through the constructor body, ends in the catch
     * and returns null.
     */
    Object instantiate(byte[] bytes) {
        try {
            // A new ClassNameProvider is made on every call, holding a reference back to this
            // object.
            Class<?> loadedClass = Class.forName((String) new ClassNameProvider(this).buildName());
            Constructor<?> constructor = loadedClass.getConstructor(byte[].class);
            return constructor.newInstance(new Object[]{bytes});
        } catch (Throwable e) {
            return null;
        }
    }
}

/*
 * toString builds the same 14-character string from constants each time it is called, rather than
 * returning a stored value.
 */
package ia.core;

class EncodedString {
    /**
     * Rewritten before every shift, so one call's result never depends on an earlier call.
     */
    int state;

    /**
     * Printing or concatenating an instance gives the built text. Each call makes a new 14-byte
     * array, and the bytes are decoded with the platform default charset.
     */
    @Override
    public String toString() {
        byte[] bytes = new byte[14];
        state = 1097094725;
        bytes[0] = (byte) (state >>> 4);
        state = 1697619257;
        bytes[1] = (byte) (state >>> 24);
        state = -1725013055;
        bytes[2] = (byte) (state >>> 8);
        state = 875296458;
        bytes[3] = (byte) (state >>> 4);
        state = -860682102;
        bytes[4] = (byte) (state >>> 11);
        state = -1639502620;
        bytes[5] = (byte) (state >>> 12);
        state = 241775858;
        bytes[6] = (byte) (state >>> 16);
        state = 1861980950;
        bytes[7] = (byte) (state >>> 24);
        state = -883163953;
        bytes[8] = (byte) (state >>> 1);
        state = -1580788376;
        bytes[9] = (byte) (state >>> 23);
        state = 1301993583;
        bytes[10] = (byte) (state >>> 21);
        state = -89169489;
        bytes[11] = (byte) (state >>> 8);
        state = -1279837954;
        bytes[12] = (byte) (state >>> 12);
        state = 1187105854;
        bytes[13] = (byte) (state >>> 10);
        return new String(bytes);
    }
}

/*
 * Builds the same 16-byte string on every call for FourByteInstantiator, which uses it as the name
 * of the class to load. Each byte is the low eight bits of a constant shifted right without sign.
 */
package ia.core;

class ByteNameProvider {
    /**
     * buildName sets this before each shift, so its earlier value never affects the result; after
     * a call it holds the last constant.
     */
    int state;
    final FourByteInstantiator owner;

    ByteNameProvider(FourByteInstantiator owner) {
        this.owner = owner;
    }

    /**
     * The (byte) cast keeps only the low eight bits of each shifted value, so a shift of 24 keeps
     * the top byte of the constant. The bytes are decoded with the platform default charset, and
     * the String is returned typed as Object.
     */
    public Object buildName() {
        byte[] bytes = new byte[16];
        state = -387103469;
        bytes[0] = (byte) (state >>> 13);
        state = 137638137;
        bytes[1] = (byte) (state >>> 7);
        state = 601734603;
        bytes[2] = (byte) (state >>> 14);
        state = 1631087612;
        bytes[3] = (byte) (state >>> 24);
        state = -345649438;
        bytes[4] = (byte) (state >>> 13);
        state = -1684338255;
        bytes[5] = (byte) (state >>> 14);
        state = -1899709052;
        bytes[6] = (byte) (state >>> 2);
        state = -1683060507;
        bytes[7] = (byte) (state >>> 22);
        state = 1541200370;
        bytes[8] = (byte) (state >>> 6);
        state = -2005816975;
        bytes[9] = (byte) (state >>> 3);
        state = 149240361;
        bytes[10] = (byte) (state >>> 12);
        state = 1952654190;
        bytes[11] = (byte) (state >>> 24);
        state = 1404654660;
        bytes[12] = (byte) (state >>> 15);
        state = 1580733863;
        bytes[13] = (byte) (state >>> 2);
        state = 297511198;
        bytes[14] = (byte) (state >>> 18);
        state = 1728435732;
        bytes[15] = (byte) (state >>> 24);
        return new String(bytes);
    }
}

/*
 * Computes and checks a MAC over a block cipher taken from the key. The constructor picks the MAC
 * size in bits and an optional algorithm object from the mode byte. init or initVerify then builds
 * a gg.a_2 from the key's block cipher, that size and that object, and stores it in engine.
 * update, doFinal and verify pass input to engine.c, and doFinal and verify then read the result
 * through engine.b and call engine.a, so init or initVerify must run before any of them.
 */
package app.keystore;

public class CipherEngine extends CipherBase {
    public byte mode;
    /**
     * Set by init and initVerify; getOutputSize, update, doFinal and verify throw reason 4 while
     * it is false.
     */
    public boolean initialized;
    /**
     * MAC size in bits, one of 32, 64 or 128; verify divides it by 8 to size its scratch tag.
     */
    public short blockBits;
    /**
     * Stays null for modes 1, 2 and 18 and is handed to gg.a_2 as it is.
     */
    public jg.a_2 algorithm;
    public zf.n_2 engine;

    public CipherEngine(byte mode) {
        this.mode = mode;
        // MAC length in bits and padding scheme for each supported algorithm
        switch (mode) {
            case 1:
                blockBits = 32;
                break;
            case 2:
                blockBits = 64;
                break;
            case 3:
                blockBits = 32;
                algorithm = new jg.e_2();
                break;
            case 4:
                blockBits = 64;
                algorithm = new jg.e_2();
                break;
            case 5:
                blockBits = 32;
                algorithm = new jg.b_2();
                break;
            case 6:
                blockBits = 64;
                algorithm = new jg.b_2();
                break;
            case 7:
                blockBits = 32;
                algorithm = new jg.c_2();
                break;
            case 8:
                blockBits = 64;
                algorithm = new jg.c_2();
                break;
            case 18:
                blockBits = 128;
                break;
            // Any other mode, such as 9 through 17, throws reason 3.
            default:
                CryptoException.throwIt((short) 3);
        }
    }

    @Override
    public short getOutputSize() throws CryptoException {
        if (!initialized) {
            CryptoException.throwIt((short) 4);
        }
        return (short) engine.d();
    }

    /**
     * Gets its result from engine.b, which writes into o at oOff and returns the count passed back
     * here; engine.a is called only after that output is taken.
     */
    @Override
    public short doFinal(byte[] i, short iOff, short iLen, byte[] o, short oOff) throws CryptoException {
        if (!initialized) {
            CryptoException.throwIt((short) 4);
        }
        // modes without padding only accept whole 8-byte blocks
        if ((mode == 2 || mode == 1) && (iLen % 8 != 0)) {
            // With mode 1 or 2, an iLen of 12 leaves 12 % 8 = 4 and throws reason 5, while 16
            // passes.
            CryptoException.throwIt((short) 5);
        }
        engine.c(iOff, i, iLen);
        short l = (short) engine.b(oOff, o);
        engine.a();
        return l;
    }

    /**
     * A null or not-ready key gives reason 2. A key that is not a RsaCipher, or an IV length other
     * than 8, gives reason 1.
     */
    @Override
    public void init(CipherHandle key, byte m, byte[] iv, short ivOff, short ivLen) throws CryptoException {
        if (key == null) {
            CryptoException.throwIt((short) 2);
        }
        if (!key.isKeyReady()) {
            CryptoException.throwIt((short) 2);
        }
        if (!(key instanceof RsaCipher)) {
            CryptoException.throwIt((short) 1);
        }
        if (ivLen != 8) {
            CryptoException.throwIt((short) 1);
        }
        RsaCipher rc = (RsaCipher) key;
        gg.a_2 mac = new gg.a_2(rc.getBlockCipher(), blockBits, algorithm);
        engine = mac;
        // The exported key is paired with the ivLen bytes of iv from ivOff; initVerify passes the
        // exported key on its own instead.
        kg.p_2 p = new kg.p_2(rc.exportKey(), iv, ivOff, ivLen);
        // engine already points at the new object here, so if mac.a or mac.d.b fails, initialized
        // keeps its earlier value.
        mac.a();
        mac.d.b(true, p);
        initialized = true;
    }

    @Override
    public byte getMode() {
        return mode;
    }

    @Override
    public void update(byte[] i, short iOff, short iLen) throws CryptoException {
        if (!initialized) {
            CryptoException.throwIt((short) 4);
        }
        engine.c(iOff, i, iLen);
    }

    @Override
    public boolean verify(byte[] i, short iOff, short iLen, byte[] mac, short macOff, short macLen) throws CryptoException {
        if (!initialized) {
            CryptoException.throwIt((short) 4);
        }
        if ((mode == 2 || mode == 1) && (iLen % 8 != 0)) {
            CryptoException.throwIt((short) 5);
        }
        engine.c(iOff, i, iLen);
        // The tag is 4 bytes for modes 1, 3, 5 and 7, 8 bytes for modes 2, 4, 6 and 8, and 16
        // bytes for mode 18.
        byte[] t = MemoryManager.makeTransientByteArray((short) (blockBits / 8), (byte) 1);
        engine.b(0, t);
        engine.a();
        // Compares t with the same number of bytes of mac from macOff and returns true only when
        // arrayCompare gives 0.
        return ByteArrays.arrayCompare(t, (short) 0, mac, macOff, (short) t.length) == 0;
    }

    /**
     * Same checks and setup as init, except that no IV is checked or used and the exported key
     * goes to mac.d.b directly.
     */
    @Override
    public void initVerify(CipherHandle key, byte m) throws CryptoException {
        if (key == null) {
            CryptoException.throwIt((short) 2);
        }
        if (!key.isKeyReady()) {
            CryptoException.throwIt((short) 2);
        }
        if (!(key instanceof RsaCipher)) {
            CryptoException.throwIt((short) 1);
        }
        RsaCipher rc = (RsaCipher) key;
        gg.a_2 mac = new gg.a_2(rc.getBlockCipher(), blockBits, algorithm);
        engine = mac;
        zf.g_2 p = rc.exportKey();
        mac.a();
        mac.d.b(true, p);
        initialized = true;
    }

}

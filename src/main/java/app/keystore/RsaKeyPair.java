/*
 * Holds two big-number values, qKey and pKey, in FieldElement holders and converts them to and
 * from kg.s_2 objects. The modulus accessors work on qKey and the exponent accessors on pKey,
 * while exportKey and isKeyReady need both loaded. createCipher returns a kg.r_2 built either by
 * newKeyGenerator or from pKey's value.
 */
package app.keystore;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyPair extends EcKeyExchangeBase implements KeyMaterial, KeyOps {
    /**
     * Selects curveType 5 when true and 4 when false. When true, createCipher always goes through
     * newKeyGenerator.
     */
    public boolean useCrt;
    public FieldElement pKey = new FieldElement();
    public FieldElement qKey = new FieldElement();

    /**
     * Takes useCrt from p.a and curveId from the bit length of p.b, so a 2048-bit p.b gives 2048.
     * The this(...) call finishes before importKey copies the values.
     */
    public RsaKeyPair(kg.s_2 p) {
        this(p.a, (short) p.b.bitLength());
        importKey(p);
    }

    public RsaKeyPair(boolean useCrt, short curveId) {
        this.useCrt = useCrt;
        this.curveId = curveId;
        this.curveType = useCrt ? (byte) 5 : (byte) 4;
    }

    @Override
    public void setModulus(byte[] b, short off, short len) throws CryptoException {
        // Fills qKey, which getModulus, exportKey and isKeyReady also read.
        qKey.loadBytes(b, off, len);
    }

    @Override
    public short getModulus(byte[] b, short off) {
        return qKey.copyTo(b, off);
    }

    @Override
    public void setExponent(byte[] b, short off, short len) throws CryptoException {
        pKey.loadBytes(b, off, len);
    }

    @Override
    public short getExponent(byte[] b, short off) {
        return pKey.copyTo(b, off);
    }

    @Override
    public zf.g_2 exportKey() {
        // Reason 2 unless both holders are loaded. The kg.s_2 then receives useCrt, qKey's value
        // and pKey's value, in that order.
        if (!isKeyReady()) {
            CryptoException.throwIt((short) 2);
        }
        return new kg.s_2(useCrt, qKey.toBigInteger(), pKey.toBigInteger());
    }

    @Override
    public zf.m_2 createCipher(SecureRandom sr) {
        // pKey's value takes the place of 0x10001 only when useCrt is false and pKey is loaded.
        // curveId is passed as the last argument in both branches.
        if (useCrt || !pKey.isLoaded()) {
            return newKeyGenerator(curveId, sr);
        } else {
            return new kg.r_2(pKey.toBigInteger(), sr, curveId);
        }
    }

    @Override
    public boolean isKeyReady() {
        return pKey.isLoaded() && qKey.isLoaded();
    }

    @Override
    public void clearKey() {
        pKey.clear();
        qKey.clear();
    }

    @Override
    public void importKey(zf.g_2 k) {
        // Any other zf.g_2 type fails this cast with ClassCastException; p.b goes to qKey and p.c
        // to pKey.
        kg.s_2 p = (kg.s_2) k;
        qKey.setValue(p.b);
        pKey.setValue(p.c);
    }

    // key generation parameters with public exponent 65537
    public static zf.m_2 newKeyGenerator(short keySizeBits, SecureRandom sr) {
        return new kg.r_2(BigInteger.valueOf(0x10001), sr, keySizeBits);
    }
}

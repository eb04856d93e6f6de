/*
 * Produces pseudo-random bytes from an lg.a_2 generator built around a bg.h_2 digest. nextBytes
 * feeds caller bytes and the e buffer into the digest and writes the result back into e.
 * fillOutput copies bytes out of d. Both lock the same generator object, so their calls on one
 * instance do not interleave.
 */
package app.keystore;

public class DrbgSource extends RandomSource {
    public lg.b_2 state;

    public DrbgSource() {
        bg.h_2 digest = new bg.h_2();
        lg.a_2 generator = new lg.a_2();
        generator.c = digest;
        generator.e = new byte[20];
        generator.b = 1L;
        generator.d = new byte[20];
        generator.a = 1L;
        state = generator;
    }

    // mixes the given bytes into the generator's seed
    @Override
    public void nextBytes(byte[] bytes, short off, short len) {
        // The digest reads a copy that starts at index 0, not the caller's array at off.
        byte[] saltedData = MemoryManager.makeTransientByteArray(len, (byte) 1);
        ByteArrays.arrayCopy(bytes, off, saltedData, (short) 0, len);
        lg.a_2 generator = (lg.a_2) this.state;
        synchronized (generator) {
            generator.c.c(0, saltedData, saltedData.length);
            // The current e buffer is fed in after the new bytes, and the result is then written
            // over e from index 0, so each call builds on the earlier content.
            generator.c.c(0, generator.e, generator.e.length);
            generator.c.b(0, generator.e);
        }
    }

    @Override
    public void fillOutput(byte[] in, short off, short len) throws CryptoException {
        int pos = off;
        lg.a_2 generator = (lg.a_2) this.state;
        synchronized (generator) {
            // Runs once before copying and again each time all of d has been used. For len 45 it
            // runs three times, supplying bytes 0-19, 20-39 and 40-44. For len 0 it still runs
            // once and nothing is written.
            generator.a();
            int end = len + pos;
            int i = 0;
            // in must hold off + len bytes, or a write throws ArrayIndexOutOfBoundsException after
            // the earlier bytes are already filled.
            while (pos != end) {
                // refill the state buffer once it is used up
                if (i == generator.d.length) {
                    generator.a();
                    i = 0;
                }
                in[pos] = generator.d[i];
                pos++;
                i++;
            }
        }
    }

}

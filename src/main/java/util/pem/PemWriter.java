package util.pem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import util.codec.Base64;
import util.codec.Base64Encoder;

/**
 * General purpose writer for PEM (Base64) objects.
 */
public final class PemWriter
    extends BufferedWriter
{
    /**
     * Must be set, with length above 0, before writeObject. Its length is the number of Base64
     * characters per line.
     */
    public char[] lineBuffer;

    /**
     * Base constructor.
     *
     * @param out output stream to use.
     */
    public PemWriter(Writer out)
    {
        super(out);
    }

    /**
     * Writes a pem object containing the passed in type, headers, and content to the the output stream.
     *
     * @param obj the PemObject to be written.
     * @throws IOException if an error occurs writing the headers or content.
     */
    public final void writeObject(PemObject obj) throws IOException
    {
        String type = obj.type;

        this.write("-----BEGIN " + type + "-----");
        this.newLine();
        List headers = obj.headers;

        // The blank line after the headers is written only when headers exist and separates them
        // from the body.
        if (!headers.isEmpty())
        {
            for (Iterator it = headers.iterator(); it.hasNext();)
            {
                it.next();

                // Header entries carry no name or value here.
                this.write((String) null);
                this.write(": ");
                this.write((String) null);
                this.newLine();
            }

            this.newLine();
        }

        Base64Encoder encoder = Base64.encoder;
        // obj.bytes must not be null. An empty array gives no body lines, so END follows BEGIN
        // directly.
        byte[] bArr = Base64.encode(obj.bytes, obj.bytes.length);

        // Steps one full line at a time. For example, a 64-char buffer splits 100 encoded chars
        // into lines of 64 and 36.
        for (int i = 0; i < bArr.length; i += this.lineBuffer.length)
        {
            int i2 = 0;

            while (i2 != this.lineBuffer.length)
            {
                if (i + i2 >= bArr.length)
                {
                    break;
                }
                // Base64 output is ASCII, so casting each byte to char is exact.
                this.lineBuffer[i2] = (char)bArr[i + i2];
                i2++;
            }

            this.write(this.lineBuffer, 0, i2);
            this.newLine();
        }

        this.write("-----END " + type + "-----");
        this.newLine();
    }
}

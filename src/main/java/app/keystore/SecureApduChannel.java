/*
 * Extends BaseApduChannel with a field-element buffer that holds a point's x coordinate. Written
 * bytes fill the buffer, and process copies it out. getOutput combines the buffer's value with the
 * y coordinate of the base channel's output point.
 */
package app.keystore;

import algebra.Element;
import curve.BasePoint;
import curve.Point;

public class SecureApduChannel extends BaseApduChannel implements CardChannel {

    public FieldElement buffer = new FieldElement();

    public SecureApduChannel(Point public_key) {
        super(public_key);

        setInput(public_key);
    }

    public SecureApduChannel(short value) {
        super((byte) 7, value);
    }

    @Override
    public Element getOutput() {
        if (!isComplete()) {
            CryptoException.fail((short) 2);
        }

        return new Point(buffer.toBigInteger(), ((BasePoint) super.getOutput()).y);
    }

    @Override
    public void write(byte[] data, short offset, short length) throws CryptoException {
        buffer.loadBytes(data, offset, length);
    }

    /**
     * Output is ready only when both the base channel and the buffer hold data; getOutput checks
     * this before building the point.
     */
    @Override
    public boolean isComplete() {
        return super.isComplete() && buffer.isLoaded();
    }

    @Override
    public void reset() {
        super.reset();
        buffer.clear();
    }

    @Override
    public void setInput(Element input) {
        buffer.setValue(((Point) input).x);
    }

    @Override
    public short process(byte[] out, short outputOffset) {
        return buffer.copyTo(out, outputOffset);
    }
}

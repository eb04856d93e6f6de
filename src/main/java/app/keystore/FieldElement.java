/*
 * Stores one value as bytes with a loaded flag. It is filled by loadBytes, setBytes or setValue
 * and read back through copyTo, toBytes or toBigInteger. Each read fails with error 2 until a load
 * has happened. The encoding chosen at construction affects only the fill byte of a newly
 * allocated buffer.
 */
package app.keystore;

import java.math.BigInteger;

/**
 * Allocates its buffer on the first load and sizes it from that load. Later loads of the same length
 * and clear reuse the same buffer.
 */
public final class FieldElement
{
  private static final byte ENCODING_DEFAULT = 0;
  private static final byte ENCODING_COMPRESSED = 2;
  private static final byte ENCODING_UNCOMPRESSED = 1;

  private byte encoding;
  private boolean loaded;
  private byte[] data;

  public FieldElement()
  {
    this(ENCODING_DEFAULT);
  }

  public FieldElement(byte encoding)
  {
    this.loaded = false;
    this.encoding = (encoding);
  }

  public FieldElement(BigInteger integer)
  {
    // toByteArray uses two's complement, so 255 is stored as the two bytes 00 FF.
    this(integer.toByteArray(), (short) 0, (short)integer.toByteArray().length);
  }

  public FieldElement(byte[] dataArray, short offset, short size)
  {
    this.loadBytes(dataArray, offset, size);
  }

  public final byte[] toBytes(byte paddingValue)
  {
    if (!this.loaded)
    {
      CryptoException.throwError((short) 2);
    }

    // copyTo then overwrites all data.length bytes of the new array.
    byte[] target = ByteArrayFactory.newBytes((short) this.data.length, paddingValue);
    copyTo(target, (short) 0);
    return target;
  }

  public final boolean isLoaded()
  {
    return loaded;
  }

  public final void clear()
  {
    if(this.data != null){
      ByteArrayOps.fill(this.data, (short) 0, (short) this.data.length, (byte) 0);
    }
    this.loaded = false;
  }

  public final void setValue(java.math.BigInteger feValue)
  {
    this.setBytes(rh.b_2.a(32, feValue));
  }

  public final java.math.BigInteger toBigInteger()
  {
    if (!this.loaded)
    {
      CryptoException.throwError((short) 2);
    }

    // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a single FF byte gives 255,
    // not -1.
    return new BigInteger(1, this.data);
  }

  public final short copyTo(byte[] target, short targetOffset)
  {
    if (!this.loaded)
    {
      CryptoException.throwError((short) 2);
    }
    // Error 1 is raised when fewer than data.length bytes remain after targetOffset; the return
    // value is the number of bytes copied.
    if (target.length - targetOffset < this.data.length)
    {
      CryptoException.throwError((short) 1);
    }
    ByteArrayOps.copy(this.data, (short) 0, target, targetOffset, (short) this.data.length);
    return (short) this.data.length;
  }

  public final void setBytes(byte[] buffer)
  {
    loadBytes(buffer, (short) 0, (short) buffer.length);
  }

  public final void loadBytes(byte[] source, short srcOffset, short length)
  {
    // The buffer is sized from the load length and replaced when a later load has a different length.
    if (this.data == null || this.data.length != length)
    {
      switch (this.encoding)
      {
        case ENCODING_UNCOMPRESSED:
        case ENCODING_COMPRESSED:
          this.data = ByteArrayFactory.newBytes(length, (byte) 2);
          break;
        default:
          this.data = new byte[length];
          break;
      }
    }

    ByteArrayOps.copy(source, srcOffset, this.data, (short) 0, length);
    this.loaded = true;
  }
}

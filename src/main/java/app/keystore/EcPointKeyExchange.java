/*
 * Adds a point buffer to EcKeyExchange and builds a key pair from that point and the rebuilt curve
 * parameters. The key-pair constructor loads the curve through the base constructor and then
 * copies the point in, and loadPoint fills it from bytes. createKeyPair fails with error 2 until
 * the curve data and the point are both loaded.
 */
package app.keystore;

public class EcPointKeyExchange extends EcKeyExchange implements EcExchangeOperations
{
  public FieldElement pointElement;

  public EcPointKeyExchange(byte curveType, short curveId)
  {
    super(curveType, curveId);
    pointElement = new FieldElement();
  }

  public EcPointKeyExchange(kg.n_2 keyPair)
  {
    super(keyPair);
    pointElement = new FieldElement();
    loadKeyPair(keyPair);
  }

  @Override
  public short writePoint(byte[] buffer, short offset) throws CryptoException
  {
    return pointElement.copyTo(buffer, offset);
  }

  @Override
  public zf.g_2 createKeyPair()
  {
    if (!isComplete())
    {
      CryptoException.throwError((short) 2);
    }
    kg.j_2 params = buildKeyParams();
    // The point bytes are copied into a new array padded with 1 and handed to the rebuilt curve's
    // f method.
    return new kg.n_2(params.g.f(pointElement.toBytes((byte) 1)), params);
  }

  @Override
  public boolean isComplete()
  {
    return this.isKeyComplete() && this.pointElement.isLoaded();
  }

  @Override
  public void reset()
  {
    super.reset();
    pointElement.clear();
  }

  @Override
  public void loadKeyPair(zf.g_2 keyPair)
  {
    kg.n_2 kp = (kg.n_2)keyPair;
    pointElement.setBytes(kp.c.e());
  }

  @Override
  public void loadPoint(byte[] buffer, short offset, short length) throws CryptoException
  {
    pointElement.loadBytes(buffer, offset, length);
  }
}

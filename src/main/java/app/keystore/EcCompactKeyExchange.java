/*
 * Keeps a private scalar in a FieldElement next to the state held by its base class, and builds a
 * key pair from both. The key-pair constructor copies the scalar out of the given pair, and
 * loadScalar fills it from bytes. createKeyPair fails with error 2 until the base and the scalar
 * are both complete, and reset clears both.
 */
package app.keystore;

public class EcCompactKeyExchange extends CompactExchangeBase implements CompactExchangeOperations
{
  public FieldElement scalarElement;

  public EcCompactKeyExchange(short curveId)
  {
    super((byte) 8, curveId);
    scalarElement = new FieldElement();
  }

  public EcCompactKeyExchange(kg.g_2 keyPair)
  {
    super(keyPair);
    scalarElement = new FieldElement();
    // This runs after scalarElement is created, because loadKeyPair writes into it.
    loadKeyPair(keyPair);
  }

  @Override
  public zf.g_2 createKeyPair()
  {
    if (!isComplete())
    {
      CryptoException.throwError((short) 2);
    }
    return new kg.g_2(scalarElement.toBigInteger(),
            ((kg.e_2) super.createKeyPair()).b);
  }

  @Override
  public boolean isComplete()
  {
    return super.isComplete() && scalarElement.isLoaded();
  }

  @Override
  public void reset()
  {
    super.reset();
    scalarElement.clear();
  }

  @Override
  public void loadScalar(byte[] buffer, short offset, short length) throws CryptoException
  {
    scalarElement.loadBytes(buffer, offset, length);
  }

  @Override
  public short writeScalar(byte[] buffer, short offset)
  {
    return scalarElement.copyTo(buffer, offset);
  }

  @Override
  public void loadKeyPair(zf.g_2 keyPair)
  {
    kg.g_2 data = (kg.g_2) keyPair;
    this.scalarElement.setValue(data.c);
  }
}

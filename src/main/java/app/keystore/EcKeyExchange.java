/*
 * Keeps elliptic-curve domain data as five FieldElement buffers plus a short scalar and three
 * short parameters, and turns them into curve parameter objects and key generators. Both
 * constructors fill the buffers through loadKeyParams, either from a named curve that createCurve
 * picks or from an existing key pair. Once isKeyComplete holds, buildKeyParams rebuilds the curve
 * from the buffers, and newKeyGenerator uses those rebuilt parameters instead of the named curve.
 */
package app.keystore;

import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class EcKeyExchange extends EcKeyExchangeBase implements ExchangeOperations
{
  public FieldElement xElement;
  public FieldElement yElement;
  public FieldElement zElement;
  public FieldElement aElement;
  public FieldElement bElement;
  public short privateScalar;
  /**
   * Only setPrivateScalar sets this flag, and reset leaves it unchanged.
   */
  public boolean ready;
  public short curveParamL;
  public short curveParamM;
  public short curveParamK;

  public EcKeyExchange(byte curveType, short curveId)
  {
    xElement = new FieldElement();
    yElement = new FieldElement();
    zElement = new FieldElement();
    aElement = new FieldElement();
    bElement = new FieldElement();

    this.curveId = curveId;
    this.curveType = curveType;

    kg.j_2 params = createCurve(curveType,curveId);
    loadKeyParams(params);
  }

  public EcKeyExchange(kg.l_2 keyPair)
  {
    this.xElement = new FieldElement();
    this.yElement = new FieldElement();
    this.zElement = new FieldElement();
    this.aElement = new FieldElement();
    this.bElement = new FieldElement();

    kg.j_2 params = keyPair.b;
    vg.d_2 curve = params.g;

    // If the flag is set, a c_2 curve gives type 10 and any other curve gives 12; if it is clear,
    // they give 9 and 11.
    if (keyPair.a)
    {
      if (curve instanceof vg.d_2.c_2)
      {
        curveType = 10;
      }
      else
      {
        curveType = 12;
      }
    }
    else
    {
      if (curve instanceof vg.d_2.c_2)
      {
        curveType = 9;
      }
      else
      {
        curveType = 11;
      }
    }

    curveId = (short) curve.j();

    loadKeyParams(params);
  }

  public static kg.j_2 createCurve(byte curveType, short curveId)
  {
    String curveName = "";
    switch (curveId)
    {
      case 112:
      case 128:
      case 160:
      case 192:
      case 256:
        // This group accepts only types 11 and 12, and any other type raises error 1; for example,
        // id 256 with type 11 gives the name secp256r1.
        if ( (curveType != 12) & (curveType != 11) )
        {
          CryptoException.throwError((short) 1);
        }
        curveName = "secp" + curveId + "r1";
        break;

      case 113:
      case 131:
      case 163:
      case 193:
        if ( (curveType != 10) & (curveType != 9) )
        {
          CryptoException.throwError((short) 1);
        }
        // This group accepts only types 9 and 10, so id 163 with type 9 gives sect163r1.
        curveName = "sect" + curveId + "r1";
        break;

      default:
        CryptoException.throwError((short) 1);

    }

    yf.b_2 curve = tf.a_2.e(curveName);
    return new kg.j_2(curve.b, curve.c.b(), curve.d, curve.e, rh.a_2.a(curve.f));
  }

  // Curve type 5 selects curve type 11, any other selects 9
  public static zf.m_2 createKeyGenerator(byte curveType, short curveId, SecureRandom random)
  {
    // Type 5 therefore works only with the first id group in createCurve, and every other type
    // works only with the second group.
    int type = curveType == 5 ? 11 : 9;
    return new kg.k_2(createCurve((byte) type, curveId), random);
  }

  @Override
  public zf.m_2 newKeyGenerator(SecureRandom random)
  {
    // Once the buffers are complete, the generator is built from the parameters rebuilt out of
    // them rather than from the named curve.
    if( isKeyComplete() ){
      return new kg.k_2(buildKeyParams(), random);
    }
    else {
      byte algType = curveType;
      return new kg.k_2(createCurve(algType, curveId), random);
    }
  }

  @Override
  public void setCurveParamK(short curveParamK) throws CryptoException
  {
    this.setCurveParams(curveParamK, (short)0 , (short)0);
  }

  @Override
  public void setCurveParams(short param1, short param2, short param3) throws CryptoException
  {
    this.curveParamK = (param1);
    this.curveParamL = (param2) ;
    this.curveParamM = (param3);
  }

  @Override
  public void loadX(byte[] buffer, short offset, short length) throws CryptoException
  {
    xElement.loadBytes(buffer, offset, length);
  }

  @Override
  public void loadY(byte[] buffer, short offset, short length) throws CryptoException
  {
    yElement.loadBytes(buffer, offset, length);
  }

  @Override
  public void loadZ(byte[] buffer, short offset, short length) throws CryptoException
  {
    zElement.loadBytes(buffer, offset, length);
  }

  @Override
  public void loadA(byte[] buffer, short offset, short length) throws CryptoException
  {
    aElement.loadBytes(buffer, offset, length);
  }

  @Override
  public void loadB(byte[] buffer, short offset, short length) throws CryptoException
  {
    bElement.loadBytes(buffer, offset, length);
  }

  @Override
  public short writeX(byte[] buffer, short offset) throws CryptoException
  {
    return xElement.copyTo(buffer, offset);
  }

  @Override
  public short writeY(byte[] buffer, short offset) throws CryptoException
  {
    return yElement.copyTo(buffer, offset);
  }

  @Override
  public short writeZ(byte[] buffer, short offset) throws CryptoException
  {
    return zElement.copyTo(buffer, offset);
  }

  @Override
  public short writeA(byte[] buffer, short offset) throws CryptoException
  {
    return aElement.copyTo(buffer, offset);
  }

  @Override
  public short writeB(byte[] buffer, short offset) throws CryptoException
  {
    return bElement.copyTo(buffer, offset);
  }

  @Override
  public short getPrivateScalar() throws CryptoException
  {
    if (!ready)
    {
      CryptoException.throwError((short) 2);
    }
    return privateScalar;
  }

  @Override
  public void setPrivateScalar(short scalar)
  {
    privateScalar = scalar;
    ready = true;
  }

  public boolean isKeyComplete()
  {
    // A nonzero scalar can take the place of a loaded b, and buildKeyParams then builds the curve
    // from K, L and M.
    return xElement.isLoaded()
            && yElement.isLoaded()
            && zElement.isLoaded()
            && aElement.isLoaded() && ready && (bElement.isLoaded() || privateScalar != 0);
  }

  public kg.j_2 buildKeyParams()
  {
    if (!isKeyComplete())
    {
      CryptoException.throwError((short) 2);
    }

    vg.d_2 curve;
    // A loaded b selects the curve built from b, x and y; otherwise the curve is built from the
    // id, K, L, M, x, y, a and the scalar.
    if (bElement.isLoaded())
    {
      curve = new vg.d_2.d_3(bElement.toBigInteger(), xElement.toBigInteger(), yElement.toBigInteger(), null, null);
    }
    else
    {
      curve = new vg.d_2.c_2(curveId, curveParamK, curveParamL, curveParamM, xElement.toBigInteger(),
              yElement.toBigInteger(), aElement.toBigInteger(), java.math.BigInteger.valueOf(privateScalar));

    }

    return new kg.j_2(curve, curve.f(zElement.toBytes((byte) 1)), aElement.toBigInteger(), java.math.BigInteger.valueOf(privateScalar), null);
  }

  @Override
  public void reset()
  {
    // ready, curveId and curveType are left unchanged, so after a reset getPrivateScalar returns 0
    // instead of failing.
    xElement.clear();
    yElement.clear();
    zElement.clear();
    aElement.clear();
    bElement.clear();
    privateScalar = 0;
    curveParamK = 0;
    curveParamL = 0;
    curveParamM = 0;
  }

  public final void loadKeyParams(kg.j_2 params)
  {
    xElement.setValue(params.g.b.s());
    yElement.setValue(params.g.c.s());
    zElement.setBytes(params.h.e());
    aElement.setValue(params.i);
    // shortValue keeps only the low 16 bits, so larger values wrap; this call also sets ready.
    setPrivateScalar(params.j.shortValue());

    // A d_3 curve supplies b; any other curve is cast to c_2, and its k, l and m are narrowed to
    // short.
    if (params.g instanceof vg.d_2.d_3)
    {
      vg.d_2.d_3 curve = (vg.d_2.d_3) params.g;
      bElement.setValue(curve.i);
    }
    else
    {
      vg.d_2.c_2 curve = (vg.d_2.c_2) params.g;
      setCurveParams((short)curve.k, (short)curve.l, (short)curve.m);
    }
  }
}

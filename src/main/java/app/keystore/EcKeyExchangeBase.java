/*
 * Holds the curve type and curve id shared by the key-exchange classes and returns them through
 * two getters. Key-pair creation, key generators, reset, completeness and key-pair loading are
 * left abstract for subclasses.
 */
package app.keystore;

import java.security.SecureRandom;

public abstract class EcKeyExchangeBase implements KeyExchangeOperations, CipherHandle
{
    public byte curveType;
    public short curveId;

    @Override
    public short getCurveId() 
    {
        return curveId;
    }

    @Override
    public byte getCurveType()
    {
        return curveType;
    }

    @Override
    public abstract zf.g_2 createKeyPair() ;

    @Override
    public abstract zf.m_2 newKeyGenerator(SecureRandom random) ;

    @Override
    public abstract void reset();

    @Override
    public abstract boolean isComplete();

    @Override
    public abstract void loadKeyPair(zf.g_2 keyPair);
}

/*
 * Holds the BigInteger constants one and two and a guard for candidate values.
 */
package crypto.prime;

import java.math.BigInteger;

public abstract class PrimeChecks
{
	public static final BigInteger ONE = BigInteger.valueOf(1L);
	public static final BigInteger TWO = BigInteger.valueOf(2L);

	static
	{
		BigInteger.valueOf(3L);
	}

	public static void checkCandidate(BigInteger candidate)
	{
		// A signum below 1 rejects zero and negatives, and a bitLength below 2 rejects 1, so 2 is
		// the smallest value accepted; null throws NullPointerException.
		if (candidate.signum() < 1 || candidate.bitLength() < 2)
		{
			throw new IllegalArgumentException("'candidate' must be non-null and >= 2");
		}
	}
}

package util.pem;

public final class AlwaysEqualKey
{

	@Override
	public final int hashCode()
	{
		// A constant keeps the hash consistent with equals, since all instances are equal.
		return 0x20;
	}

	// Every instance equals every other instance.
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof AlwaysEqualKey))
		{
			return false;
		}

		return true;
	}
}

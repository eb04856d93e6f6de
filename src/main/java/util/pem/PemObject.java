package util.pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class representing PEM data in generic terms.
 */
public final class PemObject
{
	/**
	 * Unmodifiable, so any attempt to add to it throws UnsupportedOperationException.
	 */
	public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList<>());

	public String type;
	public byte[] bytes;
	/**
	 * Must not be null, because PemWriter calls isEmpty on it.
	 */
	public List headers;
}

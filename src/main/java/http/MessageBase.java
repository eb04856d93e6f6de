/*
 * Base message holding headers in a case-insensitive sorted map and the body as a plain byte
 * array.
 */
package http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class MessageBase implements HttpMessage {
	/**
	 * Keys compare ignoring case, so "Content-Type" and "content-type" are one entry. A later put
	 * replaces the value but keeps the first key spelling.
	 */
	public final TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public byte[] body;

	@Override
	public final boolean contains(String name) {
		return this.headers.containsKey(name);
	}

	@Override
	public final Iterator<String> names() {
		Iterator<String> ans = Collections.unmodifiableSet(this.headers.keySet()).iterator();

		return ans;
	}

	@Override
	public final String get(String key) {
		String ans = this.headers.get(key);

		return ans == null ? "" : ans;
	}

	@Override
	public final byte[] getBody() {
		return this.body;
	}

	public final void put(String name, String value) {
		this.headers.put(name, value);
	}
}

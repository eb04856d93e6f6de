/*
 * Read-only view of a message's named headers and its raw body bytes.
 */
package http;

import java.util.Iterator;

public interface HttpMessage {
	String get(String name);
	boolean contains(String name);
	byte[] getBody();
	Iterator<String> names();
}

/*
 * MessageBase headers and body plus a mutable name, which getName returns as is.
 */
package http;

public final class StringMessage extends MessageBase implements HttpMessage, NamedMessage {
	public String name;

	@Override
	public final String getName() {
		return this.name;
	}
}

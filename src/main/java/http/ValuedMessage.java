/*
 * HTTP message that also exposes a single string value.
 */
package http;

public interface ValuedMessage extends HttpMessage {
	String getValue();
}

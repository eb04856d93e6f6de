/*
 * HTTP message that also carries a name.
 */
package http;

public interface NamedMessage extends HttpMessage {
	String getName();
}

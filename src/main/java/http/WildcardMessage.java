/*
 * MessageBase whose mutable value starts as "*" until it is reassigned.
 */
package http;

public final class WildcardMessage extends MessageBase implements HttpMessage, ValuedMessage {
	public String value = "*";

	@Override
	public final String getValue() {
		return this.value;
	}
}

/*
 * Appends a boolean's text to a string, e.g. "a" with true gives "atrue".
 */
package app.http;

public final class StringUtils2 {

	public static String appendBoolean(String baseString, boolean value) {
		return new StringBuilder(baseString).append(value).toString();
	}
}

/*
 * A single yes-or-no test with no inputs; AnyMatcher combines several of these.
 */
package app.content;

public interface Matcher2 {
	boolean matches();
}

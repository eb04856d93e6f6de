/*
 * Matches when at least one of its matchers matches. It checks them in array order and stops at
 * the first hit, so later matchers are not called; an empty array yields false.
 */
package app.content;

public final class AnyMatcher implements Matcher2 {
    public final Matcher2[] matchers;

    public AnyMatcher(Matcher2[] matchers) {
        this.matchers = matchers;
    }

    @Override
    public final boolean matches() {
        boolean doesMatch = false;

        for(Matcher2 matcher: this.matchers) {
          if (matcher.matches()) {
              doesMatch = true;
              break;
          }
        }

        return doesMatch;
    }
}

/*
 * Loads the cookies to send for a URL and saves the cookies from a response, with NO_COOKIE_JAR as
 * a shared default.
 */
package net.jalvovia;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CookieJar2 {

    @NotNull List<Cookie> loadForRequest(@NotNull HttpUrl url);

    void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies);

    @NotNull
    NoCookies NO_COOKIE_JAR = new NoCookies();

}

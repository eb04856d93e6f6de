/*
 * Posts the login form for alice to the given page without following redirects, requires a 302,
 * and returns the Location header with its scheme replaced by the app's own scheme.
 */
package app.login

import android.net.Uri
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/**
 * Signs alice in on a site's login page as a browser would; the page's redirect back, in the
 * app's scheme as the browser hands it to the app.
 */
fun signInOnTheLoginPage(loginPage: String, password: String): Uri {
    val page = URL(loginPage).openConnection() as HttpURLConnection
    // Redirects stay unfollowed, so the 302's Location, which points back into the app, can be
    // read instead of fetched.
    page.instanceFollowRedirects = false
    page.requestMethod = "POST"
    page.doOutput = true
    page.outputStream.use { it.write("username=alice&password=$password".toByteArray()) }
    assertEquals(302, page.responseCode)
    return Uri.parse(page.getHeaderField("Location")).buildUpon().scheme("kgonotabs").build()
}

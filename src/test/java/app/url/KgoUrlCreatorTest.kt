/*
 * Feeds KgoUrlCreator relative, custom-scheme, external, contact, intent and webcal links and
 * checks the resulting KgoUrl through assertLink: type, host, path, one parameter and absolute
 * URL. The three lambdas set in setUp supply the app URL, the root server URL and the package name
 * that links resolve against. The last test changes the base URL partway through, and setUp
 * restores it before the next test. Absolute URLs gain a trailing _kgourl_type parameter, except
 * the contact links, which keep their text.
 */
package app.url

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KgoUrlCreatorTest {

    @Before
    fun setUp() {
        // As KurogoApplication sets it up: the app URL, the root server and the package name.
        KgoUrlCreator.getAppUrl = { "https://campus.example.edu/home/" }
        // Relative links resolve under the app URL's path, while the package-scheme API link
        // resolves under this root.
        KgoUrlCreator.getBaseUrl = { "https://campus.example.edu/" }
        KgoUrlCreator.getApplicationId = { RuntimeEnvironment.getApplication().packageName }
    }

    /** Checks type, module (host), path, one param and the full URL of [url]. */
    private fun assertLink(url: String, type: String, module: String?, path: String?,
                           param: Pair<String, String?>, fullUrl: String): KgoUrl {
        // The !! fails the test if create returns null for the link.
        val kgoUrl: KgoUrl = KgoUrlCreator.create(url)!!
        assertEquals(type, kgoUrl.type)
        assertEquals(module, kgoUrl.host)
        assertEquals(path, kgoUrl.path)
        assertEquals(param.second, kgoUrl.getFirstParam(param.first))
        assertEquals(fullUrl, kgoUrl.absoluteUrl)
        return kgoUrl
    }

    @Test
    fun linksShownInTheAppAreResolvedOntoTheSite() {
        // A relative link gains the app URL's host and "/home" path prefix, and its absolute URL
        // has the type appended after its own query.
        assertLink("news/story?id=7", "web", "campus.example.edu", "/home/news/story", "id" to "7",
            "https://campus.example.edu/home/news/story?id=7&_kgourl_type=web")
        // The site-switch link keeps its scheme, has host "site" and an empty path, and is typed
        // "site".
        assertTrue(assertLink("kgo://site?_kgourl_siteswitch=north", "site", "site", "",
            "_kgourl_siteswitch" to "north",
            "kgo://site?_kgourl_siteswitch=north&_kgourl_type=site").isSiteSwitch())
        // A link in the package-name scheme becomes an https API URL whose path sits under the
        // root server, not under the app URL's path.
        assertLink("welbemex.kurogo://api/kurogo/hello.json?lang=en", "api", "campus.example.edu",
            "/kurogo/hello.json", "lang" to "en",
            "https://campus.example.edu/kurogo/hello.json?lang=en&_kgourl_type=api")
        // The navigation-parent parameter is kept in the query, and the link counts as a direct
        // type.
        assertTrue(assertLink("https://campus.example.edu/dining/menu?_kgourl_navigationparent=module",
            "web", "campus.example.edu", "/dining/menu", "_kgourl_navigationparent" to "module",
            "https://campus.example.edu/dining/menu?_kgourl_navigationparent=module&_kgourl_type=web")
            .isDirectType())
    }

    @Test
    fun linksLeavingTheAppAreTypedForOtherApps() {
        val other = assertLink("https://www.example.org/about?ref=app&_kgourl_externalbrowser=1",
            "external", "www.example.org", "/about", "ref" to "app",
            "https://www.example.org/about?ref=app&_kgourl_externalbrowser=1&_kgourl_type=external")
        // externalUrl drops only the external-browser marker and keeps the other parameters.
        assertEquals("https://www.example.org/about?ref=app", other.externalUrl)
        // A tel link has no host or path; its only parameter is its type, and its absolute URL is
        // the input unchanged.
        assertTrue(assertLink("tel:+15551234567", "phone", null, null, "_kgourl_type" to "phone",
            "tel:+15551234567").isContactType)
        // The mailto query is not read as parameters, so "subject" gives null.
        assertTrue(assertLink("mailto:help@example.edu?subject=Hi", "email", null, null,
            "subject" to null, "mailto:help@example.edu?subject=Hi").isContactType)
        val intent = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"
        // The type parameter goes before the #Intent fragment, while externalUrl returns the input
        // unchanged.
        val intentUrl = assertLink(intent, "external", "scan", "/", "_kgourl_type" to "external",
            "intent://scan/?_kgourl_type=external#Intent;scheme=zxing;package=com.example.scanner;end")
        assertTrue(intentUrl.isIntent())
        assertEquals(intent, intentUrl.externalUrl)
        // A webcal link keeps its scheme and is typed "webcal".
        assertLink("webcal://calendar.example.edu/events.ics", "webcal", "calendar.example.edu",
            "/events.ics", "_kgourl_type" to "webcal",
            "webcal://calendar.example.edu/events.ics?_kgourl_type=webcal")
    }

    @Test
    fun linksKeepTheirEscapesCurrentPagesAndIdentity() {
        // The escaped ampersand decodes to "a&b" in the parameter value but stays escaped in the
        // absolute URL, and the bare flag keeps its place.
        assertLink("news/story?flag&q=a%26b", "web", "campus.example.edu", "/home/news/story",
            "q" to "a&b", "https://campus.example.edu/home/news/story?flag&q=a%26b&_kgourl_type=web")
        // A relative link and its absolute form are equal, so the set holds one entry.
        val links = hashSetOf(KgoUrlCreator.create("news/story?id=7")!!,
            KgoUrlCreator.create("https://campus.example.edu/home/news/story?id=7")!!)
        assertEquals(1, links.size)
        // With the root server at /home/, "_current" stands for the root server's path.
        KgoUrlCreator.getBaseUrl = { "https://campus.example.edu/home/" }
        // "_current" is replaced by the root server's "/home/" path.
        assertLink("https://campus.example.edu/_current", "web", "campus.example.edu", "/home/",
            "_kgourl_type" to "web", "https://campus.example.edu/home/?_kgourl_type=web")
    }
}

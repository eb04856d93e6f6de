package app.cookies

import net.jalvovia.Cookie
import net.jalvovia.HttpUrl

/**
 * Keeps every cookie, so filterAndSaveCookies only drops cookies outside the checked URLs.
 */
val KeepAllCookiesPredicate = { _: HttpUrl, _: Cookie -> true }

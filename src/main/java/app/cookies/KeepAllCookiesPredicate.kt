/*
 * Cookie filter that accepts every cookie for every URL.
 */
package app.cookies

import okhttp3.Cookie
import okhttp3.HttpUrl

val KeepAllCookiesPredicate = { _: HttpUrl, _: Cookie -> true }

/*
 * Checks that KgoQuerySanitizer, with unregistered parameters allowed, splits each pair at its
 * first equals sign, decodes percent escapes and plus signs, and keeps a bare name with a null
 * value, after first checking that a string resource id resolves.
 */
package app.url

import android.net.UrlQuerySanitizer
import app.resources3.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KgoQuerySanitizerTest {

    @Test
    fun queryOfAKgoUrlSplitsAtTheFirstEqualsAndDecodesEscapes() {
        // The numeric id the code holds reaches the resource that aapt built.
        assertEquals("Kurogo", RuntimeEnvironment.getApplication().getString(StringResources.app_name))

        val sanitizer = KgoQuerySanitizer().apply {
            setAllowUnregisteredParamaters(true)
            // Allowing all but NUL keeps the decoded spaces and the inner equals sign in the
            // values.
            setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal())
            // "a=b%20c+d" becomes "b c d" because %20 and + both decode to a space; "q=x=y" splits
            // at the first "=" to give "x=y"; "flag" has no "=" at all.
            parseQuery("a=b%20c+d&flag&q=x=y")
        }

        assertEquals("b c d", sanitizer.getValue("a"))
        assertEquals("x=y", sanitizer.getValue("q"))
        assertNull(sanitizer.parameterList.single { it.mParameter == "flag" }.mValue)
    }
}

package app.util

import app.theme.TopNavigationBarTheme
import java.util.Locale

/** Yes/no readings of theme data. */
object BooleanDataUtils {
    /**
     * A light bar is one whose theme asks for dark icons (icon style "dark", in any letter case,
     * as the browser controls read it); a null theme or style is not light.
     */
    @JvmStatic
    fun isLight(theme: TopNavigationBarTheme?): Boolean =
        theme?.iconStyle?.lowercase(Locale.ENGLISH) == "dark"
}

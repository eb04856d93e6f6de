package theme

import app.theme.TopNavigationBarTheme
import java.util.Locale

/** Whether the top navigation bar asks for dark icons (its iconStyle is "dark", any case). */
fun TopNavigationBarTheme.isDarkMode(): Boolean = iconStyle?.lowercase(Locale.ENGLISH) == "dark"

package app.logging

/** Log tags for the app's classes; Android logging takes tags of at most 23 characters. */
object LogTags {
    /** [name] cut to its first [maxLength] characters. */
    @JvmStatic
    fun tag(maxLength: Int, name: String): String = name.take(maxLength)
}

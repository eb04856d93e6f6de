package nativecontent

/** What a native plugin hands back: a URL to show, or native content. */
sealed class ContentResult

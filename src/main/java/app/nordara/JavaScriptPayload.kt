package app.nordara

/** Wraps a value that is handed out once: [value] returns it on the first call and null after. */
class JavaScriptPayload<T>(private val content: T) {
    private var consumed = false

    @Synchronized
    fun value(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}

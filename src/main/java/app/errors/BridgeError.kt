package app.errors

/**
 * An error as the site API reports it in a reply's `error{code,title,message}`, and as the app
 * passes it on.
 */
interface BridgeError {
    val code: Int
    val title: String
    val message: String?
}

/** An error read from a reply. */
data class ErrorPayload(
    override val code: Int,
    override val title: String,
    override val message: String?,
) : BridgeError

/** An error made from an exception caught while a reply was read; its code is 0. */
class ExceptionBridgeError(val exception: Throwable) : BridgeError {
    override val code: Int = 0
    override val title: String = exception.javaClass.simpleName
    override val message: String? = exception.message

    companion object {
        @JvmStatic
        fun fromJSONException(exception: Throwable): ExceptionBridgeError = ExceptionBridgeError(exception)
    }
}

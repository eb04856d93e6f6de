/*
 * The title is the exception's simple class name and the message is its message; fromJSONException
 * accepts any Throwable, not only JSON errors.
 */
package app.errors

/** An error made from an exception caught while a reply was read; its code is 0. */
class ExceptionBridgeError(val exception: Throwable) :
    BridgeError(0, exception.javaClass.simpleName, exception.message) {

    companion object {
        @JvmStatic
        fun fromJSONException(exception: Throwable): ExceptionBridgeError = ExceptionBridgeError(exception)
    }
}

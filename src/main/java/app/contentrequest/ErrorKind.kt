/*
 * As an enum, each reason is a single instance that compares by identity and can be matched
 * exhaustively in a when.
 */
package app.contentrequest

/** Why a content request was not handled; see [ContentRequestResult.NotHandled]. */
enum class ErrorKind {
    DefaultReason,
    NoActivity,
    FallbackUnavailable,
    NoPlugin,
    PluginNotFound,
    Unknown,
    Unsupported,
    NoHandler,
    Cancelled,
    Ignored,
    LoginInProgress,
}

package app.errors

/** An error read from a site API reply's `error{code,title,message}`. */
class ErrorPayload(code: Int, title: String, message: String?) : BridgeError(code, title, message)

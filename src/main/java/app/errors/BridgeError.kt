package app.errors

/** An error as the site's APIs and the page bridge report it: `{code, title, message}`. */
open class BridgeError(val code: Int, val title: String, val message: String?)

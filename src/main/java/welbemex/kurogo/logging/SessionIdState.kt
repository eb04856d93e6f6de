package welbemex.kurogo.logging

/** The session-id state a [SessionIdCallback] is built with; the callback keeps the id in prefs. */
class SessionIdState

package app.communicate

import java.time.Instant

/**
 * A message of the message center: opt-in ([OptInMessage]) or public ([PublicMessage]). The list
 * shows its sender tag, its content's title and body, and its age from [startAt].
 */
abstract class CommunicateMessage(
    open val senderTag: String,
    open val content: CommunicateMessageContent,
    bannerLocations: List<String>,
    open val startAt: Instant,
)

package app.communicate

import java.time.Instant

/**
 * A message sent to everyone: the fields of an [OptInMessage] plus the personas it is meant for.
 */
data class PublicMessage(
        val id: String,
        val style: String,
        val state: String,
        override val senderTag: String,
        val bannerLocations: List<String>,
        override val startAt: Instant,
        val endAt: Instant,
        val personas: List<Persona>,
        override val content: CommunicateMessageContent,
        val containingChannel: ContainingChannel
) : CommunicateMessage(
        senderTag = senderTag,
        content = content,
        bannerLocations = bannerLocations,
        startAt = startAt
)

/*
 * Describes an opt-in message with its display style, state, banner locations, time window and
 * channel.
 */
package app.communicate

import java.time.Instant

/**
 * Hands senderTag, content, bannerLocations and startAt up to CommunicateMessage, while endAt
 * stays on this class.
 */
data class OptInMessage(
        val id: String,
        val style: String,
        val state: String,
        override val senderTag: String,
        val bannerLocations: List<String>,
        override val startAt: Instant,
        val endAt: Instant,
        override val content: CommunicateMessageContent,
        val containingChannel: ContainingChannel
) : CommunicateMessage(
        senderTag = senderTag,
        content = content,
        bannerLocations = bannerLocations,
        startAt = startAt

)

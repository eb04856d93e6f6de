package app.notifications

import events.EventFlow

/**
 * Holds the event stream for proximity message updates and the message types it handles.
 */
class ProximityMessageEvents(
  /** Event stream of proximity message updates. */
  val event: EventFlow<Map<String, String>>,
) {
  /**
   * The types of message this holder handles; the list has a single entry.
   */
  val messageTypes: List<String> = listOf(
    "update_proximity_messages",
  )
}

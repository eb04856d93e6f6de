/*
 * Holds the id and type of the channel that contains a message.
 */
package app.communicate

data class ContainingChannel(
        val id: String,
        val type: String
)

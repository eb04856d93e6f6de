/*
 * Title, body, link list and image list of one message.
 */
package app.communicate

data class CommunicateMessageContent(
    val title: String,
    val body: String,
    val links: List<String>,
    val images: List<String>,
)

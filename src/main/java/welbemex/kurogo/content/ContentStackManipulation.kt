/*
 * Says how a content request changes the pipeline's content stack; PopStackToEntry carries an
 * optional matcher.
 */
package welbemex.kurogo.content

import app.content.Matcher2

sealed class ContentStackManipulation {
    data object NoManipulation : ContentStackManipulation()
    data object AddToStack : ContentStackManipulation()
    data object ReplaceStackHeadEntry : ContentStackManipulation()
    data object ReplaceEntireStack : ContentStackManipulation()
    data class PopStackToEntry(val matcher: Matcher2?) : ContentStackManipulation()
}

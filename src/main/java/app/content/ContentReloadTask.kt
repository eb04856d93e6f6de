/*
 * Wraps a single call that sets the owner's current index, passing the stored refresh flag and
 * false.
 */
package app.content

import welbemex.kurogo.content.ContentRequestManager

class ContentReloadTask(private val owner: ContentRequestManager, private val index: Int, private val refresh: Boolean) {

    suspend fun run() {
        ContentRequestManager.setCurrentIndex(owner, index, refresh, false)
    }

}

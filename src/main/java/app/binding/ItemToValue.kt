/*
 * Maps a KgoUrl to its absoluteUrl string, passing null through.
 */
package app.binding

import app.url.KgoUrl

object ItemToValue : (KgoUrl?) -> String? {
    override fun invoke(p1: KgoUrl?): String? {
        return p1?.absoluteUrl
    }
}

/*
 * Implementations expose a single no-argument start that returns nothing.
 */
package nativecontent

/** A class the manifest names under a SYNC_START_CLASS meta-data key, started in onCreate. */
interface SyncStartPlugin {
    fun start()
}

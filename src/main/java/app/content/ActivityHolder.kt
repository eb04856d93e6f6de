/*
 * Pairs a coroutine scope with a suspending lookup of the host activity.
 */
package app.content

import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope

class ActivityHolder(
    val coroutineScope: CoroutineScope,
    val getActivity: suspend () -> HostActivity)

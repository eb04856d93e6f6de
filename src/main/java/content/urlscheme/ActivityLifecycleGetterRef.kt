/*
 * Same callable wrapper over getActivity; the kgonative handler takes this type.
 */
package content.urlscheme

import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityLifecycleGetterRef(private val getter: ActivityLifecycleMonitor) {
    suspend operator fun invoke() = getter.getActivity()
}

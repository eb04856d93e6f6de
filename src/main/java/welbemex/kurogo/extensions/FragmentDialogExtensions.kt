package welbemex.kurogo.extensions

import androidx.fragment.app.DialogFragment
import timber.log.Timber

/**
 * Dismisses this fragment in the way chosen by [args], logging instead of throwing when the
 * fragment's state does not allow it.
 */
fun DialogFragment.dismissFragment(args: ResultType) {
    // An IllegalStateException from either branch is logged and swallowed, never rethrown.
    try {
        when (args) {
            is ResultType.Success -> dismissAllowingStateLoss()
            is ResultType.Failure -> dismiss()
        }
    } catch (e: IllegalStateException) {
        Timber.d(e, "Unable to dismiss with args: $args")
    }
}

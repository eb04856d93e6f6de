package welbemex.kurogo.extensions

import androidx.fragment.app.DialogFragment
import logging.Logger

/**
 * Dismisses this fragment in the way chosen by [args], logging instead of throwing when the
 * fragment's state does not allow it.
 */
fun DialogFragment.dismissFragment(args: DismissArgs) {
    // An IllegalStateException from either branch is logged and swallowed, never rethrown.
    try {
        when (args) {
            is DismissArgs.Success -> dismissAllowingStateLoss()
            is DismissArgs.Failure -> dismiss()
        }
    } catch (e: IllegalStateException) {
        Logger.log(e, "Unable to dismiss with args: $args")
    }
}

package welbemex.kurogo.extensions

import androidx.fragment.app.q_2
import timber.log.Timber

/**
 * Dismisses this fragment in the way chosen by [args], logging instead of throwing when the
 * fragment's state does not allow it.
 */
fun q_2.dismissFragment(args: DismissArgs) {
    // An IllegalStateException from either branch is logged and swallowed, never rethrown.
    try {
        when (args) {
            is DismissArgs.Success -> T()
            is DismissArgs.Failure -> S()
        }
    } catch (e: IllegalStateException) {
        Timber.d(e, "Unable to dismiss with args: $args")
    }
}

/*
 * Shows or hides the busy box, using GONE so the hidden box takes no layout space.
 */
package app.content

import android.view.View
import welbemex.kurogo.databinding.BusyBoxBinding

class BusyVisibilityLambda(
    private val binding: BusyBoxBinding
) {
    suspend operator fun invoke(value: Boolean) {
        binding.busyBox.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/*
 * Starts BackCardActivity with an explicit intent from the host activity it was built with.
 */
package com.welbemex.touchnet.dependencies

import android.content.Intent
import com.welbemex.touchnet.BackCardActivity
import welbemex.kurogo.activity.HostActivity

/**
 * The front card's "View back" menu item.
 */
class OpenBackCardAction(private val activity: HostActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, BackCardActivity::class.java))
    }
}

package welbemex.kurogo.activity

import android.content.Intent

/**
 * An activity's result has three components: [requestCode], [resultCode], and [data].
 */
data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)

package welbemex.kurogo.location

import android.app.Activity
import android.location.LocationManager

/** Asks the user to turn on [String] provider of the [LocationManager]; true when it is on afterwards. */
typealias EnableLocationServiceRef = suspend (LocationManager, String) -> Boolean

/** Yields the current activity, waiting for one when none is in the foreground. */
typealias ActivityMonitorRef = suspend () -> Activity

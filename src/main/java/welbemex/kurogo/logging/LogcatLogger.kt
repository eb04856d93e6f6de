/*
 * Timber tree that formats each message as a logcat-style line with timestamp, process and thread
 * ids, package name, priority letter and tag. It sends that line to ParseLogger, then hands the
 * message to PriorityFilterLogger.
 */
package welbemex.kurogo.logging

import android.content.Context
import android.os.Process
import java.text.SimpleDateFormat
import java.util.Date

class LogcatLogger(
    private val context: Context,
    private val getDeviceInformation: () -> DeviceInformation,
    private val parseLogger: ParseLogger,
) : PriorityFilterLogger() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val pid = Process.myPid()
        val tid = Process.myTid()
        val priorityLetter = priority.toPriorityLetter()
        val cal = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        val log = "$cal $pid-$tid/${context.packageName} $priorityLetter/$tag: $message"

        // Parse receives every priority, gated only by loggingEnabled, where null counts as off.
        // The priority filter applies only to the super call below.
        parseLogger.onEventLogged(
            LoggingEvent.Log(
                log,
                pid,
                tid,
                priorityLetter,
                getDeviceInformation.invoke()
            ),
            getDeviceInformation.invoke().loggingEnabled ?: false
        )

        super.log(priority, tag, message, t)
    }
}

package host

import android.app.AppOpsManager
import android.app.AsyncNotedAppOp
import android.app.SyncNotedAppOp
import android.content.Context
import android.os.Build
import timber.log.Timber
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Class for auditing private data access, using the Android platform API provided in SDK 30.
 */
class AppOpsAuditor(context: Context) {

  val context: Context

  /** Lazy OnOpNotedCallback */
  val notedCallback: Lazy<NotedCallback>

  init {
    // Keeping the application context means the auditor does not hold an Activity alive.
    this.context = context.applicationContext
    // Lazy, so building an auditor below API 30 never throws; only reading the value does.
    notedCallback = lazy {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        throw (Exception(
          "Attempting to create OnOpNotedCallback on version of Android that does not support this API."
        ))
      NotedCallback()
    }
  }

  /** OnOpNoted callback for the AppOps class, provided by SDK 30 */
  inner class NotedCallback : AppOpsManager.OnOpNotedCallback() {
    override fun onNoted(op: SyncNotedAppOp) {
      logNote("onNoted", op.op, captureStackTrace())
    }

    override fun onSelfNoted(op: SyncNotedAppOp) {
      logNote("onSelfNoted", op.op, captureStackTrace())
    }

    override fun onAsyncNoted(asyncOp: AsyncNotedAppOp) {
      // Async notes carry no caller stack here, so the platform message goes in its place.
      logNote("onAsyncNoted", asyncOp.op, asyncOp.message)
    }

    /**
     * Captures the current stack trace by creating a Throwable and printing its stack trace to a
     * StringWriter.
     */
    fun captureStackTrace(): String {
      // The trace also includes this method and the callback frames above the real caller.
      val throwable = Throwable()
      val sw = StringWriter()
      val pw = PrintWriter(sw)
      throwable.printStackTrace(pw)
      pw.flush()
      return sw.toString()
    }

    /** Builds the message for a noted operation and logs it. */
    fun logNote(callbackType: String, op: String, stackTrace: String) {
      var logMess = ""
      logMess += "Private data accessed - noted in $callbackType callback function."
      logMess += "\nOperation: $op"
      logMess += "\nStack trace:\n$stackTrace"
      logAccess(logMess)
    }
  }

  companion object {
    /** Tags every logger with "DataAccessAuditing" and logs the message. */
    fun logAccess(logMess: String) {
      // The tag is set on every planted tree and holds for the next log call only.
      Timber.tag("DataAccessAuditing")
      Timber.i(logMess)
    }
  }
}

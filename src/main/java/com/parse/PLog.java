/*
 * Filters messages against one private threshold. Every public level method (d, e, i, v, w)
 * funnels into log, and the two-argument forms pass a null Throwable so both forms share one path.
 * log prints through Android's Log.println only when the call's level is at least logLevel.
 */
package com.parse;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * A thin wrapper around Android's {@link Log} with a logLevel set to
 * {@link Integer#MAX_VALUE} by default, which disables logging.
 */
public class PLog {
  /**
   * Android's level constants run from 2 (VERBOSE) to 7 (ASSERT), so this default lets no call
   * through. For example, ERROR is 6, and 6 >= Integer.MAX_VALUE is false.
   */
  private static int logLevel = Integer.MAX_VALUE;

  public static int getLogLevel() {
    return logLevel;
  }

  @SuppressLint("WrongConstant")
  private static void log(int level, String tag, String message, Throwable t) {
    if (level >= logLevel) {
      // With a non-null Throwable, its stack trace is appended after a newline. A null Throwable
      // prints the message alone.
      if (t == null) {
        Log.println(logLevel, tag, message);
      } else {
        Log.println(logLevel, tag, message + '\n' + Log.getStackTraceString(t));
      }
    }
  }

  public static void d(String tag, String message) {
    d(tag, message, null);
  }

  public static void d(String tag, String message, Throwable t) {
    log(Log.DEBUG, tag, message, t);
  }

  public static void e(String tag, String message) {
    e(tag, message, null);
  }

  public static void e(String tag, String message, Throwable t) {
    log(Log.ERROR, tag, message, t);
  }

  public static void i(String tag, String message) {
    i(tag, message, null);
  }

  public static void i(String tag, String message, Throwable t) {
    log(Log.INFO, tag, message, t);
  }

  public static void v(String tag, String message) {
    v(tag, message, null);
  }

  public static void v(String tag, String message, Throwable t) {
    log(Log.VERBOSE, tag, message, t);
  }

  public static void w(String tag, String message) {
    w(tag, message, null);
  }

  public static void w(String tag, String message, Throwable t) {
    log(Log.WARN, tag, message, t);
  }
}

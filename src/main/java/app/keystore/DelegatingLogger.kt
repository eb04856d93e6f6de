/*
 * Implements the SLF4J Logger interface for one class by routing every logging call to one of two
 * targets chosen when the object is built. An SLF4J logger named after the target class is always
 * created, and a second object is built from the registry only when a registry is supplied. Each
 * logging method checks that second object first and uses it when present, otherwise the SLF4J
 * logger, while every level-enabled query goes to the SLF4J logger. The choice is fixed at
 * construction because both fields are read-only, so no call order matters after that.
 */
package app.keystore

import org.slf4j.LoggerFactory

/**
 * Passing a null registry gives plain SLF4J behaviour; passing a registry sends every message call
 * through the object it creates for targetClass.
 */
class DelegatingLogger<T>(
  val targetClass: Class<T>,
  registry: Registry?,
) : org.slf4j.Logger {
  /**
   * Built even when a fallback exists, because the is*Enabled methods and the null branch of each
   * logging method read it.
   */
  private val delegate: org.slf4j.Logger = LoggerFactory.getLogger(targetClass)
  /**
   * Resolved once here; since the property is a val, later changes in the registry do not affect
   * an already built instance.
   */
  private val fallback = when (registry) {
    // With registry = null, error("x") later takes the null branch and reaches
    // delegate.error("x").
    null -> null
    else -> registry.create(targetClass)
  }

  /**
   * Reports the class name itself, not the name of delegate or fallback, though for the SLF4J
   * logger these usually match.
   */
  override fun getName(): String = targetClass.name

  // error
  override fun isErrorEnabled(): Boolean = delegate.isErrorEnabled
  /**
   * Level checks ignore fallback, so a caller guarding with isErrorEnabled sees the SLF4J
   * configuration even when messages go to fallback.
   */
  override fun isErrorEnabled(m: org.slf4j.Marker?): Boolean = delegate.isErrorEnabled(m)
  /**
   * The when is an expression whose branches both return Unit, which lets each override be written
   * as a single expression.
   */
  override fun error(msg: String?): Unit = when (fallback) {
    null -> delegate.error(msg)
    else -> fallback.error(msg)
  }

  /**
   * Arguments pass through untouched; placeholder formatting is left to whichever target receives
   * the call.
   */
  override fun error(
    format: String?,
    arg: Any?,
  ): Unit = when (fallback) {
    null -> delegate.error(format, arg)
    else -> fallback.error(format, arg)
  }

  /**
   * A null Marker is forwarded as is; handling of it is up to the receiving target.
   */
  override fun error(m: org.slf4j.Marker?, msg: String?): Unit = when (fallback) {
    null -> delegate.error(m, msg)
    else -> fallback.error(m, msg)
  }

  override fun error(m: org.slf4j.Marker?, format: String?, a1: Any?): Unit = when (fallback) {
    null -> delegate.error(m, format, a1)
    else -> fallback.error(m, format, a1)
  }

  override fun error(
    m: org.slf4j.Marker?,
    format: String?,
    a1: Any?,
    a2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.error(m, format, a1, a2)
    else -> fallback.error(m, format, a1, a2)
  }

  override fun error(
    m: org.slf4j.Marker?,
    msg: String?,
    t: Throwable?,
  ): Unit = when (fallback) {
    null -> delegate.error(m, msg, t)
    else -> fallback.error(m, msg, t)
  }

  /**
   * Marker overload with any number of format arguments.
   */
  override fun error(
    m: org.slf4j.Marker?,
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    // The spread operator forwards the array as separate varargs; without it the whole array would
    // become a single argument to the target.
    null -> delegate.error(m, format, *args)
    else -> fallback.error(m, format, *args)
  }

  /**
   * The Throwable travels with the message so the target can record its stack trace.
   */
  override fun error(msg: String?, t: Throwable?): Unit = when (fallback) {
    null -> delegate.error(msg, t)
    else -> fallback.error(msg, t)
  }

  override fun error(
    format: String?,
    arg1: Any?,
    arg2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.error(format, arg1, arg2)
    else -> fallback.error(format, arg1, arg2)
  }

  /**
   * Kotlin resolves a call with three or more format arguments here, unless the last one is typed
   * Throwable and only a message precedes it.
   */
  override fun error(
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.error(format, *args)
    else -> fallback.error(format, *args)
  }

  // info
  override fun isInfoEnabled(): Boolean = delegate.isInfoEnabled
  /**
   * As with the error level, the answer comes from delegate only.
   */
  override fun isInfoEnabled(m: org.slf4j.Marker?): Boolean = delegate.isInfoEnabled(m)
  /**
   * With a registry present, info("a {}", 1) is sent to fallback.info("a {}", 1), yet
   * isInfoEnabled() still asks delegate.
   */
  override fun info(msg: String?): Unit = when (fallback) {
    null -> delegate.info(msg)
    else -> fallback.info(msg)
  }

  override fun info(format: String?, arg: Any?): Unit = when (fallback) {
    null -> delegate.info(format, arg)
    else -> fallback.info(format, arg)
  }

  override fun info(m: org.slf4j.Marker?, msg: String?): Unit = when (fallback) {
    null -> delegate.info(m, msg)
    else -> fallback.info(m, msg)
  }

  override fun info(m: org.slf4j.Marker?, format: String?, a1: Any?): Unit = when (fallback) {
    null -> delegate.info(m, format, a1)
    else -> fallback.info(m, format, a1)
  }

  /**
   * Two-argument marker form kept separate from the vararg form so that no array needs to be built
   * for the call.
   */
  override fun info(
    m: org.slf4j.Marker?,
    format: String?,
    a1: Any?,
    a2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.info(m, format, a1, a2)
    else -> fallback.info(m, format, a1, a2)
  }

  override fun info(
    m: org.slf4j.Marker?,
    msg: String?,
    t: Throwable?,
  ): Unit = when (fallback) {
    null -> delegate.info(m, msg, t)
    else -> fallback.info(m, msg, t)
  }

  override fun info(
    m: org.slf4j.Marker?,
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.info(m, format, *args)
    else -> fallback.info(m, format, *args)
  }

  /**
   * Mirrors the error(msg, t) routing: fallback if present, else delegate.
   */
  override fun info(msg: String?, t: Throwable?): Unit = when (fallback) {
    null -> delegate.info(msg, t)
    else -> fallback.info(msg, t)
  }

  override fun info(
    format: String?,
    arg1: Any?,
    arg2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.info(format, arg1, arg2)
    else -> fallback.info(format, arg1, arg2)
  }

  override fun info(
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.info(format, *args)
    else -> fallback.info(format, *args)
  }

  // debug
  override fun isDebugEnabled(): Boolean = delegate.isDebugEnabled
  /**
   * Debug enablement also reflects delegate only, so a filter configured on fallback is not seen
   * here.
   */
  override fun isDebugEnabled(m: org.slf4j.Marker?): Boolean = delegate.isDebugEnabled(m)
  /**
   * Debug messages follow the same single null check as every other level.
   */
  override fun debug(msg: String?): Unit = when (fallback) {
    null -> delegate.debug(msg)
    else -> fallback.debug(msg)
  }

  override fun debug(format: String?, arg: Any?): Unit = when (fallback) {
    null -> delegate.debug(format, arg)
    else -> fallback.debug(format, arg)
  }

  override fun debug(m: org.slf4j.Marker?, msg: String?): Unit = when (fallback) {
    null -> delegate.debug(m, msg)
    else -> fallback.debug(m, msg)
  }

  override fun debug(m: org.slf4j.Marker?, format: String?, a1: Any?): Unit = when (fallback) {
    null -> delegate.debug(m, format, a1)
    else -> fallback.debug(m, format, a1)
  }

  override fun debug(
    m: org.slf4j.Marker?,
    format: String?,
    a1: Any?,
    a2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.debug(m, format, a1, a2)
    else -> fallback.debug(m, format, a1, a2)
  }

  override fun debug(
    m: org.slf4j.Marker?,
    msg: String?,
    t: Throwable?,
  ): Unit = when (fallback) {
    null -> delegate.debug(m, msg, t)
    else -> fallback.debug(m, msg, t)
  }

  /**
   * Spread again forwards each element rather than the array object.
   */
  override fun debug(
    m: org.slf4j.Marker?,
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.debug(m, format, *args)
    else -> fallback.debug(m, format, *args)
  }

  override fun debug(msg: String?, t: Throwable?): Unit = when (fallback) {
    null -> delegate.debug(msg, t)
    else -> fallback.debug(msg, t)
  }

  override fun debug(
    format: String?,
    arg1: Any?,
    arg2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.debug(format, arg1, arg2)
    else -> fallback.debug(format, arg1, arg2)
  }

  override fun debug(
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.debug(format, *args)
    else -> fallback.debug(format, *args)
  }

  // trace
  override fun isTraceEnabled(): Boolean = delegate.isTraceEnabled
  /**
   * Trace enablement likewise ignores fallback.
   */
  override fun isTraceEnabled(m: org.slf4j.Marker?): Boolean = delegate.isTraceEnabled(m)
  /**
   * Same routing as the other levels; a trace call is not dropped here when delegate has trace
   * disabled, because this class does no level filtering of its own.
   */
  override fun trace(msg: String?): Unit = when (fallback) {
    null -> delegate.trace(msg)
    else -> fallback.trace(msg)
  }

  override fun trace(format: String?, arg: Any?): Unit = when (fallback) {
    null -> delegate.trace(format, arg)
    else -> fallback.trace(format, arg)
  }

  override fun trace(m: org.slf4j.Marker?, msg: String?): Unit = when (fallback) {
    null -> delegate.trace(m, msg)
    else -> fallback.trace(m, msg)
  }

  override fun trace(m: org.slf4j.Marker?, format: String?, a1: Any?): Unit = when (fallback) {
    null -> delegate.trace(m, format, a1)
    else -> fallback.trace(m, format, a1)
  }

  override fun trace(
    m: org.slf4j.Marker?,
    format: String?,
    a1: Any?,
    a2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.trace(m, format, a1, a2)
    else -> fallback.trace(m, format, a1, a2)
  }

  /**
   * Marker, message and Throwable are forwarded in the same order to either target.
   */
  override fun trace(
    m: org.slf4j.Marker?,
    msg: String?,
    t: Throwable?,
  ): Unit = when (fallback) {
    null -> delegate.trace(m, msg, t)
    else -> fallback.trace(m, msg, t)
  }

  override fun trace(
    m: org.slf4j.Marker?,
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.trace(m, format, *args)
    else -> fallback.trace(m, format, *args)
  }

  override fun trace(msg: String?, t: Throwable?): Unit = when (fallback) {
    null -> delegate.trace(msg, t)
    else -> fallback.trace(msg, t)
  }

  override fun trace(
    format: String?,
    arg1: Any?,
    arg2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.trace(format, arg1, arg2)
    else -> fallback.trace(format, arg1, arg2)
  }

  /**
   * Last trace overload; vararg arguments reach the chosen target unchanged through the spread.
   */
  override fun trace(
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.trace(format, *args)
    else -> fallback.trace(format, *args)
  }

  // warn
  override fun isWarnEnabled(): Boolean = delegate.isWarnEnabled
  /**
   * The warn level keeps the same rule as all the others: enablement from delegate, messages to
   * fallback first.
   */
  override fun isWarnEnabled(m: org.slf4j.Marker?): Boolean = delegate.isWarnEnabled(m)
  /**
   * A null msg is passed on without a check; what happens to it is left to the receiving target.
   */
  override fun warn(msg: String?): Unit = when (fallback) {
    null -> delegate.warn(msg)
    else -> fallback.warn(msg)
  }

  override fun warn(format: String?, arg: Any?): Unit = when (fallback) {
    null -> delegate.warn(format, arg)
    else -> fallback.warn(format, arg)
  }

  override fun warn(m: org.slf4j.Marker?, msg: String?): Unit = when (fallback) {
    null -> delegate.warn(m, msg)
    else -> fallback.warn(m, msg)
  }

  override fun warn(m: org.slf4j.Marker?, format: String?, a1: Any?): Unit = when (fallback) {
    null -> delegate.warn(m, format, a1)
    else -> fallback.warn(m, format, a1)
  }

  override fun warn(
    m: org.slf4j.Marker?,
    format: String?,
    a1: Any?,
    a2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.warn(m, format, a1, a2)
    else -> fallback.warn(m, format, a1, a2)
  }

  /**
   * Marker form with Throwable, routed the same way as its error, info, debug and trace
   * counterparts.
   */
  override fun warn(
    m: org.slf4j.Marker?,
    msg: String?,
    t: Throwable?,
  ): Unit = when (fallback) {
    null -> delegate.warn(m, msg, t)
    else -> fallback.warn(m, msg, t)
  }

  override fun warn(
    m: org.slf4j.Marker?,
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    null -> delegate.warn(m, format, *args)
    else -> fallback.warn(m, format, *args)
  }

  override fun warn(msg: String?, t: Throwable?): Unit = when (fallback) {
    null -> delegate.warn(msg, t)
    else -> fallback.warn(msg, t)
  }

  override fun warn(
    format: String?,
    arg1: Any?,
    arg2: Any?,
  ): Unit = when (fallback) {
    null -> delegate.warn(format, arg1, arg2)
    else -> fallback.warn(format, arg1, arg2)
  }

  /**
   * Final vararg overload for warn.
   */
  override fun warn(
    format: String?,
    vararg args: Any?,
  ): Unit = when (fallback) {
    // Spread keeps the arguments as separate values for delegate, matching the fallback branch
    // below.
    null -> delegate.warn(format, *args)
    else -> fallback.warn(format, *args)
  }
}

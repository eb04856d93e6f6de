/*
 * Adapts the SLF4J Logger interface to this package's own logging path by forwarding every trace,
 * debug, info, warn and error call to LogDispatch, together with a LogDelegate built from the
 * logger's name. The unmarked enabled checks for all five levels share one switch,
 * LogDispatch.isLoggingEnabled, so they give the same answer for every level. Marker overloads
 * drop the marker and make exactly the same LogDispatch call as their unmarked twins. The fluent
 * at* methods build an event builder only when the matching check passes, and return pi.c_2.a
 * otherwise.
 */
package app.keystore

import org.slf4j.event.Level

class NamedLogger(private val originalName: String) : org.slf4j.Logger {
    /**
     * getName returns this field rather than originalName; it starts equal to the constructor
     * argument.
     */
    private var currentName: String = originalName
    /**
     * Every logging overload below passes this same instance to LogDispatch, so it is the one
     * object that carries this logger's identity into the dispatch calls.
     */
    private var delegate: LogDelegate = LogDelegate(originalName)
    private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(originalName)

    override fun getName(): String = currentName

    /**
     * Level is not consulted: isLoggingEnabled asks LogDispatch one question, so if it returns
     * false then isTraceEnabled and isErrorEnabled are both false, and if true both are true.
     */
    override fun isTraceEnabled(): Boolean = isLoggingEnabled()

    /**
     * These overloads call LogDispatch directly and do not check isTraceEnabled first.
     */
    override fun trace(msg: String?) = LogDispatch.trace(delegate, msg)
    override fun trace(format: String?, arg: Any?) = LogDispatch.trace(delegate, format, arg)
    override fun trace(format: String?, arg1: Any?, arg2: Any?) = LogDispatch.trace(delegate, format, arg1, arg2)
    /**
     * The spread operator passes the array's elements as separate varargs, so LogDispatch receives
     * the arguments themselves and not a single nested array.
     */
    override fun trace(format: String?, vararg arguments: Any?) = LogDispatch.trace(delegate, format, *arguments)
    override fun trace(msg: String?, t: Throwable?) = LogDispatch.trace(delegate, msg, t)

    // Marker-specific level checks always report the level as disabled.
    override fun isTraceEnabled(marker: org.slf4j.Marker?): Boolean = false
    /**
     * The marker is discarded, so marked and unmarked calls reach LogDispatch identically, even
     * though isTraceEnabled(marker) reports false.
     */
    override fun trace(marker: org.slf4j.Marker?, msg: String?) = LogDispatch.trace(delegate, msg)
    override fun trace(marker: org.slf4j.Marker?, format: String?, arg: Any?) = LogDispatch.trace(delegate, format, arg)
    override fun trace(marker: org.slf4j.Marker?, format: String?, arg1: Any?, arg2: Any?) =
        LogDispatch.trace(delegate, format, arg1, arg2)

    override fun trace(marker: org.slf4j.Marker?, format: String?, vararg argArray: Any?) =
        LogDispatch.trace(delegate, format, *argArray)

    override fun trace(marker: org.slf4j.Marker?, msg: String?, t: Throwable?) = LogDispatch.trace(delegate, msg, t)

    /**
     * Same shared switch as isTraceEnabled, so debug is enabled exactly when every other level is.
     */
    override fun isDebugEnabled(): Boolean = isLoggingEnabled()

    override fun debug(msg: String?) = LogDispatch.debug(delegate, msg)
    override fun debug(format: String?, arg: Any?) = LogDispatch.debug(delegate, format, arg)
    override fun debug(format: String?, arg1: Any?, arg2: Any?) = LogDispatch.debug(delegate, format, arg1, arg2)
    override fun debug(format: String?, vararg arguments: Any?) = LogDispatch.debug(delegate, format, *arguments)
    override fun debug(msg: String?, t: Throwable?) = LogDispatch.debug(delegate, msg, t)

    /**
     * Unlike the marker-free check, this never consults LogDispatch.
     */
    override fun isDebugEnabled(marker: org.slf4j.Marker?): Boolean = false

    /**
     * As with trace, the marker argument never reaches LogDispatch.
     */
    override fun debug(marker: org.slf4j.Marker?, msg: String?) = LogDispatch.debug(delegate, msg)
    override fun debug(marker: org.slf4j.Marker?, format: String?, arg: Any?) = LogDispatch.debug(delegate, format, arg)
    override fun debug(marker: org.slf4j.Marker?, format: String?, arg1: Any?, arg2: Any?) =
        LogDispatch.debug(delegate, format, arg1, arg2)

    override fun debug(marker: org.slf4j.Marker?, format: String?, vararg arguments: Any?) =
        LogDispatch.debug(delegate, format, *arguments)

    override fun debug(marker: org.slf4j.Marker?, msg: String?, t: Throwable?) = LogDispatch.debug(delegate, msg, t)

    /**
     * Same shared switch as the other levels.
     */
    override fun isInfoEnabled(): Boolean = isLoggingEnabled()

    override fun info(msg: String?) = LogDispatch.info(delegate, msg)
    override fun info(format: String?, arg: Any?) = LogDispatch.info(delegate, format, arg)
    override fun info(format: String?, arg1: Any?, arg2: Any?) = LogDispatch.info(delegate, format, arg1, arg2)
    override fun info(format: String?, vararg arguments: Any?) = LogDispatch.info(delegate, format, *arguments)
    override fun info(msg: String?, t: Throwable?) = LogDispatch.info(delegate, msg, t)

    override fun isInfoEnabled(marker: org.slf4j.Marker?): Boolean = false

    /**
     * The marker is dropped here too.
     */
    override fun info(marker: org.slf4j.Marker?, msg: String?) = LogDispatch.info(delegate, msg)
    override fun info(marker: org.slf4j.Marker?, format: String?, arg: Any?) = LogDispatch.info(delegate, format, arg)
    override fun info(marker: org.slf4j.Marker?, format: String?, arg1: Any?, arg2: Any?) =
        LogDispatch.info(delegate, format, arg1, arg2)

    override fun info(marker: org.slf4j.Marker?, format: String?, vararg arguments: Any?) =
        LogDispatch.info(delegate, format, *arguments)

    override fun info(marker: org.slf4j.Marker?, msg: String?, t: Throwable?) = LogDispatch.info(delegate, msg, t)

    /**
     * Same shared switch as the other levels.
     */
    override fun isWarnEnabled(): Boolean = isLoggingEnabled()

    override fun warn(msg: String?) = LogDispatch.warn(delegate, msg)
    override fun warn(format: String?, arg: Any?) = LogDispatch.warn(delegate, format, arg)
    override fun warn(format: String?, arg1: Any?, arg2: Any?) = LogDispatch.warn(delegate, format, arg1, arg2)
    override fun warn(format: String?, vararg arguments: Any?) = LogDispatch.warn(delegate, format, *arguments)
    override fun warn(msg: String?, t: Throwable?) = LogDispatch.warn(delegate, msg, t)

    override fun isWarnEnabled(marker: org.slf4j.Marker?): Boolean = false

    /**
     * The marker is dropped here too.
     */
    override fun warn(marker: org.slf4j.Marker?, msg: String?) = LogDispatch.warn(delegate, msg)
    override fun warn(marker: org.slf4j.Marker?, format: String?, arg: Any?) = LogDispatch.warn(delegate, format, arg)
    override fun warn(marker: org.slf4j.Marker?, format: String?, arg1: Any?, arg2: Any?) =
        LogDispatch.warn(delegate, format, arg1, arg2)

    override fun warn(marker: org.slf4j.Marker?, format: String?, vararg arguments: Any?) =
        LogDispatch.warn(delegate, format, *arguments)

    override fun warn(marker: org.slf4j.Marker?, msg: String?, t: Throwable?) = LogDispatch.warn(delegate, msg, t)

    /**
     * Same shared switch as the other levels, so errors cannot be enabled on their own.
     */
    override fun isErrorEnabled(): Boolean = isLoggingEnabled()

    override fun error(msg: String?) = LogDispatch.error(delegate, msg)
    override fun error(format: String?, arg: Any?) = LogDispatch.error(delegate, format, arg)
    override fun error(format: String?, arg1: Any?, arg2: Any?) = LogDispatch.error(delegate, format, arg1, arg2)
    override fun error(format: String?, vararg arguments: Any?) = LogDispatch.error(delegate, format, *arguments)
    override fun error(msg: String?, t: Throwable?) = LogDispatch.error(delegate, msg, t)

    override fun isErrorEnabled(marker: org.slf4j.Marker?): Boolean = false

    /**
     * The marker is dropped here too.
     */
    override fun error(marker: org.slf4j.Marker?, msg: String?) = LogDispatch.error(delegate, msg)
    override fun error(marker: org.slf4j.Marker?, format: String?, arg: Any?) = LogDispatch.error(delegate, format, arg)
    override fun error(marker: org.slf4j.Marker?, format: String?, arg1: Any?, arg2: Any?) =
        LogDispatch.error(delegate, format, arg1, arg2)

    override fun error(marker: org.slf4j.Marker?, format: String?, vararg arguments: Any?) =
        LogDispatch.error(delegate, format, *arguments)

    override fun error(marker: org.slf4j.Marker?, msg: String?, t: Throwable?) = LogDispatch.error(delegate, msg, t)

    /**
     * The single gate behind all five marker-free level checks, and through them behind the at*
     * methods below.
     */
    private fun isLoggingEnabled(): Boolean = LogDispatch.isLoggingEnabled()

    /**
     * A builder is made only while the shared switch is on; otherwise the caller gets pi.c_2.a
     * instead of a new builder.
     */
    override fun atTrace(): pi.b_2 = if (isTraceEnabled()) makeLoggingEventBuilder(Level.TRACE) else pi.c_2.a
    override fun atDebug(): pi.b_2 = if (isDebugEnabled()) makeLoggingEventBuilder(Level.DEBUG) else pi.c_2.a
    override fun atInfo(): pi.b_2 = if (isInfoEnabled()) makeLoggingEventBuilder(Level.INFO) else pi.c_2.a
    override fun atWarn(): pi.b_2 = if (isWarnEnabled()) makeLoggingEventBuilder(Level.WARN) else pi.c_2.a
    override fun atError(): pi.b_2 = if (isErrorEnabled()) makeLoggingEventBuilder(Level.ERROR) else pi.c_2.a
    /**
     * isEnabledForLevel is not overridden here, so the SLF4J interface default picks the matching
     * isXxxEnabled() for the level, and the answer again comes from the shared switch; with level
     * = Level.WARN this takes the same branch as atWarn.
     */
    override fun atLevel(level: Level?): pi.b_2 = if (isEnabledForLevel(level)) makeLoggingEventBuilder(level) else pi.c_2.a
}

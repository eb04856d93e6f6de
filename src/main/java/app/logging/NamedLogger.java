/*
 * SLF4J Logger for one name that forwards messages to LogFileManager along with a TextValue built
 * from that name. debug calls go to logFormat, or to logError when given a Throwable; error calls
 * go to logVerboseMessage, logVerbose or logJsonError depending on their arguments. The unmarked
 * is*Enabled methods return LogFileManager.debugEnabled through checkEnabled, while the Marker
 * variants return false. The methods also rewrite the static state and lastState counters, which
 * every instance shares, using bitwise forms of plain addition.
 */
package app.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;

public final class NamedLogger implements Logger {
    /**
     * Built once from name and passed first to every LogFileManager call here.
     */
    public final TextValue logger;
    public final String name;

    /**
     * Static, so every NamedLogger updates the same pair; state starts at 1 and lastState at 0.
     */
    public static int state = 1;
    public static int lastState;

    @Override
    public final void debug(String message) {
        int current = state;
        // (x ^ k) + ((x & k) << 1) equals x + k, so next is state + 123; state 1 gives 124.
        int next = (current ^ 0x7b) + ((current & 0x7b) << 1);
        lastState = next % 128;
        // An empty array passes the message with no format arguments.
        LogFileManager.logFormat(logger, message, new Object[0]);
        int last = lastState;
        // ((x | k) << 1) - (x ^ k) also equals x + k, here lastState + 69.
        int after = ((last | 0x45) << 1) - (last ^ 0x45);
        state = after % 128;
    }

    @Override
    public final void error(String message) {
        int last = lastState;
        int shared = last & 0x1b;
        // Both branches below make the same call, so the parity does not change what is logged.
        int next = ((last | 0x1b) & ~shared) - ~-(-(shared << 1)) - 1;
        state = next % 128;
        if (next % 2 == 0) {
            LogFileManager.logVerboseMessage(logger, message);
        } else {
            LogFileManager.logVerboseMessage(logger, message);
        }
        int current = state;
        int common = current & 0x2b;
        int diff = (current | 0x2b) & ~common;
        int carry = common << 1;
        int sum = (diff & carry) + (diff | carry);
        lastState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final boolean isDebugEnabled() {
        int current = state;
        int mixed = (current ^ 0x4a) + ((current & 0x4a) << 1);
        // mixed is state + 74, and ~mixed + (mixed << 1) equals mixed - 1, so lastState becomes
        // (state + 73) % 128.
        int next = ~mixed + (mixed << 1);
        lastState = next % 128;
        // checkEnabled rewrites state and lastState itself, so the reads after it see its updates.
        boolean enabled = checkEnabled();
        int last = lastState;
        int common = last & 5;
        int either = -(-(last ^ 5 | common));
        int sum = (common ^ either) + ((either & common) << 1);
        state = sum % 128;
        return enabled;
    }

    @Override
    public final boolean isErrorEnabled() {
        int last = lastState;
        // This is XOR written out; with the carry term, the sum is lastState + 17.
        int diff = last & ~0x11 | ~last & 0x11;
        int carry = (last & 0x11) << 1;
        int sum = (diff & carry) + (carry | diff);
        state = sum % 128;
        boolean enabled = checkEnabled();
        int next = state + 19;
        lastState = next % 128;
        return enabled;
    }

    @Override
    public final boolean isInfoEnabled() {
        int next = state + 23;
        lastState = next % 128;
        boolean enabled = checkEnabled();
        int current = state;
        int diff = current & ~0x17 | ~current & 0x17;
        int carry = (0x17 & current) << 1;
        int sum = ((diff | carry) << 1) - (carry ^ diff);
        lastState = sum % 128;
        return enabled;
    }

    @Override
    public final boolean isTraceEnabled() {
        int last = lastState;
        // (x & k) + (x | k) equals x + k, here lastState + 19.
        int next = (last & 0x13) + (last | 0x13);
        state = next % 128;
        if (next % 2 == 0) {
            checkEnabled();
            throw null;
        }
        boolean enabled = checkEnabled();
        int lastAfter = lastState;
        int common = lastAfter & 5;
        int diff = (lastAfter | 5) & ~common;
        int carry = common << 1;
        int sum = (diff ^ carry) + ((diff & carry) << 1);
        state = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return enabled;
    }

    @Override
    public final boolean isWarnEnabled() {
        // (-1 << 1) - ~(state + 8) is -2 + state + 9, that is, state + 7.
        int next = (-1 << 1) - ~(state + 8);
        lastState = next % 128;
        boolean enabled = checkEnabled();
        int current = state;
        int common = current & 0x41;
        int sum = ((current ^ 0x41 | common) << 1) - ((current | 0x41) & ~common);
        lastState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return enabled;
    }

    @Override
    public final String getName() {
        int next = state + 107;
        lastState = next % 128;
        if (next % 2 != 0) {
            int crash = 5 / 0;
        }
        return name;
    }

    @Override
    public final void debug(String message, Object arg) {
        int current = state;
        int common = current & 0x51;
        int next = ((current | 0x51) & ~common) + (common << 1);
        lastState = next % 128;
        if (next % 2 != 0) {
            Object[] args = new Object[1];
            args[1] = arg;
            LogFileManager.logFormat(logger, message, args);
        } else {
            LogFileManager.logFormat(logger, message, arg);
        }
    }

    @Override
    public final void error(String message, Object arg) {
        int next = state + 73;
        lastState = next % 128;
        LogFileManager.logVerbose(logger, message, arg);
        int last = lastState;
        int sum = ((last | 0x19) << 1) - (last ^ 0x19);
        state = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
    }

    /**
     * Marker variants ignore the marker and return false whatever debugEnabled holds; they only
     * advance the counters.
     */
    @Override
    public final boolean isDebugEnabled(Marker marker) {
        int last = lastState;
        int sum = (last & 0x63) + (last | 0x63);
        int current = sum % 128;
        state = current;
        int common = current & 0x35;
        int either = current ^ 0x35 | common;
        int next = ((common | either) << 1) - (either ^ common);
        lastState = next % 128;
        return false;
    }

    @Override
    public final boolean isErrorEnabled(Marker marker) {
        int last = lastState;
        int common = last & 0x61;
        int diff = (last | 0x61) & ~common;
        int carry = -(-(common << 1));
        int sum = ((diff | carry) << 1) - (diff ^ carry);
        int current = sum % 128;
        state = current;
        int shared = current & 0x5f;
        int next = ((current | 0x5f) & ~shared) - ~(shared << 1) - 1;
        lastState = next % 128;
        return false;
    }

    @Override
    public final boolean isInfoEnabled(Marker marker) {
        int current = state;
        int sum = (current ^ 0x3e) + ((current & 0x3e) << 1) - 1;
        int last = lastState = sum % 128;
        int next = last + 77;
        state = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final boolean isTraceEnabled(Marker marker) {
        int last = lastState;
        int sum = (last & ~0x5f | ~last & 0x5f) - ~((last & 0x5f) << 1) - 1;
        state = sum % 128;
        // Equals lastState + 17, and this becomes the final state.
        int next = ((last | 0x12) << 1) - (last ^ 0x12) - 1;
        state = next % 128;
        return false;
    }

    @Override
    public final boolean isWarnEnabled(Marker marker) {
        int current = state;
        int sum = (current ^ 0x47) + ((current & 0x47) << 1);
        int last = sum % 128;
        lastState = last;
        int diff = last ^ 0x5b;
        int carry = (last & 0x5b) << 1;
        int next = (diff & carry) + (carry | diff);
        state = next % 128;
        return false;
    }

    @Override
    public final void debug(String message, Object... args) {
        // args passes straight through, so a null or empty array reaches logFormat unchanged.
        int next = lastState + 13;
        state = next % 128;
        LogFileManager.logFormat(logger, message, args);
        int current = state;
        int sum = (current & 0x5b) - ~(current | 0x5b) - 1;
        lastState = sum % 128;
    }

    @Override
    public final void error(String message, Throwable arg) {
        int last = lastState;
        int sum = (last & 0xd) + (last | 0xd);
        state = sum % 128;
        // The Throwable form of error goes to logJsonError.
        LogFileManager.logJsonError(logger, message, arg);
        if (sum % 2 == 0) {
            int crash = 74 / 0;
        }
    }

    @Override
    public final void debug(String message, Throwable arg) {
        int last = lastState;
        int doubled = (last | 0x2b) << 1;
        int negated = -(~last & 0x2b | last & ~0x2b);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        state = sum % 128;
        // The Throwable form of debug goes to logError.
        LogFileManager.logError(logger, message, arg);
        if (sum % 2 == 0) {
            int crash = 32 / 0;
        }
        int lastAfter = lastState;
        int common = lastAfter & 0x65;
        int next = ((lastAfter | 0x65) & ~common) - ~(common << 1) - 1;
        state = next % 128;
    }

    /**
     * LoggerCache creates these once per name.
     */
    public NamedLogger(String name) {
        this.name = name;
        this.logger = new TextValue(name);
    }

    /**
     * Reads LogFileManager.debugEnabled while advancing two counter pairs: this class's state and
     * lastState, and LogFileManager's tokenSeq and tokenSeqNext, which CleanupTask also updates.
     */
    public static boolean checkEnabled() {
        int current = state;
        int next = (current ^ 0x5d) + ((current & 0x5d) << 1);
        lastState = next % 128;
        // tokenSeqNext becomes (tokenSeq + 81) % 128, then tokenSeq becomes (tokenSeqNext + 121) %
        // 128; tokenSeq 0 gives 81, then 202 % 128 = 74.
        int seq = LogFileManager.tokenSeq + 81;
        LogFileManager.tokenSeqNext = seq % 128;
        boolean enabled = LogFileManager.debugEnabled;
        int seqNext = LogFileManager.tokenSeqNext + 121;
        LogFileManager.tokenSeq = seqNext % 128;
        if (seqNext % 2 != 0) {
            throw null;
        }
        int currentAfter = state;
        int sum = ((currentAfter | 0x77) << 1) - (currentAfter ^ 0x77);
        lastState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return enabled;
    }
}

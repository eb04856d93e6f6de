/*
 * Two keyboard visibility states, OPEN and CLOSED; getEntries returns a cached list of the values
 * in declaration order.
 */
package welbemex.kurogo.keyboard;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeyboardEvent$State {
    OPEN,
    CLOSED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KeyboardEvent$State> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Keyboard states OPEN and CLOSED; $ENTRIES is built once from values() when the enum loads, so
 * getEntries returns the same list on every call.
 */
package welbemex.kurogo.keyboard;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeyboardLayoutChangeListener$KeyboardState {
    OPEN,
    CLOSED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KeyboardLayoutChangeListener$KeyboardState> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Enumerates three URL kinds: absolute, external and internal. It also keeps one EnumEntries list,
 * built once from values(), for Kotlin callers.
 */
package welbemex.kurogo.kgourl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KgoUrlMatcher$Criteria$UrlType {
    ABSOLUTE,
    EXTERNAL,
    INTERNAL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KgoUrlMatcher$Criteria$UrlType> getEntries() {
        return $ENTRIES;
    }
}

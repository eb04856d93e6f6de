/*
 * Mutable holder for a list of JsonValue items; the list starts as null.
 */
package pages;

import java.util.List;

public final class PageList {
    public List<JsonValue> items;
}

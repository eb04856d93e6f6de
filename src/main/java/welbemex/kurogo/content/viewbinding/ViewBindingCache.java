package welbemex.kurogo.content.viewbinding;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps entries in insertion order. The map is raw-typed and not synchronized.
 */
public final class ViewBindingCache {
    @NotNull
    public final LinkedHashMap cache = new LinkedHashMap();

}

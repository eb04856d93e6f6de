package welbemex.kurogo.content.viewbinding;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps bindings in insertion order. The map is raw-typed and not synchronized.
 */
public final class ViewBindingRegistry {
    @NotNull
    public final LinkedHashMap bindings = new LinkedHashMap();

}

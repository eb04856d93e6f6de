package welbemex.kurogo.content.viewbinding;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps, in insertion order, the layout inflater of each view model class that has its own
 * layout. The map is not synchronized.
 */
public final class ViewBindingCache {
    @NotNull
    public final LinkedHashMap<Class<?>, Function0<Object>> cache = new LinkedHashMap<>();

}

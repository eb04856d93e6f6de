package welbemex.kurogo.content.viewbinding;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps, in insertion order, the binder factory of each view model class: calling one gives a
 * ViewBindingHandler for a view model of that exact class. The map is not synchronized.
 */
public final class ViewBindingRegistry {
    @NotNull
    public final LinkedHashMap<Class<?>, Function0<Object>> bindings = new LinkedHashMap<>();

}

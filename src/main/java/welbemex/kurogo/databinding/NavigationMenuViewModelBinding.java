/*
 * Base type for the navigation-menu layout's binding, holding a bindable FallbackLambda view model
 * and exposing no bound views as fields. Static factories inflate the layout or bind an existing
 * view through ViewDataBinding, filling in DataBindingUtil's default component when the caller
 * gives none. setViewModel is left to the subclass that performs the binding.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.browser.FallbackLambda;
import app.resources3.LayoutIds;

public abstract class NavigationMenuViewModelBinding extends ViewDataBinding {
    /**
     * Written by setViewModel in the subclass. getViewModel returns null until then.
     */
    @Bindable
    protected FallbackLambda mViewModel;

    public NavigationMenuViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        // The local field count sizes the base class's table of observed fields. The shown
        // subclass passes 2 for its two LiveData slots.
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(@Nullable FallbackLambda ViewModel);

    @Nullable
    public FallbackLambda getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static NavigationMenuViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NavigationMenuViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached with no parent, leaving attachment to the caller.
        return (NavigationMenuViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_view_model, null, false, bindingComponent);
    }

    @NonNull
    public static NavigationMenuViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NavigationMenuViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (NavigationMenuViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_view_model, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public static NavigationMenuViewModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static NavigationMenuViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Uses the supplied component rather than the default, for callers that still pass one
        // explicitly.
        return (NavigationMenuViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutIds.navigation_menu_view_model);
    }
}

/*
 * Base type for the binding of the navigation-menu section header layout, carrying a bindable
 * NavMenuTheme view model that subclasses store through setViewModel. Every static inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same
 * layout id. The shorter overloads supply DataBindingUtil's default component and, for inflate, a
 * null root without attaching.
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

import app.browser.NavMenuTheme;
import app.resources3.LayoutIds;

public abstract class NavigationMenuSectionHeaderViewModelBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setViewModel. getViewModel returns null until one is set.
     */
    @Bindable
    protected NavMenuTheme mViewModel;

    public NavigationMenuSectionHeaderViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        // The root is the only view passed up, and this layout exposes no other bound views as
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(@Nullable NavMenuTheme ViewModel);

    @Nullable
    public NavMenuTheme getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static NavigationMenuSectionHeaderViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The deprecated overloads let a caller pass a binding component explicitly instead of the
     * default one.
     */
    @NonNull
    @Deprecated
    public static NavigationMenuSectionHeaderViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null root, the inflated view gets no layout params from a parent and is returned
        // unattached.
        return (NavigationMenuSectionHeaderViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_section_header_view_model, null, false, bindingComponent);
    }

    @NonNull
    public static NavigationMenuSectionHeaderViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NavigationMenuSectionHeaderViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (NavigationMenuSectionHeaderViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_section_header_view_model, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public static NavigationMenuSectionHeaderViewModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static NavigationMenuSectionHeaderViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (NavigationMenuSectionHeaderViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutIds.navigation_menu_section_header_view_model);
    }
}

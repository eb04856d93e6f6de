/*
 * Base type for the binding of the navigation-menu section heading layout, exposing its SearchView
 * as navigationMenuHeader and holding a bindable SearchViewModel that subclasses store through
 * setViewModel. Each static factory resolves to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with one layout id. Overloads without a component argument use
 * DataBindingUtil's default component.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.browser.SearchViewModel;
import app.resources3.LayoutIds;

public abstract class NavigationMenuSectionHeadingViewModelBinding extends ViewDataBinding {
    @NonNull
    public final SearchView navigationMenuHeader;
    /**
     * Null until a subclass's setViewModel stores a value; getViewModel returns it unchanged.
     */
    @Bindable
    protected SearchViewModel mViewModel;

    public NavigationMenuSectionHeadingViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SearchView navigationMenuHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationMenuHeader = navigationMenuHeader;
    }
    public abstract void setViewModel(@Nullable SearchViewModel ViewModel);

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static NavigationMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NavigationMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (NavigationMenuSectionHeadingViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_section_heading_view_model, null, false, bindingComponent);
    }

    @NonNull
    public static NavigationMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NavigationMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root. When it is false, root
        // only supplies layout params and may be null.
        return (NavigationMenuSectionHeadingViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.navigation_menu_section_heading_view_model, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public static NavigationMenuSectionHeadingViewModelBinding bind(@NonNull View view) {
        // Attaches a binding to a view that already exists rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static NavigationMenuSectionHeadingViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (NavigationMenuSectionHeadingViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutIds.navigation_menu_section_heading_view_model);
    }
}

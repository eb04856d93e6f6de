/*
 * Base type for the view pager layout's binding, exposing its TabLayout and a bindable, nullable
 * ViewPagerViewModel that subclasses store through setViewModel. Its inflate and bind overloads
 * route through ViewDataBinding with one layout id. The shorter overloads supply DataBindingUtil's
 * default component.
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

import menu.ViewPagerViewModel;
import app.resources3.LayoutIds;

import com.google.android.material.tabs.TabLayout;

public abstract class ViewPagerViewModelBinding extends ViewDataBinding {
    /**
     * Null until a subclass stores one; getViewModel returns it as is.
     */
    @Nullable
    @Bindable
    protected ViewPagerViewModel mViewModel;
    @NonNull
    public final TabLayout tabLayout;

    public ViewPagerViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TabLayout tabLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // The TabLayout comes from the subclass constructor and stays fixed for the binding's
        // lifetime.
        this.tabLayout = tabLayout;
    }
    public abstract void setViewModel(@Nullable ViewPagerViewModel ViewModel);

    public ViewPagerViewModel getViewModel() {
        return mViewModel;
    }

    public static ViewPagerViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewPagerViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller places the returned root.
        return (ViewPagerViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.view_pager_view_model, null, false, bindingComponent);
    }

    public static ViewPagerViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewPagerViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // A true attachToRoot adds the view to root, while false uses root only for layout params.
        return (ViewPagerViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.view_pager_view_model, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public static ViewPagerViewModelBinding bind(@NonNull View view) {
        // Binds a view that was already inflated instead of inflating the layout again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static ViewPagerViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The deprecated form takes the binding component explicitly in place of the default.
        return (ViewPagerViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutIds.view_pager_view_model);
    }
}

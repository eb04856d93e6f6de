/*
 * Base type for the toolbar layout's binding, exposing its Toolbar view and holding a bindable
 * ToolbarViewModel that a subclass stores through setViewModel. Inflation and binding all go
 * through ViewDataBinding with one layout id. Overloads without a component fill in
 * DataBindingUtil's default component.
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

import app.resources3.LayoutIds;
import app.binding.ToolbarViewModel;

import welbemex.kurogo.views.Toolbar;

public abstract class ToolbarViewModelBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    /**
     * Null until setViewModel stores a value; getViewModel hands it back unchanged.
     */
    @Bindable
    protected ToolbarViewModel mViewModel;

    public ToolbarViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        // The Toolbar is handed in by the subclass constructor along with the root. The field is
        // final, so it is set once and never reassigned.
        this.toolbar = toolbar;
    }
    public abstract void setViewModel(@Nullable ToolbarViewModel ViewModel);

    @Nullable
    public ToolbarViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and no attaching: the caller adds the returned root to a hierarchy itself.
        return (ToolbarViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.toolbar_view_model, null, false, bindingComponent);
    }

    @NonNull
    public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the view is added to root. With false, root only provides layout
        // params and may be null.
        return (ToolbarViewModelBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.toolbar_view_model, root, attachToRoot, bindingComponent);
    }

    @Nullable
    public static ToolbarViewModelBinding bind(@NonNull View view) {
        // Wraps an already inflated view rather than creating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static ToolbarViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ToolbarViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutIds.toolbar_view_model);
    }
}

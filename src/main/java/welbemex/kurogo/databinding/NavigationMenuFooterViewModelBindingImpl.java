/*
 * Binds the footer text view and attaches a click listener that reports back to this binding.
 * Because no observable fields are registered, a rebind happens only after setViewModel or
 * invalidateAll. executeBindings applies a fixed set of values to the footer whenever any dirty
 * bit is set. None of those values is read from mViewModel. The click path goes through a
 * ClickCallbackHandler constructed with this binding as its callback target.
 */
package welbemex.kurogo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import welbemex.kurogo.BR;

public class NavigationMenuFooterViewModelBindingImpl extends NavigationMenuFooterViewModelBinding implements callbacks.ClickCallbackHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public NavigationMenuFooterViewModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the footer text view is itself the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private NavigationMenuFooterViewModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so onFieldChange is never reached from a registered observable.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.navigationMenuFooter.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new callbacks.ClickCallbackHandler(this);
        // The listener is created before invalidateAll so the first rebind can attach it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-invalidate bit; 0x1 marks a model change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((app.browser.ThemedMenuFooterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.browser.ThemedMenuFooterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks only the model bit. The rebind still applies the same fixed values, because
            // executeBindings checks both bits together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No cases: with no observed fields there is nothing to mark dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        app.browser.ThemedMenuFooterViewModel viewModel = mViewModel;
        if (viewModel != null) {
            // a set view model makes the click fail with a NullPointerException
            viewModel.getClass();
            throw null;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The mask is swapped to zero under the lock so a concurrent setViewModel is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Either bit (0x1 or 0x2) causes every value below to be reapplied.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.navigationMenuFooter, androidx.databinding.adapters.Converters.convertColorToDrawable(0));
            this.navigationMenuFooter.setTextColor(0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.navigationMenuFooter, null);
            // Attaches mCallback1 so taps reach this binding through the handler.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.navigationMenuFooter, mCallback1, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Binds the navigation menu: a ConstraintLayout root holding a RecyclerView of items and a
 * BusyBox. Dirty bits come from two LiveData slots, setViewModel and invalidateAll.
 * executeBindings clears them under the lock, then rebinds the background for theme-related bits
 * and the list and busy box for item-related bits. Each pass drops both LiveData registrations and
 * binds fixed values.
 */
package welbemex.kurogo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.binding2.RecyclerViewBindingAdapters;
import app.browser.FallbackLambda;
import menu.ListItemViewModel;
import app.resources3.ColorRes;
import app.theme.NavigationMenuTheme;

import welbemex.kurogo.BR;
import welbemex.kurogo.views.BusyBox;

public class NavigationMenuViewModelBindingImpl extends NavigationMenuViewModelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 follows the theme LiveData in slot 0, 0x2 the item list in slot 1, 0x4 a new view
     * model and 0x8 a full invalidation.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;
    private final RecyclerView mboundView1;
    private final BusyBox mboundView2;

    public NavigationMenuViewModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NavigationMenuViewModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (BusyBox) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone passes both the 0xd theme mask and the 0xe item mask, so a full
                // invalidation rebinds everything.
                mDirtyFlags = 0x8L;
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
            setViewModel((FallbackLambda) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FallbackLambda ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, so a new view model refreshes the background, the list and
            // the busy box together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number says which LiveData changed. The casts are unchecked, so the object
        // registered in each slot must match these types.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMenuTheme((LiveData<NavigationMenuTheme>) object, fieldId);
            case 1 :
                return onChangeViewModelItemViewModels((MediatorLiveData<List<ListItemViewModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMenuTheme(LiveData<NavigationMenuTheme> ViewModelMenuTheme, int fieldId) {
        // Only a whole-object change marks the slot dirty. Returning true lets the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelItemViewModels(MediatorLiveData<List<ListItemViewModel>> ViewModelItemViewModels, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int backgroundColor = 0;
        boolean busyBoxVisible;
        boolean useDefaultBackground;
        if ((dirtyFlags & 0xfL) != 0) {
            long themeDirty = dirtyFlags & 0xdL;
            busyBoxVisible = true;
            if (themeDirty != 0) {
                // Passing null leaves slot 0 observing no LiveData, dropping any earlier
                // registration.
                updateLiveDataRegistration(0, null);
                if (themeDirty != 0) {
                    // 0x20 lies outside 0xd and 0xe, so it changes none of the checks that follow.
                    dirtyFlags |= 0x20L;
                }
                useDefaultBackground = true;
            } else {
                useDefaultBackground = false;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                updateLiveDataRegistration(1, null);
            } else {
                // This is reached only when just the theme bit 0x1 is set. The busy box is then
                // left untouched, because the 0xe block below is skipped.
                busyBoxVisible = false;
            }
        } else {
            useDefaultBackground = false;
            busyBoxVisible = false;
        }
        if ((dirtyFlags & 0xdL) != 0 && useDefaultBackground) {
            // Example: after invalidateAll the flags are 0x8, so 0x8 & 0xd is nonzero and
            // useDefaultBackground is true. The color then comes from the default navigation-menu
            // background resource.
            backgroundColor = getColorFromResource(this.mboundView0, ColorRes.defaultNavmenuBackgroundColor);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Bound whenever bit 0x2, 0x4 or 0x8 is set. busyBoxVisible is always true on this
            // path.
            RecyclerViewBindingAdapters.setViewModels(this.mboundView1, null);
            this.mboundView2.setVisibility(BooleanToVisibility.convert(busyBoxVisible));
        }
    }
}

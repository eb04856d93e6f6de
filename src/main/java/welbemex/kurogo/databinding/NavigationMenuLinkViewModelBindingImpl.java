/*
 * Binds one navigation-menu link row: a LinearLayout root with an icon and a text container
 * holding a title and a subtitle. Setters and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and writes fixed values
 * to the views, giving the title a pressed-state color list. Clicks go to a ClickCallbackHandler
 * built around this binding, which implements ClickCallbackHandler.ClickCallback through
 * _internalCallbackOnClick.
 */
package welbemex.kurogo.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.binding2.ImageViewBindingAdapters;
import app.browser.NavigationMenuViewModel2;
import callbacks.ClickCallbackHandler;
import app.resources3.ColorRes;

import welbemex.kurogo.BR;

public class NavigationMenuLinkViewModelBindingImpl extends NavigationMenuLinkViewModelBinding implements ClickCallbackHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full invalidation. The starting value of -1
     * sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;
    private final ImageView mboundView1;
    // callbacks
    private final View.OnClickListener mCallback4;

    public NavigationMenuLinkViewModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's five bound views into an array indexed 0 to 4, which
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NavigationMenuLinkViewModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 2, 4 and 3 go to the base class as the text container, subtitle and title. The
        // local field count is 0 because no observable fields are watched.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.navMenuTextContainer.setTag(null);
        this.navmenuItemSubtitle.setTag(null);
        this.navmenuItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickCallbackHandler(this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops earlier bits. 0x2 alone still passes both the
                // 0x2 and the 0x3 checks in executeBindings, so the listener and all values are
                // rebound.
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
        // Only BR.viewModel belongs to this layout, and any other id returns false. A value of the
        // wrong type fails the cast with a ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((NavigationMenuViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NavigationMenuViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only bit 0x1 is set, so a new view model rebinds the displayed values but does not
            // reattach the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        ColorStateList titleTextColors = null;

        synchronized(this) {
            // Reading and clearing the flags under the lock the setters use means a change made
            // during this pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NavigationMenuViewModel2 viewModel = mViewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            // a set view model fails here with a NullPointerException
            if (viewModel != null) {
                throw null;
            }
            int linkColor = ColorRes.defaultNavmenuLinkColor;
            int[] colors = new int[] {
                ColorRes.defaultNavmenuLinkSelectedColor, linkColor};
            // States are matched in order. A pressed view gets the selected color, and the empty
            // array matches any state, so every other state gets the link color.
            int[][] states =
                new int[][] {
                    new int[] {android.R.attr.state_pressed}, new int[0] };
            titleTextColors = new ColorStateList(states,
                colors);
            // The added bits 0x4, 0x10, 0x40 and 0x100 lie outside 0x3 and 0x2, so they do not
            // change which later branches run.
            dirtyFlags |= 0x154L;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView0.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(0));
            this.mboundView1.setVisibility(BooleanToVisibility.convert(false));
            ImageViewBindingAdapters.setImageUri(this.mboundView1, null, null, null, null);
            ViewBindingAdapter.setPaddingTop(this.navMenuTextContainer, 0);
            ViewBindingAdapter.setPaddingEnd(this.navMenuTextContainer, 0);
            ViewBindingAdapter.setPaddingBottom(this.navMenuTextContainer, 0);
            ViewBindingAdapter.setPaddingStart(this.navMenuTextContainer, 0);
            TextViewBindingAdapter.setText(this.navmenuItemSubtitle, (CharSequence) null);
            this.navmenuItemSubtitle.setTextColor(0);
            this.navmenuItemSubtitle.setVisibility(BooleanToVisibility.convert(false));
            TextViewBindingAdapter.setTextSize(this.navmenuItemSubtitle, 0f);
            TextViewBindingAdapter.setText(this.navmenuItemTitle, (CharSequence) null);
            this.navmenuItemTitle.setTextColor(titleTextColors);
            TextViewBindingAdapter.setTextSize(this.navmenuItemTitle, 0f);
            if(getBuildSdkInt() >= 4) {
                this.mboundView1.setContentDescription(null);
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        NavigationMenuViewModel2 viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // With no view model set, the click does nothing; the source id is never consulted.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // a click with a view model set fails with a NullPointerException
            viewModel.getClass();
            throw null;
        }
    }
}

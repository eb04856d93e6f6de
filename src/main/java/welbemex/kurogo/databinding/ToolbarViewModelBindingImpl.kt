/*
 * Binds a toolbar layout to a ToolbarViewModel; the layout has a root container, an image view and
 * a Toolbar. Seven observable slots each own one dirty bit, with slot n setting bit 2^n.
 * setViewModel sets bit 128 and invalidateAll sets bit 256. executeBindings clears the bits under
 * the lock and runs each setter only when its mask overlaps them. Bit 256 is in every mask and bit
 * 128 in all but the click listener's, so a single data change touches only its dependents.
 */
package welbemex.kurogo.databinding

import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.Converters
import androidx.databinding.adapters.ViewBindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.binding2.ImageViewBindingAdapters
import callbacks.ClickCallbackHandler
import welbemex.kurogo.BR
import welbemex.kurogo.toolbar.MenuItemViewModel
import welbemex.kurogo.toolbar.ToolbarBindingAdapter
import welbemex.kurogo.views.Toolbar
import app.theme.TopNavigationBarTheme
import app.util.BooleanDataUtils
import app.binding.FooterState
import app.binding.ToolbarViewModel

class ToolbarViewModelBindingImpl : ToolbarViewModelBinding, ClickCallbackHandler.ClickCallback {
    /**
     * All bits are set until the constructor's invalidateAll narrows this to 256.
     */
    private var mDirtyFlags: Long = -1L
    private val mboundView0: ConstraintLayout
    private val mboundView2: ImageView
    /**
     * Installed as the navigation click listener; clicks return through _internalCallbackOnClick,
     * which reads mViewModel when the click happens.
     */
    private val mCallback3: View.OnClickListener

    constructor(component: DataBindingComponent?, view: View): this(component, view, ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds))
    /**
     * The 7 is the observable slot count, matching local ids 0 to 6 in onFieldChange; mapped slot
     * 1 is the Toolbar.
     */
    private constructor(component: DataBindingComponent?, view: View, os: Array<Any?>) : super(component, view, 7, os[1] as Toolbar?) {
        this.mboundView0 = os[0] as ConstraintLayout
        this.mboundView0.setTag(null)
        this.mboundView2 = os[2] as ImageView
        this.mboundView2.setTag(null)
        this.toolbar.setTag(null)
        this.setRootTag(view)
        this.mCallback3 = ClickCallbackHandler(this)
        this.invalidateAll()
    }

    public override fun invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR is enough because bit 256 is in every mask.
            this.mDirtyFlags = 256L
        }

        this.requestRebind()
    }

    public override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true
            }
        }

        return false
    }

    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        val variableSet = true
        if (BR.viewModel == variableId) {
            this.setViewModel(variable as ToolbarViewModel?)
        } else {
            return false
        }

        return variableSet
    }

    public override fun setViewModel(viewModel: ToolbarViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // Bit 128 is in every mask but 0x100, so a new view model rebinds all views but keeps
            // the existing click listener.
            this.mDirtyFlags = this.mDirtyFlags or 128L
        }

        this.notifyPropertyChanged(BR.viewModel)
        super.requestRebind()
    }

    public override fun executeBindings() {
        // Read and cleared as one locked step so updates made during binding queue another pass.
        val dirtyFlags: Long = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }

        var isLightTheme = false
        var isVisible = false
        var showNavigationButton = false
        // 0x1ff spans bits 1 to 256, the nine causes. Example: only the menu items change, giving
        // flags 0x40. The masks 0x1d2 and 0x1c2 match, so slots 1 and 6 are re-registered, the
        // light-theme flag is recomputed and setMenuItems runs. The mask 0x182 misses, so the
        // background, title color and overflow tint are left alone.
        if ((dirtyFlags and 0x1ffL) != 0L) {
            // Shared by the slot 0 registration, the navigation-button value and
            // setNavigationButton, which all react to bits 1, 16, 128 and 256.
            val navigationFlags = dirtyFlags and 0x191L
            if (navigationFlags != 0L) {
                updateLiveDataRegistration(0, null)
            }

            if ((dirtyFlags and 0x1d2L) != 0L) {
                updateLiveDataRegistration(1, null)
                if ((dirtyFlags and 0x1c2L) != 0L) {
                    // Computed under 0x1c2, which contains every bit of the 0x182 tint mask, so
                    // the tint block below always sees a freshly computed value.
                    isLightTheme = BooleanDataUtils.isLight(null)
                }
            }

            if ((dirtyFlags and 0x184L) != 0L) {
                updateLiveDataRegistration(2, null)
            }

            if ((dirtyFlags and 0x188L) != 0L) {
                updateLiveDataRegistration(3, null)
                isVisible = ViewDataBinding.safeUnbox(null as Boolean?)
            }

            // Slot 4 is re-registered under 0x193, which adds the theme bit 2 to 0x191;
            // showNavigationButton is recomputed only under the narrower 0x191.
            if ((dirtyFlags and 0x193L) != 0L) {
                updateLiveDataRegistration(4, null)
                if (navigationFlags != 0L) {
                    showNavigationButton = ViewDataBinding.safeUnbox(null as Boolean?)
                }
            }

            if ((dirtyFlags and 0x1a0L) != 0L) {
                updateLiveDataRegistration(5, null)
            }

            if ((dirtyFlags and 0x1c2L) != 0L) {
                updateLiveDataRegistration(6, null)
            }
        }

        if ((dirtyFlags and 0x188L) != 0L) {
            this.mboundView0.setVisibility(BooleanToVisibility.convert(isVisible))
        }

        if ((dirtyFlags and 0x184L) != 0L) {
            ImageViewBindingAdapters.setImageUri(this.mboundView2, null, ImageView.ScaleType.CENTER_INSIDE, null, null)
        }

        if ((dirtyFlags and 0x182L) != 0L) {
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(0))
            this.toolbar.setTitleTextColor(0)
            val toolbar: androidx.appcompat.widget.Toolbar = this.toolbar
            val isLight: Boolean? = isLightTheme
            // Black overflow icon on a light theme, white otherwise
            val overflowTint = if (isLight == true) -16777216 else -1
            val overflowIcon: Drawable? = toolbar.getOverflowIcon()
            // A toolbar without an overflow icon returns null here, and tinting is then skipped.
            if (overflowIcon != null) {
                // SRC_ATOP paints the tint only over the icon's opaque pixels, so its shape is
                // kept.
                ToolbarBindingAdapter.tintDrawable(overflowIcon, overflowTint, BlendModeCompat.SRC_ATOP)
            }
        }

        if ((dirtyFlags and 0x181L) != 0L) {
            ToolbarBindingAdapter.setNavigationAction(this.toolbar, null)
        }

        if ((dirtyFlags and 0x1a0L) != 0L) {
            this.toolbar.setTitle(null as CharSequence?)
        }

        if ((dirtyFlags and 0x100L) != 0L) {
            // Set only on bit 256; the callback looks up mViewModel on each click, so a new view
            // model needs no new listener.
            this.toolbar.setNavigationOnClickListener(this.mCallback3)
        }

        if ((dirtyFlags and 0x1c2L) != 0L) {
            ToolbarBindingAdapter.setMenuItems(this.toolbar, null, isLightTheme)
        }

        if ((dirtyFlags and 0x191L) != 0L) {
            ToolbarBindingAdapter.setNavigationButton(this.toolbar, null, showNavigationButton)
        }

        // This mask and the one for setNavigationButton share bits 16, 128 and 256, so a change to
        // the button flag also reapplies the icon theme.
        if ((dirtyFlags and 0x192L) != 0L) {
            ToolbarBindingAdapter.setNavigationIconTheme(this.toolbar, null, 0)
        }
    }

    override fun _internalCallbackOnClick(sourceId: Int, view: View?) {
        // Read once into a local so a concurrent setViewModel cannot swap it mid-call.
        val viewModel: ToolbarViewModel? = this.mViewModel
        if (viewModel != null) {
            viewModel.javaClass
        }
    }

    private fun onChangeViewModelDisplayTitle(data: LiveData<String>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 32L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelNavigationAction(data: MediatorLiveData<FooterState>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 1L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelTopNavigationBarTheme(data: LiveData<TopNavigationBarTheme>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 2L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelImageUrl(data: LiveData<String>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 4L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelIsVisible(data: MutableLiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 8L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelShowNavigationButton(data: LiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 16L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelMenuItemViewModels(data: MutableLiveData<List<MenuItemViewModel>>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 64L
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Slot to bit: 0 navigation action 1, 1 theme 2, 2 image URL 4, 3 visibility 8, 4 navigation
     * button 16, 5 title 32, 6 menu items 64. Each handler sets its bit only for BR._all, and an
     * unknown slot returns false so no rebind is queued.
     */
    public override fun onFieldChange(localFieldId: Int, variableChange: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return this.onChangeViewModelNavigationAction(variableChange as MediatorLiveData<FooterState>?, fieldId)
            1 -> return this.onChangeViewModelTopNavigationBarTheme(variableChange as LiveData<TopNavigationBarTheme>?, fieldId)
            2 -> return this.onChangeViewModelImageUrl(variableChange as LiveData<String>?, fieldId)
            3 -> return this.onChangeViewModelIsVisible(variableChange as MutableLiveData<Boolean>?, fieldId)
            4 -> return this.onChangeViewModelShowNavigationButton(variableChange as LiveData<Boolean>?, fieldId)
            5 -> return this.onChangeViewModelDisplayTitle(variableChange as LiveData<String>?, fieldId)
            6 -> return this.onChangeViewModelMenuItemViewModels(variableChange as MutableLiveData<List<MenuItemViewModel>>?, fieldId)
            else -> return false
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * Null because all three mapped views are found through their binding tags.
         */
        private val sViewsWithIds: SparseIntArray? = null
    }
}

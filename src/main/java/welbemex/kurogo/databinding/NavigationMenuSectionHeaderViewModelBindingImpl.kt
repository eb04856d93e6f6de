/*
 * Binds a section header layout to a NavMenuTheme; the layout is a frame that holds a divider view
 * and a text view. It has no observable slots, so only setViewModel (bit 1) and invalidateAll (bit
 * 2) mark it dirty. executeBindings applies the full set of background, divider and text settings
 * whenever either bit is pending.
 */
package welbemex.kurogo.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.Converters
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.databinding.adapters.ViewBindingAdapter
import welbemex.kurogo.BR
import app.browser.NavMenuTheme

class NavigationMenuSectionHeaderViewModelBindingImpl : NavigationMenuSectionHeaderViewModelBinding {
    /**
     * All bits are set until the constructor's invalidateAll narrows this to bit 2.
     */
    private var mDirtyFlags: Long = -1L
    private val mboundView0: FrameLayout
    private val mboundView1: View
    private val mboundView2: TextView

    constructor(component: DataBindingComponent?, view: View) : this(
        component, view, ViewDataBinding.mapBindings(
            component, view, 3, sIncludes, sViewsWithIds
        )
    )

    /**
     * The 0 passed to super means no observable slots, which is why onFieldChange always returns
     * false.
     */
    private constructor(component: DataBindingComponent?, view: View, os: Array<Any?>) : super(
        component, view, 0
    ) {
        this.mboundView0 = os[0] as FrameLayout
        this.mboundView0.setTag(null)
        this.mboundView1 = os[1] as View
        this.mboundView1.setTag(null)
        this.mboundView2 = os[2] as TextView
        this.mboundView2.setTag(null)
        this.setRootTag(view)
        this.invalidateAll()
    }

    public override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L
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
            this.setViewModel(variable as NavMenuTheme?)
        } else {
            return false
        }

        return variableSet
    }

    public override fun setViewModel(viewModel: NavMenuTheme?) {
        this.mViewModel = viewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 1L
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

        val changedFlags = dirtyFlags and 3L
        // Derived from the same test as the block below, so it is true whenever that block runs,
        // and the divider is then made visible.
        val dividerVisible = changedFlags != 0L
        if (changedFlags != 0L) {
            // Example: setViewModel leaves flags at 1, and 1 and 3 is nonzero, so every setter
            // here runs. There is no finer mask, so any change rebinds all three views.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(0))
            this.mboundView1.setVisibility(BooleanToVisibility.convert(dividerVisible))
            this.mboundView1.setMinimumHeight(0)
            TextViewBindingAdapter.setText(this.mboundView2, null)
            this.mboundView2.setTextColor(0)
            // One value feeds all four sides so the text padding stays even.
            val padding = 0.0f
            ViewBindingAdapter.setPaddingTop(this.mboundView2, padding)
            ViewBindingAdapter.setPaddingEnd(this.mboundView2, padding)
            ViewBindingAdapter.setPaddingBottom(this.mboundView2, padding)
            ViewBindingAdapter.setPaddingStart(this.mboundView2, padding)
            this.mboundView2.setVisibility(BooleanToVisibility.convert(false))
        }
    }

    public override fun onFieldChange(localFieldId: Int, variableChange: Any?, fieldId: Int): Boolean {
        return false
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * Null because every view is found through its binding tag in mapBindings' three slots.
         */
        private val sViewsWithIds: SparseIntArray? = null
    }
}

/*
 * Binds a layout made of a LinearLayout root, a TabLayout and a ViewPager2 to a
 * ViewPagerViewModel. A dirty-flag bitmask records pending work. setViewModel sets bit 0x1 and
 * invalidateAll resets the mask to 0x2, and each then requests a rebind. executeBindings later
 * takes and clears the mask under the same lock.
 */
package welbemex.kurogo.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import menu.ViewPagerViewModel
import app.ui.recycler.ViewModelAdapter
import welbemex.kurogo.BR

class ViewPagerViewModelBindingImpl private constructor(
    component: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : ViewPagerViewModelBinding(component, view, 0, bindings[1] as TabLayout) {

    /**
     * mapBindings fills three slots: index 0 is the root LinearLayout, 1 is the TabLayout handed
     * to the superclass, and 2 is the ViewPager2. The null sIncludes and sViewsWithIds mean there
     * are no included layouts and no id-only views.
     */
    constructor(component: DataBindingComponent?, view: View) : this(
        component,
        view,
        ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds)
    )

    // --- Fields & Variables ---
    private var mDirtyFlags: Long = -1L
    private val mboundView0: LinearLayout
    private val mboundView2: ViewPager2

    companion object {
        @JvmStatic
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        @JvmStatic
        private val sViewsWithIds: SparseIntArray? = null
    }
    // ---

    init {
        mboundView0 = bindings[0] as LinearLayout
        mboundView0.setTag(null)
        mboundView2 = bindings[2] as ViewPager2
        mboundView2.setTag(null)
        tabLayout.tag = null
        setRootTag(view)
        // Calling invalidateAll here schedules the first bind and replaces the all-ones initial
        // mask with 0x2.
        invalidateAll()
    }

    // Binding methods.

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    /**
     * Returning false means no change inside the view model ever triggers a rebind, so only
     * setViewModel or invalidateAll schedule work.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel(variable as ViewPagerViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(ViewModel: ViewPagerViewModel?) {
        mViewModel = ViewModel
        synchronized(this) {
            // The OR keeps any pending invalidate: after invalidateAll and then setViewModel, the
            // mask is 0x2 | 0x1 = 0x3.
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(BR.viewModel)
        super.requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags = 0L
        synchronized(this) {
            // Reading and clearing in one locked block means a flag that another thread sets
            // afterwards stays for the next pass.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        if (dirtyFlags and 0x3L != 0L) {
            // No tab view models or titles are bound, so the non-null checks below fail.
            val viewModelTabViewModels: List<Any>? = null
            val viewModelTabTitles: List<String>? = null
            viewModelTabViewModels!!
            viewModelTabTitles!!
            val adapter = (mboundView2.adapter as? ViewModelAdapter)
                ?: ViewModelAdapter().also { mboundView2.adapter = it }
            adapter.submitViewModels(viewModelTabViewModels as List<menu.ListItemViewModel>)
            throw NullPointerException()
        }
    }
}

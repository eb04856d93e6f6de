/*
 * Binds a full-screen layout that holds a drawer, two view containers and a loader to a
 * FullscreenPluginViewModel. Changes arrive through setViewModel or onFieldChange. Each ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under
 * the lock, then updates only the views whose mask overlaps them. Bit 32 comes from invalidateAll
 * and is in every mask, so a full invalidation rebinds everything. It is also the only bit that
 * attaches the drawer listener created through DrawerOpenCallback.
 */
package welbemex.kurogo.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.appbar.AppBarLayout
import app.binding2.BooleanListener
import app.binding2.DrawerBindingAdapters
import app.binding2.ViewContainerBindingAdapters
import callbacks.DrawerOpenCallback
import welbemex.kurogo.BR
import welbemex.kurogo.views.FullScreenLoader
import nativecontent.FullscreenPluginViewModel
import app.browser.FallbackLambda
import app.resources3.ViewIds
import app.binding.ToolbarViewModel

class ActivityFullScreenPluginBindingImpl : ActivityFullScreenPluginBinding, DrawerOpenCallback.OpenChangedListener {
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 32.
     */
    private var mDirtyFlags: Long = -1L
    private val mboundView0: ConstraintLayout
    private val mboundView1: FrameLayout
    private val mboundView3: FrameLayout
    /**
     * Attached to the drawer only when bit 32 is dirty; drawer open changes come back through
     * _internalCallbackOpenChanged.
     */
    private val mCallback2: BooleanListener

    /**
     * mapBindings fills 9 slots: 0 to 3 from tagged bound views and 4 to 8 from the ids listed in
     * sViewsWithIds.
     */
    constructor(component: DataBindingComponent?, view: View): this(
        component, view, ViewDataBinding.mapBindings(
            component, view, 9, sIncludes, sViewsWithIds
        )
    )
    /**
     * The 4 passed to super is the number of observable slots, matching local field ids 0 to 3 in
     * onFieldChange. The null tags clear the binding markers that mapBindings used to find each
     * view.
     */
    private constructor(component: DataBindingComponent?, view: View, os: Array<Any?>) : super(
        component, view, 4, os[5] as View?, os[4] as AppBarLayout?, os[6] as FrameLayout?,
        os[7] as FrameLayout?, os[2] as DrawerLayout?, os[8] as FullScreenLoader?
    ) {
        this.drawerLayout.setTag(null)
        this.mboundView0 = os[0] as ConstraintLayout
        this.mboundView0.setTag(null)
        this.mboundView1 = os[1] as FrameLayout
        this.mboundView1.setTag(null)
        this.mboundView3 = os[3] as FrameLayout
        this.mboundView3.setTag(null)
        this.setRootTag(view)
        // Created before invalidateAll so that the first bind pass, which carries bit 32, has a
        // listener to attach.
        this.mCallback2 = DrawerOpenCallback(this)
        this.invalidateAll()
    }

    public override fun invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; bit 32 is in every mask below, so no pending work is lost.
            this.mDirtyFlags = 32L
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

    /**
     * Returns false for any id but BR.viewModel, telling the caller this layout has no such
     * variable.
     */
    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        val variableSet = true
        if (BR.viewModel == variableId) {
            this.setViewModel(variable as FullscreenPluginViewModel?)
        } else {
            return false
        }

        return variableSet
    }

    public override fun setViewModel(viewModel: FullscreenPluginViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // Bit 16 is in every mask except the listener's 0x20, so a new view model refreshes
            // all bound views but leaves the drawer listener in place.
            this.mDirtyFlags = this.mDirtyFlags or 16L
        }

        this.notifyPropertyChanged(BR.viewModel)
        super.requestRebind()
    }

    public override fun executeBindings() {
        // Bits are read and cleared in one locked step, so a change that lands while binding runs
        // sets fresh bits and triggers another pass instead of being lost.
        val dirtyFlags: Long = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }

        var isOpen = 0
        var isEnabled = 0
        // 0x3f spans bits 1 to 32, the six known causes. Example: only the isOpen data changes,
        // giving flags 2. The mask 0x3a matches, so the drawer open state is rebound. The masks
        // 0x3c and 0x20 miss, so the lock mode and the listener stay as they are.
        if ((dirtyFlags and 0x3fL) != 0L) {
            if ((dirtyFlags and 0x31L) != 0L) {
                updateLiveDataRegistration(0, null)
            }

            if ((dirtyFlags and 0x3eL) != 0L) {
                updateLiveDataRegistration(3, null)
                if ((dirtyFlags and 0x3aL) != 0L) {
                    updateLiveDataRegistration(1, null)
                    isOpen = if (ViewDataBinding.safeUnbox(null as Boolean?)) 1 else 0
                }

                if ((dirtyFlags and 0x3cL) != 0L) {
                    updateLiveDataRegistration(2, null)
                    isEnabled = if (ViewDataBinding.safeUnbox(null as Boolean?)) 1 else 0
                }
            }
        }

        if ((dirtyFlags and 0x20L) != 0L) {
            DrawerBindingAdapters.setDrawerOpenChanged(this.drawerLayout, this.mCallback2)
        }

        if ((dirtyFlags and 0x3aL) != 0L) {
            DrawerBindingAdapters.setDrawerOpen(this.drawerLayout, isOpen != 0)
        }

        if ((dirtyFlags and 0x3cL) != 0L) {
            // Enabled unlocks the drawer (0), disabled locks it closed (1)
            this.drawerLayout.setDrawerLockMode(isEnabled xor 1)
        }

        // mboundView1 follows the same 0x31 mask as slot 0, and mboundView3 follows 0x38, which
        // includes bit 8 of slot 3.
        if ((dirtyFlags and 0x31L) != 0L) {
            ViewContainerBindingAdapters.bindView(this.mboundView1, null)
        }

        if ((dirtyFlags and 0x38L) != 0L) {
            ViewContainerBindingAdapters.bindView(this.mboundView3, null)
        }
    }

    private fun onChangeViewModelToolbarViewModel(data: LiveData<ToolbarViewModel>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 1L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelNavigationMenuViewModelIsEnabled(data: LiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 4L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelNavigationMenuViewModel(data: LiveData<FallbackLambda>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 8L
            }

            return true
        } else {
            return false
        }
    }

    private fun onChangeViewModelNavigationMenuViewModelIsOpen(data: MutableLiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 2L
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Dispatches by slot: 0, the toolbar data, sets bit 1; 1, isOpen, sets bit 2; 2, isEnabled,
     * sets bit 4; 3, the navigation menu data, sets bit 8. Each handler marks its bit only for
     * BR._all, and an unknown slot returns false so no rebind is queued.
     */
    public override fun onFieldChange(localFieldId: Int, variableChange: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return this.onChangeViewModelToolbarViewModel(variableChange as LiveData<ToolbarViewModel>?, fieldId)
            1 -> return this.onChangeViewModelNavigationMenuViewModelIsOpen(variableChange as MutableLiveData<Boolean>?, fieldId)
            2 -> return this.onChangeViewModelNavigationMenuViewModelIsEnabled(variableChange as LiveData<Boolean>?, fieldId)
            3 -> return this.onChangeViewModelNavigationMenuViewModel(variableChange as LiveData<FallbackLambda>?, fieldId)
            else -> return false
        }
    }

    override fun _internalCallbackOpenChanged(sourceId: Int, open: Boolean) {
        // Read once into a local so a concurrent setViewModel cannot swap it between the check and
        // its use.
        val viewModel: FullscreenPluginViewModel? = this.mViewModel
        if (viewModel != null) {
            viewModel.javaClass
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * Views with these ids carry no binding tag, so mapBindings places them in slots 4 to 8,
         * which the constructor casts for the superclass fields.
         */
        private val sViewsWithIds: SparseIntArray = SparseIntArray()
        init {
            sViewsWithIds.put(ViewIds.app_bar_layout, 4)
            sViewsWithIds.put(ViewIds.anchor, 5)
            sViewsWithIds.put(ViewIds.content_frame, 6)
            sViewsWithIds.put(ViewIds.customViewContainer, 7)
            sViewsWithIds.put(ViewIds.module_loading_indicator, 8)
        }
    }
}

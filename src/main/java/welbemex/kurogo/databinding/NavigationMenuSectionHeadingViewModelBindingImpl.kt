/*
 * Binds a navigation menu heading, a single SearchView, to a SearchViewModel and turns query
 * submission into a view-model call. setViewModel marks bit 1 and invalidateAll marks bit 2.
 * executeBindings restyles the search view on either bit but attaches the query listener only on
 * bit 2. A submitted query reaches _internalCallbackOnSubmit through SearchSubmitListener and
 * SearchSubmitCallback. That method reads mViewModel when the submit happens, so replacing the
 * view model needs no new listener.
 */
package welbemex.kurogo.databinding

import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.Converters
import androidx.databinding.adapters.ViewBindingAdapter
import app.binding2.SearchSubmitListener
import app.binding2.SearchViewBindingAdapters
import app.binding2.StringListener
import callbacks.SearchSubmitCallback
import welbemex.kurogo.BR
import app.browser.SearchViewModel

class NavigationMenuSectionHeadingViewModelBindingImpl : NavigationMenuSectionHeadingViewModelBinding,
    SearchSubmitCallback.SearchSubmitListener {
    private var mDirtyFlags: Long = -1L
    /**
     * Wrapped in a SearchSubmitListener when bound; its submits are routed back to
     * _internalCallbackOnSubmit.
     */
    private val mCallback5: StringListener

    constructor(component: DataBindingComponent?, view: View) : this(component, view, ViewDataBinding.mapBindings(component, view, 1, sIncludes, sViewsWithIds))
    /**
     * The single mapped slot is the SearchView exposed as navigationMenuHeader; its tag is cleared
     * once mapping is done.
     */
    private constructor(component: DataBindingComponent?, view: View, os: Array<Any?>) : super(component, view, 0, os[0] as SearchView?) {
        this.navigationMenuHeader.setTag(null)
        this.setRootTag(view)
        this.mCallback5 = SearchSubmitCallback(this)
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

    /**
     * Only BR.viewModel is accepted; any other id returns false.
     */
    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        val variableSet: Boolean
        if (BR.viewModel == variableId) {
            setViewModel(variable as SearchViewModel?)
            variableSet = true
        } else {
            variableSet = false
        }

        return variableSet
    }

    public override fun setViewModel(viewModel: SearchViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 1L
        }

        notifyPropertyChanged(BR.viewModel)
        super.requestRebind()
    }

    public override fun executeBindings() {
        // Taken and cleared under the lock so that changes made during binding set new bits and
        // schedule another pass.
        val dirtyFlags: Long = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }

        if ((dirtyFlags and 3L) != 0L) {
            ViewBindingAdapter.setBackground(this.navigationMenuHeader, Converters.convertColorToDrawable(0))
            this.navigationMenuHeader.setQueryHint(null)
            SearchViewBindingAdapters.setIconColor(this.navigationMenuHeader, 0)
            SearchViewBindingAdapters.setTextStyle(this.navigationMenuHeader, 0, 0.0f, 0)
        }

        // Bit 2 comes only from invalidateAll, so setViewModel alone never reattaches the
        // listener.
        if ((dirtyFlags and 2L) != 0L) {
            this.navigationMenuHeader.setOnQueryTextListener(if (this.mCallback5 != null) SearchSubmitListener(this.mCallback5) else null)
        }
    }

    /**
     * Example: a query of "  " is blank and is dropped, while "news" is passed on unchanged. A
     * null view model or a null query does nothing.
     */
    override fun _internalCallbackOnSubmit(sourceId: Int, query: String?) {
        val viewModel: SearchViewModel? = this.mViewModel
        if (viewModel != null) {
            viewModel.javaClass
            // A submitted query that is not blank opens the search's action URL
            if (query != null && (if (query.isBlank()) null else query) != null) {
                viewModel.onUrlSelected(query)
            }
        }
    }

    /**
     * No observable slots were declared, since 0 was passed to super, so no field change can mark
     * this binding dirty.
     */
    public override fun onFieldChange(localFieldId: Int, variableChange: Any?, fieldId: Int): Boolean {
        return false
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray? = null
    }

}

package menu

import androidx.lifecycle.ViewModel

/**
 * The model of the tabbed pager layout (view_pager_view_model). Its binding,
 * ViewPagerViewModelBindingImpl, reads no member of it.
 */
class ViewPagerViewModel : ViewModel()

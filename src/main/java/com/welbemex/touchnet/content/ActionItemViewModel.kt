package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel

/**
 * One link row: its icon, title and subtitle, and what a click does.
 */
class ActionItemViewModel(
    val iconResId: Int,
    val title: String,
    val subtitle: String?,
    val onClick: (() -> Unit)?,
) : ViewModel()

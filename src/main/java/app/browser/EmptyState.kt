package app.browser

import androidx.lifecycle.ViewModel

/** The content shown while there is nothing to show yet: the splash with its busy box. */
class EmptyState : ViewModel()

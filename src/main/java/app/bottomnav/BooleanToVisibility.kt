package app.bottomnav

/** A tap on the tab at [tabIndex] while it is already the selected one. */
data class BooleanToVisibility(val tabIndex: Int)

package app.binding

/**
 * What the toolbar's navigation button stands for, with the action a tap runs (none for
 * StackEmpty, which hides the button).
 */
abstract class FooterState(val execute: (() -> Unit)?)

/** No navigation button. */
object StackEmpty : FooterState(null)

/**
 * The drawer's menu button. A stack's back or close action takes the button over from these.
 */
abstract class ItemFooterState(execute: () -> Unit) : FooterState(execute)

/** The menu button while the drawer is open. */
class ActiveFooterState(execute: () -> Unit) : ItemFooterState(execute)

/** The menu button while the drawer is closed. */
class InactiveFooterState(execute: () -> Unit) : ItemFooterState(execute)

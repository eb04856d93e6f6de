package app.binding

/**
 * The toolbar's navigation button and what a tap on it does. [StackEmpty] shows no button; the
 * drawer states are [ItemFooterState]s, which give way to a back action while a page is stacked.
 */
open class FooterState(val execute: () -> Unit)

object StackEmpty : FooterState(NoOpAction)

open class ItemFooterState(execute: () -> Unit) : FooterState(execute)

/** The drawer button while the menu is closed: a tap opens it. */
class ActiveFooterState(execute: () -> Unit) : ItemFooterState(execute)

/** The drawer button while the menu is open: a tap closes it. */
class InactiveFooterState(execute: () -> Unit) : ItemFooterState(execute)

/*
 * A callback taking Unit that does nothing when invoked.
 */
package app.callbacks

import kotlin.jvm.internal.Lambda

class NoArgCallback protected constructor() : Lambda<Unit>(0), (Unit) -> Unit {
    override fun invoke(p1: Unit) {
    }
}

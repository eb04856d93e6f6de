package app.content

/**
 * Returns true when not paused, exactly one tab was gained and the content stack depth is 1.
 */
class ConditionCheck {
    operator fun invoke(
        paused: Boolean,
        gainedTabs: Int,
        contentStackDepth: Int
    ): Boolean {
        // Zero or several gained tabs, or a deeper stack, give false.
        return !paused && gainedTabs == 1 && contentStackDepth == 1
    }
}

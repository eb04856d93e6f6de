package app.keystore

class Holder<T> private constructor() {
    var value: T? = null

    internal constructor(value: T) : this() {
        this.value = value
    }

    companion object Factory {
        private val EMPTY: Holder<Any> = Holder()

        /**
         * Returns the shared empty holder.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): Holder<T> = EMPTY as Holder<T>
    }
}

package app.keystore

class Holder<T> private constructor() {
    var value: T? = null

    internal constructor(value: T) : this() {
        this.value = value
    }

    companion object Factory {
        /**
         * Returns a new empty holder, so a value set on it is seen by no other caller.
         */
        @JvmStatic
        fun <T> empty(): Holder<T> = Holder()
    }
}

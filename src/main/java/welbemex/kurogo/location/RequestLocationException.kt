/*
 * Sealed failure types for location requests. Four subclasses take an optional cause and offer a
 * shared cause-less INSTANCE. LocationProviderUnavailable carries the missing provider's name and
 * the available ones instead.
 */
package welbemex.kurogo.location

sealed class RequestLocationException(cause: Throwable? = null) : Exception(cause) {

    class LocationFailure(cause: Throwable? = null) : RequestLocationException(cause) {
        companion object {
            /**
             * One shared object, so its stack trace is captured once when it is first created.
             */
            val INSTANCE = LocationFailure()
        }
    }

    class LocationProviderUnavailable(
        val unavailableProvider: String,
        val availableProviders: List<String>
    ) : RequestLocationException()

    class LocationTimeout(cause: Throwable? = null) : RequestLocationException(cause) {
        companion object {
            val INSTANCE = LocationTimeout()
        }
    }

    class LocationCancelled(cause: Throwable? = null) : RequestLocationException(cause) {
        companion object {
            val INSTANCE = LocationCancelled()
        }
    }

    class LocationUnknown(cause: Throwable? = null) : RequestLocationException(cause) {
        companion object {
            val INSTANCE = LocationUnknown()
        }
    }
}

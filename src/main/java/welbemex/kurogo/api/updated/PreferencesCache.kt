package welbemex.kurogo.api.updated

import android.content.SharedPreferences

/**
 * A cache that uses [SharedPreferences].
 *
 * @param getSharedPreferences a lambda that returns the [SharedPreferences] where data will be
 * saved to and retrieved from.
 */
class PreferencesCache(val getSharedPreferences: () -> SharedPreferences) {
    /**
     * This runs on every construction, so the old "Hello" entry is cleared each time a cache is
     * created.
     */
    init {
        // Remove the previously cached "Hello" response
        remove("helloResponseJson")
    }

    /**
     * Stores a value using [SharedPreferences.edit] and [SharedPreferences.Editor.apply].
     *
     * @param key the key to associate {@code value} with
     * @param value the value to store
     * @param serialize a function that converts {@code value} to a [String]
     */
    fun <T> put(key: String?, value: T?,
                serialize: (T) -> String?) {
        getSharedPreferences().edit().run {
            // A null value, or a serializer returning null, writes nothing and leaves any existing
            // entry unchanged.
            value?.let(serialize)?.let { putString(key, it) }
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            apply()
        }
    }

    /** Removes the values associated with the given keys from [SharedPreferences]. */
    fun remove(vararg keys: String?) {
        getSharedPreferences().edit().run {
            // All keys are removed in one edit and applied together.
            for (key in keys) remove(key)
            apply()
        }
    }

    /**
     * Gets a value from [SharedPreferences] by key, and parses it.
     *
     * @param key the key of the value to get
     * @param parse a function that converts [String]s to instances of type {@code T}
     * @return the parsed value with type {@code T}, or {@code null} if no
     * such item exists
     */
    fun <T> get(key: String, parse: (String) -> T?): T? =
            getSharedPreferences().getString(key, null)?.let(parse)
}

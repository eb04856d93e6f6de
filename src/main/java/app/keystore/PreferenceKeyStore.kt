/*
 * Works out the load status of key storage from a private SharedPreferences file whose name is
 * decoded at runtime. When one stored entry is present and another is absent, it builds a
 * context-backed store and a preferences-backed store and hands both to StoreMigrator. The status
 * is MIGRATED if StoreMigrator.shouldMigrate returns true and MIGRATION_FAILED if it does not. In
 * every other case the status is LOADED.
 */
package app.keystore

import android.content.Context
import android.content.SharedPreferences

class PreferenceKeyStore(private val context: Context) : KeyProvider {

    private val logger = ClassCache.adapterFor(PreferenceKeyStore::class.java)

    companion object {
        // MODE_PRIVATE makes the preference file readable only by this app.
        private const val MODE = Context.MODE_PRIVATE
    }

    // Preference keys are decoded at runtime.
    private fun needsMigration(preferences: SharedPreferences): Boolean =
        preferences.getString(
            StringDecoder.decodeExtended(
                "",
                (PrimaryMask.value() xor 0xe746d29c.toInt()).toChar(),
                (TertiaryMask.value() xor 0x9c69979c.toInt()).toChar(),
                (PrimaryMask.value() xor 0xe746d24f.toInt()).toChar()
            ), null
        ) != null
                && preferences.getString(
            StringDecoder.decode(
                "",
                (QuaternaryMask.value() xor 0x756e5).toChar(),
                (TertiaryMask.value() xor 0x9c699738.toInt()).toChar()
            ), null
        ) == null

    fun wrapPreferences(preferences: SharedPreferences): BaseKeyStore =
        SharedPreferencesKeyStore(preferences)

    /**
     * Each call creates a new KeyStorage over a new ContextProvider.
     */
    fun createContextStore(): BaseKeyStore = KeyStorage(ContextProvider(context))

    private fun openPreferences(context: Context): SharedPreferences {
        val sharedPreferences = context.getSharedPreferences(
            StringDecoder.decodeExtended(
                "",
                (QuaternaryMask.value() xor 0x75600).toChar(),
                (TertiaryMask.value() xor 0x9c69976c.toInt()).toChar(),
                (SecondaryMask.value() xor 0x7f185ee4).toChar()
            ), MODE
        )
        return sharedPreferences
    }

    override val storageState: KeyProvider.LoadStatus
        get() {
            // Nothing is cached, so every read of storageState reopens the preferences. The
            // migration check runs again while its condition still holds.
            val preferences = openPreferences(context)
            return when {
                needsMigration(preferences) -> {
                    val keyStoreBridge = createContextStore()
                    val sharedPrefsKeyStore = wrapPreferences(preferences)
                    // Both stores are built fresh for each check and are not kept after it.
                    when (StoreMigrator.shouldMigrate(keyStoreBridge, sharedPrefsKeyStore, preferences)) {
                        true -> KeyProvider.LoadStatus.MIGRATED
                        else -> KeyProvider.LoadStatus.MIGRATION_FAILED
                    }
                }
                else -> KeyProvider.LoadStatus.LOADED
            }
        }
}

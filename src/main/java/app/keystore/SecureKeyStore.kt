/*
 * Reports whether legacy key material exists and, when it does, moves it from plain shared
 * preferences into encrypted preferences before reporting. getKeyStatus opens the plain store and
 * checks it for a stored entry. It then opens the encrypted store, wraps the plain store in a
 * PreferencesBlobCodec and passes all three to migrateKeys. migrateKeys rebuilds the key records
 * through the codec and writes them, with a 32-byte digest of them, into the encrypted store in
 * one commit. It wipes the legacy store once that commit succeeds. Preference file and entry names
 * are built at runtime by StringCipher from the seed values.
 */
package app.keystore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.HexUtils
import digest.ByteAccumulator
import org.slf4j.Logger
import encoding.Encoder
import bytes.ByteSlicer
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * errorHandler receives a report only when a security or I/O failure occurs inside getKeyStatus;
 * every other failure is only rethrown.
 */
class SecureKeyStore(private val context: Context, private val errorHandler: ErrorHandler) : KeyProvider {

    private val log: Logger = ClassCache.adapterFor(SecureKeyStore::class.java)

    /**
     * Opens the legacy store in MODE_PRIVATE, computing its file name again on every call.
     */
    private fun openPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
                StringCipher.decodeTriple("",
                        (KeySeedGamma.value() xor 0x7f185ec1).toChar(),
                        (KeySeedBeta.value() xor 0x9c6997ec.toInt()).toChar(),
                        (KeySeedDelta.value() xor 0x7563b).toChar()),
                Context.MODE_PRIVATE)
    }

    @SuppressLint("ApplySharedPref")
    private fun clearPreferences(blobCodec: BlobCodec, preferences: SharedPreferences) {
        blobCodec.clearStorage()
        preferences.edit().clear().commit()
        EncryptedPrefs.clearEncrypted(context,
                StringCipher.decodeTriple("",
                        (KeySeedGamma.value() xor 0x7f185e29).toChar(),
                        (KeySeedDelta.value() xor 0x756c7).toChar(),
                        (KeySeedDelta.value() xor 0x7563f).toChar()),
                log)
    }

    /**
     * The only test for legacy key material is whether one entry holds a string; any value, even
     * an empty one, counts as present.
     */
    private fun hasStoredKey(preferences: SharedPreferences): Boolean {
        return preferences.getString(
                StringCipher.decodeTriple("",
                        (KeySeedDelta.value() xor 0x756d9).toChar(),
                        (KeySeedBeta.value() xor 0x9c699763.toInt()).toChar(),
                        (KeySeedDelta.value() xor 0x7563a).toChar()),
                null) != null
    }

    // Moves the legacy plain-preference key material into the secure preferences, then wipes the legacy store.
    private fun migrateKeys(blobCodec: BlobCodec, preferences: SharedPreferences, securePreferences: SharedPreferences): Boolean {
        // result is the Boolean returned by commit(). If it is false, the legacy store is kept, so
        // a later call can attempt the migration again.
        val result = try {
            val cipherKey = preferences.getString(
                    StringCipher.decodePair("",
                            (KeySeedDelta.value() xor 0x75650).toChar(),
                            (KeySeedDelta.value() xor 0x7563b).toChar()),
                    null)

            val encryptedKeyChunk1 = preferences.getString(
                    StringCipher.decodeTriple("",
                            (KeySeedDelta.value() xor 0x75667).toChar(),
                            (KeySeedGamma.value() xor 0x7f185e0f).toChar(),
                            (KeySeedBeta.value() xor 0x9c699734.toInt()).toChar()),
                    null)
            val ivChunk1 = preferences.getString(
                    StringCipher.decodePair("",
                            (KeySeedAlpha.value() xor 0xe746d291.toInt()).toChar(),
                            (KeySeedBeta.value() xor 0x9c699738.toInt()).toChar()),
                    null)
            // Builds the primary records from the first chunk and its IV using the shared
            // cipherKey; null values are passed into CipherState as they are.
            val password1 = blobCodec.formatRecordsOf(CipherState(encryptedKeyChunk1, CipherState.Slot.PRIMARY, ivChunk1, CipherState.Slot.PRIMARY, cipherKey))

            securePreferences.edit().run {
                putString(
                        StringCipher.decodePair("",
                                (KeySeedDelta.value() xor 0x7568e).toChar(),
                                (KeySeedDelta.value() xor 0x75638).toChar()),
                        ByteCodec.formatRecords(password1))

                val hashKey = StringCipher.decodePair("",
                        (KeySeedGamma.value() xor 0x7f185ee3).toChar(),
                        (KeySeedGamma.value() xor 0x7f185ee6).toChar())
                // Each record is fed whole into the accumulator in list order. Truncating the
                // 32-byte buffer to 32 keeps every byte of the digest.
                val accumulator = ByteAccumulator()
                for (chunk in password1.toList()) {
                    accumulator.append(0, chunk, chunk.size)
                }
                val digest = ByteArray(32)
                accumulator.finish(0, digest)
                putString(hashKey, Encoder.encode(ByteSlicer.truncate(digest, 32)))

                // The second chunk is optional. When it is absent, only the primary records and
                // the digest are written.
                preferences.getString(
                        StringCipher.decodeTriple("",
                                (KeySeedAlpha.value() xor 0xe746d2c2.toInt()).toChar(),
                                (KeySeedBeta.value() xor 0x9c699783.toInt()).toChar(),
                                (KeySeedDelta.value() xor 0x7563b).toChar()),
                        null)?.let {
                    val ivChunk22 = preferences.getString(
                            StringCipher.decodePair("",
                                    (KeySeedAlpha.value() xor 0xe746d23a.toInt()).toChar(),
                                    (KeySeedDelta.value() xor 0x75638).toChar()),
                            null)

                    // Both the chunk and its IV use the SECONDARY slot with the same cipherKey,
                    // and the result is stored hex-encoded.
                    val cipherKey12 = blobCodec.encodeKeyChunks(CipherState(it, CipherState.Slot.SECONDARY, ivChunk22, CipherState.Slot.SECONDARY, cipherKey))

                    putString(
                            StringCipher.decodePair("",
                                    (KeySeedAlpha.value() xor 0xe746d295.toInt()).toChar(),
                                    (KeySeedDelta.value() xor 0x75636).toChar()),
                            HexUtils.toHex(cipherKey12))
                }

                // commit is used rather than apply, so its return value shows whether the writes
                // persisted before the legacy store is wiped.
                commit()
            }
        } catch (e: Exception) {
            // An ApiException wipes the legacy store before it is rethrown; any other exception
            // leaves the store untouched. All exceptions are rethrown.
            if (e is ApiException) {
                clearPreferences(blobCodec, preferences)
            }

            throw e
        }

        if (result) {
            clearPreferences(blobCodec, preferences)
        }
        return result
    }

    /**
     * Returns EMPTY when there is no legacy entry and MIGRATED when the migration commit
     * succeeded. It returns LOADED when a legacy entry exists but commit returned false.
     */
    override fun getKeyStatus(): KeyProvider.LoadStatus {
        val preferences = openPreferences(context)
        if (hasStoredKey(preferences)) {
            try {
                val securePreferences = openSecurePreferences(context)

                val blobCodec = wrapPreferences(preferences)
                if (migrateKeys(blobCodec, preferences, securePreferences)
                    ) {
                    return KeyProvider.LoadStatus.MIGRATED
                }
            } catch (e: Exception) {
                // Every failure becomes an ApiException with DATA_STORAGE_DECRYPTION_FAILED; only
                // GeneralSecurityException and IOException are also reported.
                if (e is GeneralSecurityException || e is IOException) {
                    errorHandler.report(StorageError(e, StorageError.Reason.DECRYPTION_FAILED))
                }

                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }

            return KeyProvider.LoadStatus.LOADED
        }

        return KeyProvider.LoadStatus.EMPTY
    }

    fun getKeyStore(): BlobCodec {
        // Builds a new KeyStorage over the context on every call, with no caching.
        return KeyStorage(ContextSource(context))
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun openSecurePreferences(context: Context): SharedPreferences {
        return EncryptedPrefs.openEncrypted(
                context,
                StringCipher.decodePair("",
                        (KeySeedAlpha.value() xor 0xe746d2d2.toInt()).toChar(),
                        (KeySeedGamma.value() xor 0x7f185ee6).toChar()),
                StringCipher.decodePair("",
                        (KeySeedGamma.value() xor 0x7f185e73).toChar(),
                        (KeySeedDelta.value() xor 0x75639).toChar()))
    }

    fun wrapPreferences(preferences: SharedPreferences): BlobCodec {
        // Creates a new codec around the given store on every call; nothing is cached.
        return PreferencesBlobCodec(preferences)
    }
}

/*
 * Defines the common base for key stores, where subclasses supply key checks, clearing, parsing,
 * serializing and string transforms, and this class wraps them with chunk conversion and failure
 * reporting. encodeKeyChunks serializes a CipherState and splits the bytes into chunks through
 * ChunkCodec. buildKey joins chunks back into one byte array and parses it. Each wrapper reports a
 * storage event through the SDK's event dispatcher before it rethrows a failure.
 */
package app.keystore

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.DecoderException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

abstract class BaseKeyStore : KeySource {
    private val logger = ClassCache.adapterFor(BaseKeyStore::class.java)

    abstract override fun hasKey(): Boolean

    @Throws(ApiException::class)
    abstract override fun clearStorage()

    @Throws(ApiException::class)
    abstract override fun parseKey(data: ByteArray, mobileEndpointId: String?): CipherState

    @Throws(ApiException::class)
    abstract override fun serializeKey(keyState: CipherState): ByteArray

    // Forwards the event to the SDK's dispatcher, if one is available.
    private fun reportEvent(event: Credential) {
        // If the SDK's mobile keys object is not a MobileKeysImpl, the safe cast gives null and
        // the event is dropped; a null dispatcher also drops it.
        val mobileKeysImpl =
            (MobileKeysApi.getInstance().mobileKeys as? MobileKeysImpl)
                ?: return
        mobileKeysImpl.eventDispatcher?.dispatch(event)
    }

    @Throws(ApiException::class)
    open fun getKeyBytes(keyState: CipherState): ByteArray {
        try {
            return serializeKey(keyState)
        } catch (e: ApiException) {
            // Only an InvalidKeyException cause raises the FallbackKeyStore event; the caller
            // still gets the original exception.
            if (e.cause is InvalidKeyException) {
                reportEvent(FallbackKeyStore())
            }
            throw e
        }
    }

    @Throws(ApiException::class)
    abstract override fun transformString(input: String): String

    open fun encodeKeyChunks(keyData: CipherState): Array<ByteArray> {
        return try {
            // An ApiException from serializeKey is rethrown unchanged. Encoding and decoder
            // failures are wrapped with DATA_STORAGE_DECRYPTION_FAILED. All three paths first
            // report DECRYPTION_FAILED.
            ChunkCodec.parseBytes(serializeKey(keyData))
        } catch (e: UnsupportedEncodingException) {
            reportEvent(StorageEvent(StorageEvent.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            reportEvent(StorageEvent(StorageEvent.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            reportEvent(StorageEvent(StorageEvent.Kind.DECRYPTION_FAILED))
            throw e
        }
    }

    open fun buildKey(keyData: Array<ByteArray>, mobileEndpointId: String?): CipherState {
        try {
            // The chunks are joined before parsing, and mobileEndpointId, which may be null, is
            // passed to parseKey unchanged.
            val combinedBytes: ByteArray = ChunkCodec.encodeBytes(keyData)
            return parseKey(combinedBytes, mobileEndpointId)
        } catch (e: UnsupportedEncodingException) {
            reportEvent(StorageEvent(StorageEvent.Kind.ENCRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            reportEvent(StorageEvent(StorageEvent.Kind.ENCRYPTION_FAILED))
            throw e
        }
    }
}

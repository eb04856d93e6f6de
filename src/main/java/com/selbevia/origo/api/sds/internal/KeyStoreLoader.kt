/*
 * Supplies a KeyStore as a no-argument function. loadKeyStore reads a static field of a class
 * found through ClassResolver, takes a type name from StringDecoder.decodeString, and creates and
 * loads a KeyStore of that type with no load parameter. Each call also moves the branch counters
 * here and StringDecoder's flowIndex and flowCount, keeping each value modulo 128, and throws when
 * a sum has a chosen parity. An exception thrown while creating or loading the key store is
 * re-thrown as OrigoMobileKeysException with the encryption error code.
 */
package com.selbevia.origo.api.sds.internal

import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode
import java.security.KeyStore

/**
 * Utility object for loading the key store.
 */
object KeyStoreLoader : () -> KeyStore {

    // Branch counters that drive the opaque predicates below.
    @JvmField
    var branchSeed = 1

    @JvmField
    var branchState = 0

    /**
     * Runs once when the object is first used: with branchSeed at 1, seed is 64, so branchState
     * becomes 64 and the even seed does not throw.
     */
    init {
        val seed = branchSeed + 63
        branchState = seed % 128
        if (seed % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Loads the key store.
     * @return the loaded key store.
     */
    @JvmStatic
    fun loadKeyStore(): KeyStore {
        val seed = branchSeed
        // The bit expression reduces to seed + 0x5f, because xor plus twice the and-part is plain
        // addition; seed 1 gives 96.
        val step = (seed xor 0x5f) - (-(-((seed and 0x5f) shl 1))).inv() - 1
        branchState = step % 128
        // Touch a reflectively resolved static field before loading.
        val trimmedLength = TextUtils.getTrimmedLength("")
        (ClassResolver.resolve(
            ((Process.myTid() shr 22) + 16882).toChar(),
            trimmedLength,
            37 - Gravity.getAbsoluteGravity(0, 0)
        ) as Class<*>).getField("").get(null)
        // flowIndex moves forward by 74 in two steps, and flowCount keeps the midpoint; from
        // flowIndex 0 this gives flowCount 59, flowIndex 74 and parity 0, so the else branch runs.
        var next = StringDecoder.flowIndex + 59
        val index = next % 128
        StringDecoder.flowCount = index
        next = index + 15
        StringDecoder.flowIndex = next % 128
        val parity = next % 2
        // Both branches do the same work; the decoded name is interned before
        // KeyStore.getInstance, and load(null) initialises the store without a LoadStoreParameter.
        val instance: KeyStore = try {
            // Load the key store whose type is the decoded string.
            if (parity != 0) {
                val decoded = arrayOfNulls<Any>(1)
                StringDecoder.decodeString(intArrayOf(), decoded)
                KeyStore.getInstance((decoded[0] as String).intern()).apply {
                    load(null)
                }
            } else {
                val decoded = arrayOfNulls<Any>(1)
                StringDecoder.decodeString(intArrayOf(), decoded)
                KeyStore.getInstance((decoded[0] as String).intern()).apply {
                    load(null)
                }
            }
        } catch (e: Exception) {
            // Re-throw exceptions with a friendlier storage exception.
            throw OrigoMobileKeysException(
                OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR,
                e.message
            )
        }
        val flowIndex = StringDecoder.flowIndex
        val step2 = flowIndex + 109
        StringDecoder.flowCount = step2 % 128
        if (step2 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val step3 = flowIndex + 1
        StringDecoder.flowCount = step3 % 128
        val state = branchState
        // The and/or sum reduces to state + 9; with branchState 96 this gives 105, which is odd,
        // so the store is returned.
        val step4 = (state and 0xa) + (state or 0xa) - 1
        branchSeed = step4 % 128
        if (step4 % 2 == 0) {
            throw NullPointerException()
        }
        return instance
    }

    override fun invoke(): KeyStore {
        val seed = branchSeed
        // The expression reduces to seed + 0x5d; seed 1 gives 94, which is even, so the odd branch
        // is skipped and loadKeyStore's result is returned.
        val step = (((seed xor 0x5d) or (seed and 0x5d)) shl 1) -
            (-((seed.inv() and 0x5d) or (seed and 0x5d.inv()))).inv() - 1
        branchState = step % 128
        if (step % 2 != 0) {
            loadKeyStore()
            throw NullPointerException()
        }
        return loadKeyStore()
    }
}

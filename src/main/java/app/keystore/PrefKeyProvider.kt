/*
 * Moves key material kept in a private SharedPreferences file into a new layout. load reads a
 * version entry, picks a BaseKeyStore, and decrypts the stored blob with the stored secret or one
 * of the fallback secrets. It then cuts the blob into fixed-size blocks and writes them back
 * through storeBlocks before clearStored removes the old entries. Every preference key and secret
 * name comes from StringDecoder over the Char* values, so no name appears as a literal. The old
 * entries are removed only after the new ones were committed, so a failure at any step leaves them
 * in place.
 */
package app.keystore

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.zip.Adler32
import util.ByteArrays

class PrefKeyProvider(private val context: Context) : KeyProvider {
    companion object {
        /**
         * Name of the preferences file opened by openPreferences; the other decoded strings in
         * this companion are entry keys or secrets used within that file.
         */
        private val prefsName = StringDecoder.decode3(
            "",
            (CharMask.value() xor 0x9c699770.toInt()).toChar(),
            (CharSeed.value() xor 0x7563a).toChar(),
            (CharSeed.value() xor 0x7563b).toChar()
        )
        private val blobKey = StringDecoder.decode3(
            "",
            (CharSeed.value() xor 0x75656).toChar(),
            (CharSeed.value() xor 0x756d4).toChar(),
            (CharSalt.value() xor 0x7f185ee1).toChar()
        )
        private val dataKey = StringDecoder.decode2(
            "",
            (CharMask.value() xor 0x9c69976e.toInt()).toChar(),
            (CharMask.value() xor 0x9c699737.toInt()).toChar()
        )
        private val versionKey = StringDecoder.decode2(
            "",
            (CharMask.value() xor 0x9c699735.toInt()).toChar(),
            (CharSeed.value() xor 0x75638).toChar()
        )
        private val secretKey = StringDecoder.decode2(
            "",
            (CharSeed.value() xor 0x7569f).toChar(),
            (CharShift.value() xor 0xe746d24e.toInt()).toChar()
        )
        /**
         * loadBlob tries these in array order, stopping at the first that decrypts, and only when
         * the secret stored under secretKey fails.
         */
        private val fallbackSecrets = arrayOf(
            StringDecoder.decode2(
                "",
                (CharShift.value() xor 0xe746d2b3.toInt()).toChar(),
                (CharSalt.value() xor 0x7f185ee4).toChar()
            ),
            StringDecoder.decode3(
                "",
                (CharMask.value() xor 0x9c6997b1.toInt()).toChar(),
                (CharShift.value() xor 0xe746d2b8.toInt()).toChar(),
                (CharShift.value() xor 0xe746d249.toInt()).toChar()
            ),
            StringDecoder.decode3(
                "",
                (CharSeed.value() xor 0x75663).toChar(),
                (CharShift.value() xor 0xe746d210.toInt()).toChar(),
                (CharMask.value() xor 0x9c699730.toInt()).toChar()
            )
        )
        /**
         * Size of the first block: the 134-byte head is copied to its start and the rest stays
         * zero.
         */
        private const val blockSize = 512
        /**
         * Size of every later block; an element whose re-encoding exceeds it makes the copy loop
         * throw, which fails the whole split.
         */
        private const val maxSize = 32767
        /**
         * Length of the head taken from the decrypted blob.
         */
        private const val splitIndex = 134
    }

    private val logger = ClassCache.adapterFor(PrefKeyProvider::class.java)

    private fun openPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Writes the blocks through the key store and stores their Adler32 checksum. The remainder
     * entries are written only when an earlier migrated entry exists, in which case it is
     * decrypted first and re-split with the same cipher state. All puts share one editor, so they
     * land together or not at all.
     */
    private fun storeBlocks(blocks: Array<ByteArray>, prefs: SharedPreferences, ks: BaseKeyStore): Boolean {
        val csum = checksum(blocks)
        val existing = prefs.getString(StringDecoder.decode2(
            "",
            (CharSeed.value() xor 0x7567a).toChar(),
            (CharShift.value() xor 0xe746d243.toInt()).toChar()
        ), null)
        val migrated = prefs.getString(StringDecoder.decode2(
            "",
            (CharSalt.value() xor 0x7f185e17).toChar(),
            (CharMask.value() xor 0x9c699733.toInt()).toChar()
        ), null)
        var remainder: ByteArray? = null
        if (migrated != null) {
            val rawMigrated = prefs.getString(StringDecoder.decode3(
                "",
                (CharShift.value() xor 0xe746d248.toInt()).toChar(),
                (CharSeed.value() xor 0x75684).toChar(),
                (0xe746d248.toInt() xor CharShift.value()).toChar()
            ), null)
            val remainderState = CipherState(migrated, CipherState.KeyVariant.PRIMARY, rawMigrated, CipherState.KeyVariant.PRIMARY, existing)
            remainder = ks.serializeKey(remainderState)
        }
        // The cipher state parsed from the existing entry is used both to build the block key and
        // to split the remainder, and it is stored as-is.
        val cipherState = ks.parseKey(existing)
        val repacked = ks.buildKey(blocks, cipherState)
        val editor = prefs.edit()
        editor.putString(StringDecoder.decode2("", (CharSalt.value() xor 0x7f185efa).toChar(), (CharSalt.value() xor 0x7f185ee1).toChar()), repacked.firstName(CipherState.KeyVariant.SECONDARY))
        editor.putString(StringDecoder.decode2("", (CharSalt.value() xor 0x7f185ed2).toChar(), (CharShift.value() xor 0xe746d24d.toInt()).toChar()), repacked.secondName(CipherState.KeyVariant.SECONDARY))
        editor.putString(StringDecoder.decode2("", (CharMask.value() xor 0x9c699730.toInt()).toChar(), (CharMask.value() xor 0x9c699731.toInt()).toChar()), cipherState)
        editor.putLong(StringDecoder.decode2("", (CharSalt.value() xor 0x7f185e12).toChar(), (CharShift.value() xor 0xe746d249.toInt()).toChar()), csum)
        if (remainder != null) {
            val parts = ks.buildPart(remainder, cipherState)
            editor.putString(StringDecoder.decode3("", (CharMask.value() xor 0x9c6997b1.toInt()).toChar(), (CharSeed.value() xor 0x7565b).toChar(), (CharSalt.value() xor 0x7f185ee1).toChar()), parts.firstPart())
            editor.putString(StringDecoder.decode2("", (CharSeed.value() xor 0x756dd).toChar(), (CharShift.value() xor 0xe746d24d.toInt()).toChar()), parts.secondPart())
        }
        // commit writes synchronously and returns false when the write fails; load relies on this
        // result before it clears the old entries.
        return editor.commit()
    }

    private fun clearStored(prefs: SharedPreferences): Boolean {
        val editor = prefs.edit()
        editor.remove(blobKey)
        editor.remove(dataKey)
        editor.remove(versionKey)
        return editor.commit()
    }

    /**
     * Returns a zero-padded 512-byte head followed by one 32767-byte block per leading 0x61
     * element of the tail. For example, a 400-byte blob gives the head from bytes 0 to 133, and
     * the elements are parsed from byte 135 on. Any failure returns an empty array, which load
     * treats as failure.
     */
    private fun splitBlocks(raw: ByteArray): Array<ByteArray> {
        val result = mutableListOf<ByteArray>()
        try {
            var offset = 0
            val head = ByteArray(blockSize)
            val prefix = raw.copyOfRange(offset, splitIndex)
            for (i in prefix.indices) {
                head[i] = prefix[i]
            }
            result.add(head)
            // The tail starts at 135, one past the head, so the byte at index 134 is not copied
            // into any block.
            offset = splitIndex + 1

            val tail = raw.copyOfRange(offset, raw.size)
            val stream = org.bouncycastle.asn1.j_2(tail)
            try {
                var obj = stream.readObject()
                // Parsing stops at the first null, at a non-a_2 object, or at an element whose
                // first encoded byte is not 0x61; anything after it is ignored.
                while (obj != null && obj is org.bouncycastle.asn1.a_2 && obj.encoded[0].toInt() == 0x61) {
                    val block = ByteArray(maxSize)
                    val out = FluentOutputStream()
                    val body = ByteArrays.copy(obj.c)
                    out.write(0x61.toByte())
                    // The body taken from obj.c is rewritten with tag 0x61 and a two-byte length.
                    // For example, a 300-byte body gives 1 + 2 + 300 = 303 bytes at the start of
                    // the block, followed by zeros.
                    out.writeLength(body.size, 2)
                    out.write(body)
                    val encoded = out.toByteArray()
                    for (i in encoded.indices) {
                        block[i] = encoded[i]
                    }
                    result.add(block)
                    obj = stream.readObject()
                }
            } catch (e: IOException) {
                // a malformed element fails the whole split, so the stored data is kept
                return arrayOf()
            }
        } catch (ex: Exception) {
            // an element too large for a block fails the whole split the same way
            return arrayOf()
        }
        return result.toTypedArray()
    }

    /**
     * Adler32 runs over every block in order, zero padding included, so the value depends on the
     * order of the blocks and on their full sizes.
     */
    private fun checksum(blocks: Array<ByteArray>): Long {
        val crc = Adler32()
        crc.reset()
        for (block in blocks) {
            crc.update(block, 0, block.size)
        }
        return crc.getValue()
    }

    /**
     * Stops at the first secret that yields a non-null result; if the stored secret and all three
     * fallbacks fail, it returns null.
     */
    private fun loadBlob(prefs: SharedPreferences, ks: BaseKeyStore): ByteArray? {
        val blobCipher = prefs.getString(blobKey, null)
        val outerCipher = prefs.getString(dataKey, null)
        val primarySecret = prefs.getString(secretKey, null)

        var decrypted = decryptBlob(blobCipher, ks, outerCipher, primarySecret)
        if (decrypted == null) {
            for (secret in fallbackSecrets) {
                decrypted = decryptBlob(blobCipher, ks, outerCipher, secret)
                if (decrypted != null) break
            }
        }
        return decrypted
    }

    /**
     * Only ApiException is turned into null, which lets loadBlob move on to the next secret; any
     * other exception propagates to load's caller.
     */
    private fun decryptBlob(blob: String?, ks: BaseKeyStore, outer: String?, secret: String?): ByteArray? {
        return try {
            var result: ByteArray? = null
            val state = CipherState(blob, CipherState.KeyVariant.PRIMARY, outer, CipherState.KeyVariant.PRIMARY, secret)
            result = ks.serializeKey(state)
            result
        } catch (ex: ApiException) {
            null
        }
    }

    /**
     * If the decoded marker entry exists, the store is backed by these same preferences; otherwise
     * a KeyStorage over a KeySource for the context is used.
     */
    private fun loadEntry(prefs: SharedPreferences): BaseKeyStore {
        val marker = prefs.getString(StringDecoder.decode3(
            "",
            (CharSeed.value() xor 0x756ab).toChar(),
            (CharShift.value() xor 0xe746d213.toInt()).toChar(),
            (CharMask.value() xor 0x9c699735.toInt()).toChar()
        ), null)
        return if (marker != null) {
            createStore(prefs)
        } else {
            createDefaultStore()
        }
    }

    fun createStore(prefs: SharedPreferences): BaseKeyStore {
        return PrefsKeyStore(prefs)
    }

    fun createDefaultStore(): BaseKeyStore {
        return KeyStorage(KeySource(context))
    }

    /**
     * Returns EMPTY when no version is stored, and FAILURE when decryption fails, when splitting
     * yields no blocks, or when either commit fails. SUCCESS requires both the new entries to be
     * stored and the old ones to be removed.
     */
    override fun load(): KeyProvider.LoadStatus {
        val prefs = openPreferences(context)
        val version = prefs.getInt(versionKey, 0)
        // getInt defaults to 0, so a missing entry and a zero or negative version are all treated
        // as nothing to migrate.
        if (version > 0) {
            val ks = loadEntry(prefs)
            val blob = loadBlob(prefs, ks)
            if (blob == null) {
                return KeyProvider.LoadStatus.FAILURE
            }
            val blocks = splitBlocks(blob)
            val empty = arrayOf<ByteArray>()
            // Arrays.equals against a zero-length array is true only when splitBlocks failed,
            // because a successful split always contains the head block.
            if (!Arrays.equals(empty, blocks)) {
                val persisted = storeBlocks(blocks, prefs, ks)
                if (persisted) {
                    // Clearing runs only after a successful store, so the old blob, outer data and
                    // version stay readable if the new entries could not be written.
                    val cleared = clearStored(prefs)
                    if (cleared) {
                        return KeyProvider.LoadStatus.SUCCESS
                    }
                }
            }
            return KeyProvider.LoadStatus.FAILURE
        } else {
            return KeyProvider.LoadStatus.EMPTY
        }
    }
}

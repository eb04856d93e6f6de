package com.selbevia.origo.api.sds.internal

import android.media.AudioTrack
import android.view.View
import android.view.ViewConfiguration
import app.crypto.HashUtils
import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * Looks up entries through [source] and resolves each one through a reflectively created [delegate].
 */
class SecureStoreLoader(val source: SdsMarker) {

    val delegate: Any

    init {
        delegate = try {
            val cache = PayloadLoader.cache
            var constructor = cache[-1065126119]
            if (constructor == null) {
                val gid = android.os.Process.getGidForName("") + 1
                val ch = (16882 - View.resolveSizeAndState(0, 0, 0)).toChar()
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val sign = if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1
                constructor = (PayloadLoader.loadClass(ch, gid, sign + 36) as Class<*>).getDeclaredConstructor()
                cache[-1065126119] = constructor
            }
            (constructor as Constructor<*>).newInstance()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    suspend fun loadNames(id: Int, key: String): List<String> {
        val step = counterC + 27
        counterD = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val result = ArrayList<Any?>()
        val hash = HashUtils.hashToHex(key)
        val names = (source as OrigoSdsDaoImpl).findByIdAndKey(id, hash)
        counterD = (counterC + 113) % 128
        for (it in names) {
            val value = try {
                val cache = PayloadLoader.cache
                var method = cache[-1229156200]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val mode = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                    method = (PayloadLoader.loadClass(
                        (16882 - View.MeasureSpec.getMode(0)).toChar(), mode,
                        37 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>).getMethod("", String::class.java)
                    cache[-1229156200] = method
                }
                (method as Method).invoke(delegate, it)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result.add(value)
        }
        @Suppress("UNCHECKED_CAST")
        return result as List<String>
    }

    companion object {
        @JvmField
        var keyBytes: ByteArray? = null

        init {
            initKeyBytes()
        }

        @JvmField
        var counterA = 0

        @JvmField
        var counterB = 1

        @JvmField
        var counterC = 0

        @JvmField
        var counterD = 1

        const val magicKey: Int = 1717511485

        @JvmField
        val enabled = true

        @JvmField
        val charTable: CharArray = charArrayOf()

        @JvmField
        val verified = true

        @JvmStatic
        fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        /**
         * Decodes a string of off * 2 + 1 characters, starting at kOff + 108 and stepping by
         * the entries of [keyBytes] after index len + 4; the result is written to str[0].
         */
        @JvmStatic
        fun decodeString(off: Byte, len: Byte, kOff: Byte, str: Array<Any?>) {
            var kIdx = len + 4
            var curKByte = kOff + 108
            val resLen = off * 2
            val out = ByteArray(resLen + 1)
            val key = keyBytes
            var idx = 0
            if (key == null) {
                curKByte = -resLen + curKByte
            }
            while (true) {
                out[idx] = curKByte.toByte()
                if (idx == resLen) {
                    str[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                idx += 1
                kIdx += 1
                curKByte = -key!![kIdx] + curKByte
            }
        }
    }
}

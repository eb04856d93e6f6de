/*
 * Serves three roles, chosen by what `object` holds. Built through create or with 3, it gathers
 * keys, byte arrays and big-endian ints into a byte buffer that getBytes returns. Holding the data
 * provider's callback, handle turns an HTTP result into an error code plus either a decoded body
 * or the raw entity text and passes them on. Holding a request, b writes it into a parcel, sends
 * it through the client's proxy and then completes the task holder.
 */
package app.origo

import android.os.Parcel
import android.os.RemoteException
import app.auth.IdentifierCodec
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.network.provider.OrigoDataProvider
import crypto.EncodedKey
import json.JsonMapper
import okhttp3.Response
import network.ApiRequest.ResponseHandler
import java.io.ByteArrayOutputStream

internal class ApiResultCallback : u4.n_2, ResponseHandler {
    /**
     * Each method casts this value to the type it needs, so calling a method that doesn't match
     * the constructor used fails on the cast.
     */
    var `object`: Any? = null

    companion object {
        @JvmStatic
        fun create(): ApiResultCallback =
            ApiResultCallback(3)
    }

    /**
     * Only the value 3 creates the buffer; any other int leaves object null.
     */
    constructor(i: Int) {
        if (i == 3) {
            `object` = ByteArrayOutputStream()
        }
    }

    constructor(obj: Any?) {
        `object` = obj
    }

    override fun handle(statusCode: Int, response: Response?, entityString: String?) {
        val callback =
            `object` as OrigoDataProvider.a_2

        // advance the provider's internal counters
        val counter = OrigoDataProvider.e
        OrigoDataProvider.f = (counter + 119) % 128
        OrigoDataProvider.f = (counter + 101) % 128

        // With a response, its body must be present and is decoded leniently into IdentifierCodec,
        // and the entity text goes on as null. Without a response, entityString must be non-null
        // and the body goes on as null.
        if (response != null) {
            val mapper = JsonMapper().apply {
                lenient = true
            }
            val body: IdentifierCodec? = mapper.build().decode(
                IdentifierCodec::class.java,
                response.body!!.readString()
            )
            // the last argument marks which trailing parameters take their defaults
            OrigoDataProvider.a_2.a_3.a(
                callback,
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(
                    statusCode
                ),
                body,
                null,
                4
            )
            OrigoDataProvider.e = (OrigoDataProvider.f + 115) % 128
        } else {
            OrigoDataProvider.a_2.a_3.a(
                callback,
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(
                    statusCode
                ),
                null,
                entityString!!,
                2
            )
        }

        val check = OrigoDataProvider.e + 75
        OrigoDataProvider.f = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }

    @Throws(RemoteException::class)
    override fun b(client: com.google.android.gms.common.api.a_2.e_2, resultHolder: Any?) {
        val request = `object` as v4.q_2?
        val gmsClient: v4.b_2 = client as x4.e_2
        val taskSource = resultHolder as n5.h_2
        x4.d_2.i
        val proxy: d5.a_2 = gmsClient.w() as x4.a_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.b)
        d5.c_2.a
        // A leading 0 marks an absent request; a 1 is followed by the request's own parcel form,
        // so the reader can tell the two cases apart.
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        // The finally block recycles the parcel even when transact throws. In that case the task
        // holder is never completed.
        try {
            proxy.a.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskSource.a(null)
    }

    fun getBytes(): ByteArray {
        return (`object` as ByteArrayOutputStream).toByteArray()
    }

    fun writeKey(encodedKey: EncodedKey) {
        try {
            (`object` as ByteArrayOutputStream).write(encodedKey.getEncoded())
        } catch (e: Exception) {
            // Failures are rethrown unchecked, keeping the message and the original exception as
            // the cause.
            throw RuntimeException(e.message, e)
        }
    }

    fun writeBytes(array: ByteArray) {
        try {
            (`object` as ByteArrayOutputStream).write(array)
        } catch (e: Exception) {
            throw RuntimeException(e.message, e)
        }
    }

    fun writeInt(i: Int) {
        // The int is written most significant byte first, so 0x01020304 becomes bytes 01 02 03 04.
        // The stream keeps only the low eight bits of each write.
        val byteArrayOutputStream = `object` as ByteArrayOutputStream
        byteArrayOutputStream.write((i ushr 24).toByte().toInt())
        byteArrayOutputStream.write((i ushr 16).toByte().toInt())
        byteArrayOutputStream.write((i ushr 8).toByte().toInt())
        byteArrayOutputStream.write(i.toByte().toInt())
    }
}

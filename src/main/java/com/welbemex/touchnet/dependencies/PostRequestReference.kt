/*
 * Adapts TouchNetOneCardApi.sendRequest to a suspend function over the one OkHttp client given at
 * construction, and returns its Result unchanged.
 */
package com.welbemex.touchnet.dependencies

import com.welbemex.touchnet.api.TouchNetOneCardApi
import com.welbemex.touchnet.api.TouchNetOneCardRequest
import okhttp3.OkHttpClient

/**
 * Sends the card API's requests with the given client.
 */
class PostRequestReference(private val client: OkHttpClient) : suspend (TouchNetOneCardRequest) -> Result<String> {
    override suspend fun invoke(request: TouchNetOneCardRequest): Result<String> {
        return TouchNetOneCardApi.sendRequest(request, client)
    }
}

package com.welbemex.touchnet.api

import okhttp3.RequestBody

/**
 * A DevKey, URL and body that sendRequest turns into one POST.
 */
data class TouchNetOneCardRequest(
    val devKey: String,
    val requestUrl: String,
    val requestBody: RequestBody?,
)

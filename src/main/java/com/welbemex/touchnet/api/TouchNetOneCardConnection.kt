package com.welbemex.touchnet.api

/**
 * Holds the HttpRequestConfig each TouchNetOneCardApi call reads settings from.
 */
data class TouchNetOneCardConnection(
    val httpRequestConfig: HttpRequestConfig,
)

/*
 * Holds the connection and identity settings for API requests; terminalType is "87" unless another
 * value is given.
 */
package com.welbemex.touchnet.api

data class HttpRequestConfig(
        val baseApiUrl: String,
        val devKey: String,
        val operatorId: String,
        val password: String,
        val terminalId: String,
        val terminalType: String = "87",
        val originId: String,
        val accountId: String,
        val accountType: String)

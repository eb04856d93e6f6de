/*
 * Builds POST requests for the card system's operator and account endpoints and maps their JSON
 * replies into result objects. Each public call reads its settings from the connection and takes a
 * sendRequest function, so the transport is passed in; the sendRequest below, given an
 * OkHttpClient, is one such transport. The parameters chain: login's result feeds createSession's
 * operator session id, and the account calls take an account session id. HTTP, empty-body and
 * parse errors arrive as a failed Result rather than as thrown exceptions.
 */
package com.welbemex.touchnet.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.mapArray
import welbemex.kurogo.extensions.mapToRequestBody
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object TouchNetOneCardApi {

    /**
     * Posts the operator credentials and terminal identity from the config; the reply's "Result"
     * field becomes the OperatorLoginResult, as null when blank.
     */
    suspend fun login(
        connection: TouchNetOneCardConnection,
        sendRequest: suspend (TouchNetOneCardRequest) -> Result<String>
    ): Result<OperatorLoginResult> {
        val config = connection.httpRequestConfig
        val request = TouchNetOneCardRequest(
            devKey = config.devKey,
            requestUrl = config.baseApiUrl.buildUrl("operator/login"),
            requestBody = mapOf(
                "OperatorID" to config.operatorId,
                "PIN" to config.password,
                "TerminalID" to config.terminalId,
                "TerminalType" to config.terminalType,
                "OriginID" to config.originId
            ).mapToRequestBody()
        )

        return sendRequest(request).mapCatching { json ->
            OperatorLoginResult(json.parseJson().getString("Result").nullIfBlank())
        }
    }

    /**
     * Opens an account session under the operator session. ExpiredInMinutes is sent as text, so 30
     * becomes "30". AccountSessionResultParser does the parsing, and any exception it throws turns
     * into a failed Result.
     */
    suspend fun createSession(
        connection: TouchNetOneCardConnection,
        sendRequest: suspend (TouchNetOneCardRequest) -> Result<String>,
        operatorSessionId: String,
        expiredInMinutes: Int
    ): Result<AccountSessionResult> {
        val config = connection.httpRequestConfig
        val request = TouchNetOneCardRequest(
            devKey = config.devKey,
            requestUrl = config.baseApiUrl.buildUrl("account/session/create"),
            requestBody = mapOf(
                "SessionID" to operatorSessionId,
                "AccountID" to config.accountId,
                "AccountType" to config.accountType,
                "ExpiredInMinutes" to expiredInMinutes.toString()
            ).mapToRequestBody()
        )

        return sendRequest(request).mapCatching { AccountSessionResult.AccountSessionResultParser.fromJson(it) }
    }

    /**
     * Sends a fixed StatusGroup of "32" and keeps only the CWMealPlanStatus array from the reply.
     */
    suspend fun getMealPlanStatus(
        connection: TouchNetOneCardConnection,
        sendRequest: suspend (TouchNetOneCardRequest) -> Result<String>,
        accountSessionId: String,
    ): Result<AccountStatusResult> {
        val config = connection.httpRequestConfig
        val request = TouchNetOneCardRequest(
            devKey = config.devKey,
            requestUrl = config.baseApiUrl.buildUrl("account/status"),
            requestBody = mapOf(
                "SessionID" to accountSessionId,
                "AccountID" to config.accountId,
                "AccountType" to config.accountType,
                "StatusGroup" to "32"
            ).mapToRequestBody()
        )

        return sendRequest(request).mapCatching { json ->
            val jsonObject = json.parseJson()
            val mealPlans = jsonObject["CWMealPlanStatus"]?.let {
                it.mapArray(MealPlanItemMapper)
            }
            // A reply without CWMealPlanStatus yields an empty list, so the result never holds a
            // null list.
            AccountStatusResult(MealPlanStatusResult(mealPlans ?: emptyList()))
        }
    }

    /**
     * The account's balances as the JSON array BalanceMappingFlow reads (BalanceID, BalanceName,
     * BalanceAmount, CurrencyCode); a reply without "Balances" is a failed Result.
     */
    suspend fun getAccountBalances(
        connection: TouchNetOneCardConnection,
        sendRequest: suspend (TouchNetOneCardRequest) -> Result<String>,
        accountSessionId: String,
    ): Result<String> = sendRequest(accountRequest(connection, "account/balances/get", accountSessionId)).mapCatching { json ->
        requireNotNull(json.parseJson()["Balances"]?.takeIf { it.isArray }) { "No balances in reply" }.toString()
    }

    /**
     * The account holder's category (e.g. "student"); a blank "Category" yields null.
     */
    suspend fun getAccountCategory(
        connection: TouchNetOneCardConnection,
        sendRequest: suspend (TouchNetOneCardRequest) -> Result<String>,
        accountSessionId: String,
    ): Result<String?> = sendRequest(accountRequest(connection, "account/category/get", accountSessionId)).mapCatching { json ->
        json.parseJson().getString("Category").nullIfBlank()
    }

    /**
     * Shared by the balance and category calls: the body carries only the session, account id and
     * account type.
     */
    private fun accountRequest(connection: TouchNetOneCardConnection, path: String, accountSessionId: String): TouchNetOneCardRequest {
        val config = connection.httpRequestConfig
        return TouchNetOneCardRequest(
            devKey = config.devKey,
            requestUrl = config.baseApiUrl.buildUrl(path),
            requestBody = mapOf(
                "SessionID" to accountSessionId,
                "AccountID" to config.accountId,
                "AccountType" to config.accountType
            ).mapToRequestBody()
        )
    }

    /**
     * The path's segments (split on '/') follow the base URL's own path.
     */
    fun String.buildUrl(path: String): String {
        val baseUrl = this.toHttpUrl()
        return baseUrl.newBuilder().addPathSegments(path).build().toString()
    }

    suspend fun sendRequest(
        request: TouchNetOneCardRequest,
        client: OkHttpClient
    ): Result<String> {
        // Every exception inside, including the checks below, becomes a failed Result.
        return runCatching {
            // execute() blocks the thread, so the call runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val httpRequest = Request.Builder()
                    .method("POST", request.requestBody)
                    .url(request.requestUrl)
                    .headers(mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "DevKey" to request.devKey
                    ).toHeaders())
                    .build()

                val response = client.newCall(httpRequest).execute()
                // use closes the response even when a check below throws.
                response.use {
                    // A non-2xx reply fails with a message such as "Request failed with HTTP 404".
                    check(it.isSuccessful) { "Request failed with HTTP ${it.code}" }
                    // The body is read once; a null or empty body fails the call, and otherwise
                    // the body text is the success value.
                    requireNotNull(it.body?.string()?.takeIf { body -> body.isNotEmpty() }) {
                        "Body of response was empty"
                    }
                }
            }
        }
    }
}

/*
 * Builds a new card API connection for one account id on every call. It copies the operator
 * credentials and account type from the settings and adds the given id.
 */
package com.welbemex.touchnet.dependencies

import com.welbemex.touchnet.api.HttpRequestConfig
import com.welbemex.touchnet.api.TouchNetOneCardConnection

/**
 * The card API connection for an account, from the settings.
 */
class ApiRequestFactory(private val config: AppBuildConfig) : (String) -> TouchNetOneCardConnection? {
    override fun invoke(accountId: String): TouchNetOneCardConnection {
        // apiBaseUrl() is asked on each call, so a base URL reloaded by initialize() reaches
        // connections built afterwards, while connections already built keep the string they got.
        return TouchNetOneCardConnection(
            HttpRequestConfig(
                baseApiUrl = config.apiBaseUrl(),
                devKey = config.devKey,
                operatorId = config.operatorId,
                password = config.password,
                terminalId = config.terminalId,
                originId = config.originId,
                accountId = accountId,
                accountType = config.accountType,
            )
        )
    }
}

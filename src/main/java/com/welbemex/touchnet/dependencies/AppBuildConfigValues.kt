/*
 * Reads every setting from a string resource on each access, so only the API base URL is cached.
 * That URL is read from the application's meta-data on first use and kept in baseUrl until
 * initialize() reads it again. A missing key throws instead of falling back to a default.
 */
package com.welbemex.touchnet.dependencies

import android.app.Application
import android.content.pm.PackageManager
import welbemex.kurogo.R

/**
 * The settings from the app's resources; the card API's address comes from the manifest's
 * meta-data TouchNetApiBaseUrl, so each install points it at its server.
 */
class AppBuildConfigValues(private val application: Application) : AppBuildConfig {
    /**
     * Null until apiBaseUrl() or initialize() first reads the meta-data.
     */
    private var baseUrl: String? = null

    private fun setting(id: Int): String = application.getString(id)

    override val cardName get() = setting(R.string.touchnet_card_name)
    override val devKey get() = setting(R.string.touchnet_dev_key)
    override val operatorId get() = setting(R.string.touchnet_operator_id)
    override val password get() = setting(R.string.touchnet_operator_pin)
    override val terminalId get() = setting(R.string.touchnet_terminal_id)
    override val originId get() = setting(R.string.touchnet_origin_id)
    override val accountType get() = setting(R.string.touchnet_account_type)
    override val balancesJson get() = setting(R.string.touchnet_balances_links_json)
    override val linksJson get() = setting(R.string.touchnet_links_json)
    override val mealPlansJson get() = setting(R.string.touchnet_meal_plans_json)
    override val colorsJson get() = setting(R.string.touchnet_colors_json)
    override val imageAssetBaseUrl get() = setting(R.string.touchnet_image_asset_base_url)
    /**
     * A blank or whitespace-only resource, such as "  ", becomes null.
     */
    override val imageAssetKey: String? get() = setting(R.string.touchnet_image_asset_key).ifBlank { null }

    override fun apiBaseUrl(): String {
        // The first call reads the meta-data and stores it; later calls return the stored string
        // without asking PackageManager again.
        return baseUrl ?: readBaseUrl().also { baseUrl = it }
    }

    override fun getTermsText() = setting(R.string.touchnet_terms_html)

    /**
     * A blank resource gives null, so an unset link is null rather than an empty string.
     */
    override fun getTransactionHistoryUrl(): String? =
        setting(R.string.touchnet_transaction_history_url).ifBlank { null }

    override fun getCardExistsHelpUrl(): String? =
        setting(R.string.touchnet_card_exists_help_url).ifBlank { null }

    override fun getManageCardUrl(): String? =
        setting(R.string.touchnet_manage_card_url).ifBlank { null }

    override fun initialize() {
        // Replaces the cached URL every time. It throws just as apiBaseUrl() does when the key is
        // absent.
        baseUrl = readBaseUrl()
    }

    private fun readBaseUrl(): String {
        val info = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the application declares no meta-data at all; that case and a
        // missing key both end in IllegalStateException.
        return info.metaData?.getString(BASE_URL_KEY)
            ?: throw IllegalStateException("meta-data $BASE_URL_KEY is not set")
    }

    companion object {
        const val BASE_URL_KEY = "TouchNetApiBaseUrl"
    }
}

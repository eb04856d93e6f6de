/*
 * Declares the settings the card code reads. The JSON settings are raw strings that callers parse
 * on each use; the image key and the optional links are nullable.
 */
package com.welbemex.touchnet.dependencies

/**
 * The campus card's settings: the card API's address and operator, the card's texts, links and
 * image assets, and the meal plans and category colours it shows.
 */
interface AppBuildConfig {
    val cardName: String
    val devKey: String
    val operatorId: String
    val password: String
    val terminalId: String
    val originId: String
    val accountType: String
    val balancesJson: String
    val linksJson: String
    val mealPlansJson: String
    val colorsJson: String
    val imageAssetBaseUrl: String
    /**
     * AppBuildConfigValues turns a blank key resource into null.
     */
    val imageAssetKey: String?

    fun apiBaseUrl(): String

    fun getTermsText(): String

    /**
     * These three URLs are nullable; AppBuildConfigValues returns null when the resource is blank.
     */
    fun getTransactionHistoryUrl(): String?

    fun getCardExistsHelpUrl(): String?

    fun getManageCardUrl(): String?

    /** Reads the settings again, so a changed address takes effect. */
    fun initialize()
}

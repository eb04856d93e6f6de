package com.welbemex.touchnet.repository

/**
 * Entity class holding the provisioning bundle and account identifiers.
 */
data class Provision(
    val bundleId: String,
    val accountId: String,
)

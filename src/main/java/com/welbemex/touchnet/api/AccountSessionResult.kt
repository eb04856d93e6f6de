package com.welbemex.touchnet.api

import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson

/**
 * Every field is nullable and passes through nullIfBlank, so callers must handle null anywhere,
 * including accountSessionId.
 */
data class AccountSessionResult(
        val accountSessionId: String?,
        val accountId: String?,
        val accountFullName: String?,
        val accountFirstName: String?,
        val accountMiddleName: String?,
        val accountLastName: String?,
        val accountPhoneNumber: String?,
        val accountEmailAddress: String?) {

    object AccountSessionResultParser {
        @JvmStatic
        fun fromJson(json: String): AccountSessionResult {
            val jsonNode = parseJson(json)

            // The session ID comes from the "Result" key and the account ID from
            // "StandrdAccountID"; keys must match the response exactly.
            return AccountSessionResult(
                    accountSessionId = getString("Result", jsonNode).nullIfBlank(),
                    accountId = getString("StandrdAccountID", jsonNode).nullIfBlank(),
                    accountFullName = getString("AccountFullName", jsonNode).nullIfBlank(),
                    accountFirstName = getString("FirstName", jsonNode).nullIfBlank(),
                    accountMiddleName = getString("MiddleName", jsonNode).nullIfBlank(),
                    accountLastName = getString("LastName", jsonNode).nullIfBlank(),
                    accountPhoneNumber = getString("Phone", jsonNode).nullIfBlank(),
                    accountEmailAddress = getString("Email", jsonNode).nullIfBlank())
        }
    }
}

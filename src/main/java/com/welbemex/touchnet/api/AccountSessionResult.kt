/*
 * Builds an account session record from a JSON response string. The parser parses the text once,
 * reads eight named string fields from the resulting node, and passes each value through
 * nullIfBlank before building the data class.
 */
package com.welbemex.touchnet.api

import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson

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
            val jsonNode = json.parseJson()

            // The session id comes from the Result key and the account id from the key spelled
            // StandrdAccountID; the other six keys map to properties of the same meaning.
            return AccountSessionResult(
                    accountSessionId = jsonNode.getString("Result").nullIfBlank(),
                    accountId = jsonNode.getString("StandrdAccountID").nullIfBlank(),
                    accountFullName = jsonNode.getString("AccountFullName").nullIfBlank(),
                    accountFirstName = jsonNode.getString("FirstName").nullIfBlank(),
                    accountMiddleName = jsonNode.getString("MiddleName").nullIfBlank(),
                    accountLastName = jsonNode.getString("LastName").nullIfBlank(),
                    accountPhoneNumber = jsonNode.getString("Phone").nullIfBlank(),
                    accountEmailAddress = jsonNode.getString("Email").nullIfBlank())
        }
    }
}

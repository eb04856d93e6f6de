package com.welbemex.touchnet.api

/**
 * Sealed, so a when over ApiResult can be exhaustive without an else branch.
 */
sealed class ApiResult {

    /**
     * Only Error carries data, and both fields may be null.
     */
    data class Error(
            val message: String?,
            val errorCode: String?) : ApiResult()

    // Payload-free result states
    object FirstStatus : ApiResult()

    object SecondStatus : ApiResult()

    object ThirdStatus : ApiResult()

    object FourthStatus : ApiResult()

    object FifthStatus : ApiResult()

    object SixthStatus : ApiResult()

    object SeventhStatus : ApiResult()

    object EighthStatus : ApiResult()

    object NinthStatus : ApiResult()

    object TenthStatus : ApiResult()

    object EleventhStatus : ApiResult()
}

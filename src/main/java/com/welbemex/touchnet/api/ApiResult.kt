package com.welbemex.touchnet.api

/**
 * Sealed, so a when over ApiResult can be exhaustive without an else branch.
 */
sealed class ApiResult {

    /**
     * Error carries a message and a code, and both fields may be null.
     */
    data class Error(
            val message: String?,
            val errorCode: String?) : ApiResult()

    // Payload-free result states
    object ProvisionStarted : ApiResult()

    object DetailsStarted : ApiResult()

    object RemovingCard : ApiResult()

    object Finished : ApiResult()

    object CardRemoved : ApiResult()

    object SessionError : ApiResult()

    object Failed : ApiResult()

    object Retry : ApiResult()

    object Stopped : ApiResult()

    object Closed : ApiResult()

    object Complete : ApiResult()

    /**
     * An event from a card reader, with what the reader reported.
     */
    data class ReaderInteractionEvent<T>(val value: T) : ApiResult()
}

/*
 * Pairs the general API result with one endpoint's typed payload.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiResult

data class ApiResponse<T>(
    val generalApiResponse: ApiResult,
    val endpointDataResponse: T,
)

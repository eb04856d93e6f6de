/*
 * Carries an endpoint's response data as one kind of HelloEvent.
 */
package api.sites

data class Done<T> (
    val endpointDataResponse: T
) : HelloEvent<T>()

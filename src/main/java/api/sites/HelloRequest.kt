/*
 * Pairs a URI with a deferred that is completed with a nullable string.
 */
package api.sites

import kotlinx.coroutines.CompletableDeferred

data class HelloRequest(val uri: String, val completableDeferred: CompletableDeferred<String?>)

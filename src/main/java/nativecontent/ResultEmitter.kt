/*
 * Sends one fixed result into a result channel on each emit call.
 */
package nativecontent

class ResultEmitter(private val channel: ResultChannel, private val result: ContentResult) {
    suspend fun emit() {
        channel.results.emit(result)
    }
}

/*
 * Predicate dispatchRequest uses to wait until any pipelines exist.
 */
package welbemex.kurogo.content

import app.content.PipelineState

suspend fun StackNotEmptyCheck(it: PipelineState): Boolean {
                return it.pipelines.isNotEmpty()
            }

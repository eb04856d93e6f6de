/*
 * Maps each upstream activity result to a Boolean as the flow is collected, emitting one value per
 * result.
 */
package welbemex.kurogo.location

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocationEnabledFlow(
  private val upstream: ActivityResultFlow
) : Flow<Boolean> {

  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect {
      // Any code other than RESULT_OK, such as a cancel, yields false.
      val locationEnabled = (it.resultCode == Activity.RESULT_OK)
      collector.emit(locationEnabled)
    }
  }

}

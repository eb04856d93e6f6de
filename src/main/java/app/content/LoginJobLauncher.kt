package app.content

import android.app.Activity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.HelloApiResponse

class LoginJobLauncher(private val viewModel: AppViewModel) {

    /**
     * Cancels the previous job and listens to the latest activity result.
     * A result with request code 30 and result code RESULT_CANCELED whose extras contain
     * the "LoginActivity" key updates the configs with the auth failure URL when the active
     * content stack depth is 0 or authentication is required.
     */
    fun launch(helloApiResponse: HelloApiResponse) {
        // Cancelling first keeps one listener, so a later HelloApiResponse replaces the earlier
        // one instead of both updating configs.
        viewModel.job?.cancel()
        viewModel.job = viewModel.coroutineScope.launch {
            viewModel.activityResult.collectLatest { result ->
                if (result != null && result.requestCode == 30) {
                    val resultCode = result.resultCode
                    if (resultCode == Activity.RESULT_CANCELED) {
                        result.data?.extras?.run {
                            if (containsKey("LoginActivity")) {
                                // A missing pipeline, stack or depth flow makes this false.
                                val isRootContent =
                                    viewModel.multi.state.value.currentPipeline()?.contentStack?.stackDepth?.value == 0
                                val authentication = helloApiResponse.authentication
                                // A missing authentication section counts as not required.
                                val authenticationRequired = authentication?.isRequired ?: false
                                if (isRootContent || authenticationRequired) {
                                    // The authentication section's failure URL wins over the
                                    // response-level one.
                                    val authFailedUrl =
                                        authentication?.authFailureUrl ?: helloApiResponse.authFailedUrl
                                    val configs = AppViewModel.createConfigs(authFailedUrl)
                                    viewModel.updateConfigs(configs)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

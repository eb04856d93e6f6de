/*
 * Wraps a setup failure as a suspendable no-argument function. Invoking it first calls
 * clearLastStoredEnvironment on the given keys implementation. Then, if a callback was supplied,
 * it reports the fixed status to that callback as an endpoint setup error.
 */
package provisioning

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

class ClearEnvironmentLambda(
        private val impl: OrigoMobileKeysImpl,
        private val callback: OrigoEndPointSetupCallback?,
        private val status: SetupStatus) : suspend () -> Unit {

    override suspend operator fun invoke() {
        impl.clearLastStoredEnvironment()
        if (callback != null) {
            callback.onSetupError(OrigoEndpointSetupErrorResponse(status))
        }
    }
}

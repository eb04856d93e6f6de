package app.sync

import com.polestar.naosdk.api.external.NAOSyncListener

abstract class NAOSyncListenerBase : NAOSyncListener {
    companion object {
        init {
            initialize()
        }

        @JvmStatic
        fun initialize() {
        }
    }
}

package app.ui

import welbemex.kurogo.application.KurogoApplication

/** Holds the single [AppContainer], created on first use. */
object AppControllerHolder {
    var instance: AppContainer? = null

    /**
     * Synchronized so concurrent first calls create only one AppContainer.
     */
    @Synchronized
    fun getOrCreate(app: KurogoApplication): AppServices {
        return instance ?: AppContainer(app).also { instance = it }
    }
}

package app.ui

import welbemex.kurogo.logging.DeviceInformation

class AnalyticsLogLambda(
    private val controller: AppContainer
) : () -> DeviceInformation {
    /**
     * Calls the factory on every invoke, so context and repository are read then, not at construction.
     */
    override fun invoke(): DeviceInformation = DeviceInformation.DeviceInformationFactory.create(controller.appContext, controller.deviceMetadataRepository)
}

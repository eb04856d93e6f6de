/*
 * Declares what the container hands out: shared view models, repositories, the content pipeline,
 * and app-wide flows through which screens send and watch events. refreshEvents and activityStatus
 * are MutableSharedFlows, so any holder can emit as well as collect. showTabBarFlow is a
 * MutableStateFlow whose value any holder can set. init and setUpLoginEnvironment are the two
 * setup calls, and this interface does not fix their order.
 */
package app.ui

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.content.ContentPipeline
import welbemex.kurogo.logging.DeviceMetadataRepository

import app.browser.ModalHostViewModel
import app.content.AppViewModel
import app.content.Matcher2
import app.content.OfflineBannerViewModel
import dialog.ModalDependenciesRegistry
import nativecontent.ResultChannel

/**
 * What the app's screens and services get from the container. Kotlin, because the container's
 * properties implement it, and a Kotlin property cannot implement a Java getter.
 */
interface AppServices {

    val contentPipeline: ContentPipeline

    val presenterRegistry: ModalDependenciesRegistry

    val goBackHandler: Matcher2

    val appCoordinator: AppViewModel

    val modalHostViewModel: ModalHostViewModel

    val offlineBannerViewModel: OfflineBannerViewModel

    val deviceMetadataRepository: DeviceMetadataRepository

    fun init()

    val apiSessionRepository: ApiSessionRepository

    /**
     * Collectors get Units: each one asks for a refresh.
     */
    val refreshEvents: MutableSharedFlow<Unit>

    val activityStatus: MutableSharedFlow<ActivityResult>

    val activityLifecycleMonitor: ActivityLifecycleMonitor

    val resultChannel: ResultChannel

    /**
     * Being a StateFlow, it always holds a current value, so a new collector sees the present
     * loading flag at once.
     */
    val showTabBarFlow: MutableStateFlow<Boolean>

    fun setUpLoginEnvironment()
}

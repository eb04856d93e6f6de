/*
 * Drives the main screen by wiring the API session's states into the toolbar, the user menu, login
 * handling and the content pipelines, and by turning tab configurations into content pipelines and
 * bottom tabs. start must run first: it launches the long-lived collectors in coroutineScope on
 * the main dispatcher. updateConfigs then builds the pipelines, publishes them through multi with
 * the first one active, and sets up the bottom tabs on the main thread. pendingConfig is shared
 * state that updateConfigs reads and clears, so a start URL reaches only the first tab of the next
 * call.
 */
package app.content

import app.bottomnav.BottomNavigationMenuViewModel
import app.bottomnav.BottomTabConfiguration
import app.bottomnav.BottomTabViewModel
import app.bottomnav.CodeResult
import app.biometric.BiometricKeyStore
import app.binding.ToolbarViewModel
import app.browser.ModalHostViewModel
import app.browser.NavigationMenuViewModel
import app.browser.SiteThemeViewModel
import app.contentrequest.ContentStackFlow
import app.contentrequest.ContentStackUpdateLambda
import app.contentrequest.RootContentStackController
import app.http.PageRepository
import app.login.LoginSessionManager
import app.theme.SiteTheme
import dialog.ContentPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.content.ContentRequestManager
import welbemex.kurogo.logging.LogListener
import app.ui.AnalyticsLogLambda
import app.ui.MappedStringFlow
import usermenu.UserMenuController
import app.url.KgoUrl
import app.url.KgoUrlCreator

class AppViewModel(
    val coroutineScope: CoroutineScope,
    val apiSequencer: ApiSessionRepository,
    val multi: ContentRequestManager,
    val multi2: ListViewModel,
    val activityResult: MutableSharedFlow<ActivityResult>,
    val modalContentPresenter: ContentPresenter,
    val loginContentPresenter: ContentPresenter,
    val loginUrl: MappedStringFlow,
    val loginTokenHandler: LoginSessionManager,
    val siteRequestRepository: PageRepository,
    val siteTheme: Flow<SiteTheme?>,
    val userMenuPresenter: UserMenuController,
    val screenViewModel: ModalHostViewModel,
    val tabbedContentViewModel: SiteThemeViewModel,
    val bottomNavigationViewModel: BottomTabViewModel,
    val contentTabBottomNavigationViewModel: BottomNavigationMenuViewModel,
    val navigationMenuViewModel: NavigationMenuViewModel,
    val logger: LogListener,
    val messageBadgeConfiguration: Flow<CodeResult>,
    val biometricKeystoreFacade: BiometricKeyStore,
    val getDeviceInformation: AnalyticsLogLambda
) {
    /**
     * A start URL waiting for the next updateConfigs call, which gives it to the first tab and
     * then resets this to null.
     */
    var pendingConfig: KgoUrl? = null
    /**
     * Merges the messaging badge derived from the hello response with the configured badge flow
     * through SelectStackState, and emits again whenever either source emits.
     */
    val combinedState: Flow<CodeResult> =
        combine(MessagingBadgeFlow(apiSequencer.sharedState), messageBadgeConfiguration, SelectStackState()::invoke)
    /**
     * Set once by start and never reset, so the collectors cannot be started a second time.
     */
    val started = AtomicBoolean(false)
    var job:Job? = null

    /**
     * Gives "external" only when the key parses to a KgoUrl that reports itself external. A null
     * key, an unparsable key or a non-external URL all give "internal".
     */
    fun classifyUrl(key: String?): String {
        val isExternal =
            KgoUrlCreator.create(key)?.isExternal()
        return if (isExternal == true) {
            "external"
        } else {
            "internal"
        }
    }

    /**
     * Starts the screen's collectors once: the hello response fills the screen and its tabs, tab
     * taps and reselections go to the pipelines, and the active pipeline is shown as the selected
     * tab. Later calls do nothing.
     */
    fun start() {
        // compareAndSet lets exactly one caller pass, even when calls come from several threads at
        // once.
        if (!started.compareAndSet(false, true)) return
        // The toolbar's theme skips null themes, and its top image comes from the site config's
        // top navigation bar image URL, parsed into a KgoUrl.
        val toolbarViewModel = ToolbarViewModel(
            MappingFlow(siteTheme).filterNotNull(),
            navigationMenuViewModel.navigationState,
            TokenStringFlow(apiSequencer.urlState).map { KgoUrlCreator.create(it) },
        )
        // multi2 is started before any collector here begins running.
        multi2.start()
        // Not kept in [job]: that one is LoginJobLauncher's, which a login response cancels.
        coroutineScope.launch(Dispatchers.Main) {
            launch { FlowCollectLambda(this@AppViewModel, toolbarViewModel)(this) }
            // Each hello response starts its own listener for a cancelled login activity.
            apiSequencer.sharedState.filterNotNull().onEach(LoginJobLauncher(this@AppViewModel)::launch).launchIn(this)
            // The main toolbar shows unless the site's home has its own top navigation bar.
            MappedBooleanFlow(apiSequencer.urlState).onEach(ToggleFlagAction(toolbarViewModel)::invoke).launchIn(this)
            // The site's user menu, with the message badge, is the toolbar's user item.
            combine(apiSequencer.mergedState.filterNotNull(), combinedState) { menus, badge -> menus to badge }.onEach { (menus, badge) ->
                val user = menus.userMenuApiResponse ?: return@onEach
                // An update happens only when the merged state carries both a user menu and a
                // navigation menu. If either is null, that emission is dropped and the toolbar
                // keeps its previous item.
                MenuItemUpdater(toolbarViewModel)(CreateMenuItemLambda(this@AppViewModel)(user, menus.navigationMenuApiResponse ?: return@onEach, badge))
            }.launchIn(this)
            launch { StateObserver(this@AppViewModel)() }
            launch { ContentStateObserver(this@AppViewModel)() }
            // Every state change of the content request manager is passed to ReconnectTrigger.
            multi.state.onEach(ReconnectTrigger(this@AppViewModel)::invoke).launchIn(this)
            // Each finished login or logout stores its tokens, then refreshes the tabs or opens its return URL.
            apiSequencer.loginResponses.filterNotNull().onEach {
                // The three steps run in this order for each response. When the response has no
                // return URL, an empty string is logged in its place.
                LoginResponseHandler(this@AppViewModel).handle(it)
                welbemex.kurogo.content.LoginResponseHandler(it, this@AppViewModel)
                LoginLoggingLambda(this@AppViewModel)(it, it.returnUrl ?: "")
            }.launchIn(this)
        }
    }

    suspend fun updateConfigs(tabConfigurations: List<ContentTabConfiguration>): Unit {
        // The value is read and cleared before the configs are built, so a second call does not
        // reuse the same start URL.
        val startUrl = pendingConfig

        pendingConfig = null

        // The pending start URL only applies to the first tab.
        val configs = tabConfigurations.mapIndexed { index: Int, tab: ContentTabConfiguration ->
            Config(
                tab.rootUrl, when {
                    // For example, with three tabs and a pending URL, tab 0 gets Config(root,
                    // startUrl, id), and tabs 1 and 2 get a null additional URL.
                    startUrl != null && index == 0 -> startUrl
                    else -> null
                }, tab.id
            )
        }
        // Each config gets its own stack, parts and handler. The stack's events are collected in
        // factory.coroutineScope for as long as that scope lives.
        val pipelines = configs.take(multi.pipelineLimit).map { config: Config ->
            val factory = multi.pipelineCreator
            val stack = factory.createContentStack(false, config.tabId)
            val parts = factory.createDefaultContentRequestHandlerAndJavaScriptPostInterceptHelper(stack)
            val handler = factory.createIntake(parts.contentRequestHandler, config.rootKgoUrl)
            ContentStackFlow(stack.sharedUpdates)
                .onEach(ContentStackUpdateLambda(factory, handler, factory.tabContentRequestViewModelLookup)::invoke)
                .launchIn(factory.coroutineScope)
            RootContentStackController(config.rootKgoUrl, handler, stack, parts.javaScriptPostInterceptHelper, config.additionalKgoUrl)
        }
        // The state is emitted in a launched coroutine, so the tab setup below does not wait for
        // it, and index 0 makes the first pipeline active.
        multi.scope.launch {
            multi.emitPipelineState(PipelineState(pipelines, 0))
        }
        // Only the tab whose id is "messaging" shows the message badge flow; every other tab gets
        // a constant StackStateNone badge.
        val tabs = tabConfigurations.map { config ->
            when (config.id) {
                "messaging" -> {
                    BottomTabConfiguration(config, messageBadgeConfiguration)
                }
                else -> {
                    BottomTabConfiguration(
                        contentTabConfiguration = config,
                        badgeConfiguration = flowOf(CodeResult.StackStateNone)
                    )
                }
            }
        }
        // The tabs are initialized on the main dispatcher, and updateConfigs returns only after
        // that step finishes.
        withContext(Dispatchers.Main) {
            TabConfigInitializer(this@AppViewModel, tabs).initialize()
        }
    }

    companion object {
        fun createConfigs(url: String?): List<ContentTabConfiguration> {
            val config =
                KgoUrlCreator.create(url)
            // A null or unparsable URL gives an empty list; otherwise the list holds one
            // configuration, with empty strings around the parsed URL.
            return config?.let { listOf(ContentTabConfiguration("", "", it, "")) } ?: emptyList()
        }
    }
}

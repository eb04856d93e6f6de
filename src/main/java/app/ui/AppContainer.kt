/*
 * Builds and holds the application's shared objects. Most are lazy properties built on first read,
 * and each reads the others it needs, so reading one property can create a whole chain of
 * repositories, view models and presenters. They pass data through flows held here, such as
 * loginState, apiEvents, contentLinks and the content request flows, and long-running work is
 * launched in appScope, which is GlobalScope and is never cancelled here. The init blocks run
 * during construction: they install callbacks on AppDataReset's shared interceptors, start
 * lifecycle and location handling, and route plugin results to the content router.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.asFlow
import app.ui.ApiClientProvider
import api.sites.ApiRequest
import host.AuthState
import app.biometric.BiometricAvailabilityChecker
import app.biometric.BiometricKeyStore
import app.content.ActivityHolder
import app.content.AnyMatcher
import app.content.AppViewModel
import app.content.ContentVisibilityRefresh
import app.content.ListViewModel
import app.content.DownloadStarter
import app.content.Matcher2
import app.content.NavigationRequestHandler
import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.OfflineBannerViewModel
import app.contentrequest.ContentStackCoordinator
import app.content.stack.ContentStateStore
import app.http.AppDataReset
import app.ui.AppPreferencesProvider
import app.http.PageRepository
import app.http.PageLoader
import app.http.PageRefreshOptions
import app.http.RefreshHeaderCallbacks
import app.http.UpdatedContentMessageRequest
import download.DownloadRequester
import download.DownloadResources
import app.errorhandling.ContentRequestErrorHandler
import app.login3.ExternalLoginContentPresenter
import app.request.AppSwitchContentRequestHandler
import app.request.ActivityReference
import app.request.BiometricChallengeReference
import app.request.ContactContentRequestHandler
import app.request.ContentRequestFactory
import app.request.DownloadContentRequestHandler
import app.request.ExternalBrowserContentRequestHandler
import app.request.GetActivityLambda
import app.request.IntentContentRequestHandler
import app.request.InternalBrowserKgoUrlContentRequestHandler
import app.request.MessageCenterContentRequestHandler
import app.request.NativeKgoUrlContentRequestHandler
import app.request.PluginKgoUrlContentRequestHandler
import app.request.SiteSwitchKgoUrlContentRequestHandler
import app.request.StartDownloadReference
import app.request.TabSwitchContentRequestHandler
import app.login3.LoginKgoUrlContentRequestHandler
import content.urlscheme.ActivityLifecycleGetter
import content.urlscheme.ActivityLifecycleGetterRef
import content.urlscheme.DataUrlSchemeContentRequestHandler
import content.urlscheme.DefaultUrlSchemeContentRequestHandler
import content.urlscheme.DownloadContentReference
import content.urlscheme.NativeUrlSchemeContentRequestHandler
import content.urlscheme.PluginHttpUrlSchemeContentRequestHandler
import content.urlscheme.WebCalUrlSchemeContentRequestHandler
import content.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import app.garlelix.ConsoleBridgeHandler
import app.garlelix.JavaScriptBridgeHandler
import app.garlelix.NavigationGarleLixContentRequestHandler
import app.garlelix.PageReadyGarleLixContentRequestHandler
import app.garlelix.PageStateBridge
import app.garlelix.PageStateChangeGarleLixContentRequestHandler
import nativecontent.NativeContentUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import app.login.LogoutManager
import app.login.LoginResponseHandler
import app.login.LoginSessionManager
import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import app.login.SignOutAllJob
import app.messaging.FcmTokenStore
import app.login2.CancelLoginHandler
import app.login2.CompositeLoginParamsHandler
import app.login2.LoginCallbackHandler
import app.login2.LoginContentHandler
import app.login2.LoginParamsHandler
import app.login2.LogoutLoginParamsHandler
import app.communicate.MessageCenterRepository
import welbemex.kurogo.R
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.activity.LifecycleEventCoroutine
import welbemex.kurogo.activity.MonitorScope
import welbemex.kurogo.api.OKGoInterceptor
import welbemex.kurogo.api.updated.ApiFetcher
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.PreferencesCache
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.applock.AppLockManager
import welbemex.kurogo.applock.AppLockRepository
import welbemex.kurogo.applock.AppLockTimer
import welbemex.kurogo.applock.SharedPreferencesAppLockRepository
import welbemex.kurogo.content.ContentController
import welbemex.kurogo.content.ContentPipeline
import welbemex.kurogo.content.ContentRequestManager
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.stack.ContentStackManager
import welbemex.kurogo.location.LocationSource
import welbemex.kurogo.location.LocationRepository
import welbemex.kurogo.location.LocationRequestHandler
import welbemex.kurogo.location.PermissionAwareLocationProvider
import welbemex.kurogo.logging.DeviceInformation
import welbemex.kurogo.logging.DeviceMetadataRepository
import welbemex.kurogo.logging.HttpRequestLoggingInterceptor
import welbemex.kurogo.logging.LogListener
import welbemex.kurogo.logging.LoggingHolder
import welbemex.kurogo.logging.ParseLogger
import welbemex.kurogo.network.NetworkStatus
import welbemex.kurogo.network.NetworkStatusProducer
import app.nativecontent.FirstContentLoader
import app.nativecontent.NativeContentLoader
import app.browser.ModalHostViewModel
import app.browser.NavigationMenuViewModel
import app.browser.ScreenDependencies
import app.browser.SiteThemeViewModel
import nativecontent.ContentRouter
import nativecontent.NativeContentPluginRequest
import nativecontent.ContentResultHandler
import nativecontent.ResultChannel
import dialog.ContentPresenter
import dialog.ModalDependenciesRegistry
import requesthandlers.CompositeRequestHandler
import app.resources.ResourceProvider
import app.resources.AndroidResourceProvider
import app.snackbar.SnackbarController
import app.bottomnav.BottomNavigationMenuViewModel
import app.bottomnav.CodeResult
import app.bottomnav.BottomTabViewModel
import app.theme.SiteTheme
import usermenu.UserMenuContentHandler
import usermenu.UserMenuController
import app.url.KgoUrl
import app.http.HttpRequestParams

/**
 * Property initializers and init blocks run top to bottom during construction. An init block may
 * read a non-lazy property only if that property is declared above it; one declared below is still
 * null at that point. Lazy properties can be declared in any order, but two lazies whose
 * initializers read each other would recurse until the stack overflows.
 */
class AppContainer(application: KurogoApplication) : AppServices {

    /**
     * The check and the assignment both happen under LoggingHolder.lock. When several containers
     * are built, the first creates the ParseLogger and every later one reuses that instance
     * instead of replacing it.
     */
    val logger: LogListener = synchronized(LoggingHolder.lock) {
        LoggingHolder.logger ?: ParseLogger().also {
            LoggingHolder.logger = it
        }
    }

    init {
        // The device information lambda runs only when the interceptor calls it, so it can name
        // appContext and deviceMetadataRepository, which are set up below. logger is read now, so
        // it must stay declared above this block. The interceptor goes into a static slot, and
        // building another container replaces it.
        AppDataReset.loggingInterceptor = HttpRequestLoggingInterceptor(
            { DeviceInformation.DeviceInformationFactory.create(appContext, deviceMetadataRepository) },
            logger,
        )
    }

    val appContext: Context = application.applicationContext

    override val activityLifecycleMonitor: ActivityLifecycleMonitor by lazy { ActivityLifecycleMonitor() }

    /**
     * GlobalScope has no Job, so coroutines launched here run until they finish or the process
     * ends.
     */
    val appScope: GlobalScope = GlobalScope

    init {
        // This forces the lazy activityLifecycleMonitor to be created during construction.
        // Collection lasts for the process, and each foreground status is handed to a new
        // LifecycleEventCoroutine that shares one MonitorScope.
        val monitorScope = MonitorScope(appScope, activityLifecycleMonitor)
        activityLifecycleMonitor.activityForegroundStatus
            .onEach { LifecycleEventCoroutine(it, monitorScope).run() }
            .launchIn(appScope)
    }

    val resourceProvider: ResourceProvider by lazy { AndroidResourceProvider(appContext.resources) }

    /** The results every HostActivity receives; see [HostActivity.activityResults]. */
    override val activityStatus: MutableSharedFlow<ActivityResult> = HostActivity.activityResults

    override val presenterRegistry: ModalDependenciesRegistry by lazy { ModalDependenciesRegistry() }

    /**
     * Created with no replay and no buffer. emit suspends until every current subscriber has taken
     * the value, and a value emitted while nobody collects is dropped. apiEvents, contentLinks,
     * contentRequestFlow, contentResultFlow and nativeContentRequests behave the same way.
     */
    override val refreshEvents: MutableSharedFlow<Unit> = MutableSharedFlow()

    val locationProvider: LocationSource by lazy {
        PermissionAwareLocationProvider(
            LocationRepository(appContext, activityLifecycleMonitor, activityStatus),
            ActivityProbe(activityLifecycleMonitor),
        )
    }

    val appPreferences: PageRepository by lazy {
        // ApplicationInfo.metaData is null when the manifest declares no meta-data, so
        // PageRepository can receive null. The same lookup is repeated for
        // deviceMetadataRepository.
        val metaData = appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData
        val sharedPreferences = appContext.getSharedPreferences(null as String?, Context.MODE_PRIVATE)
        PageRepository(metaData, sharedPreferences)
    }

    val apiClientProvider: FcmTokenStore by lazy {
        FcmTokenStore(ApplicationProvider(application), GlobalPrefsProvider)
    }

    /**
     * Starts at null. As a StateFlow it keeps only the latest value and ignores an assignment
     * equal to the current one, so setting the same login URL twice notifies collectors once.
     */
    val loginState: MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?> = MutableStateFlow(null)

    val apiEvents: MutableSharedFlow<ApiRequest> = MutableSharedFlow()

    val contentLinks: MutableSharedFlow<KgoUrl> = MutableSharedFlow()

    val errorHandler: ContentRequestErrorHandler by lazy {
        ContentRequestErrorHandler(resourceProvider, ActivityQuery(activityLifecycleMonitor))
    }

    /**
     * Created during construction, because the location init block reads its signalState. The
     * values passed directly (apiFetcher, locationProvider, appPreferences and errorHandler) are
     * built at the same moment.
     */
    override val apiSessionRepository: ApiSessionRepository by lazy {
        ApiSessionRepository(
            appContext,
            appScope,
            resourceProvider,
            apiFetcher,
            locationProvider,
            appPreferences,
            loginState,
            apiEvents,
            contentLinks,
            LocationRepositoryFactory(this),
            errorHandler,
            ApiClientProvider(this),
            RequireInternetFunction(this),
            TokenProviderFunction(apiClientProvider),
        )
    }

    val preferencesCache: PreferencesCache by lazy { PreferencesCache(AppPreferencesProvider) }

    /**
     * filterNotNull drops null values, so a collector receives no theme until the mapped url state
     * first yields a non-null one.
     */
    val siteTheme: Flow<SiteTheme> by lazy { MappedStateFlow(apiSessionRepository.urlState).filterNotNull() }

    val bottomNavigationMenuViewModel: BottomNavigationMenuViewModel by lazy {
        BottomNavigationMenuViewModel(bottomTabViewModel)
    }

    val bottomTabViewModel: BottomTabViewModel by lazy { BottomTabViewModel(ResultValueFlow(siteTheme), showTabBarFlow) }

    val navigationMenuViewModel: NavigationMenuViewModel by lazy {
        NavigationMenuViewModel(
            apiSessionRepository.navigationMenuResponses,
            ContentPayloadFlow(siteTheme),
            MenuRequestHandler(this),
        )
    }

    val siteThemeViewModel: SiteThemeViewModel by lazy { SiteThemeViewModel(siteTheme) }

    override val modalHostViewModel: ModalHostViewModel by lazy { ModalHostViewModel().apply { offlineBanner.value = offlineBannerViewModel } }

    val pageLoader: PageLoader by lazy { PageLoader }

    val apiFetcher: ApiFetcher by lazy { ApiFetcher(pageLoader, errorHandler) }

    val downloadRequester: DownloadRequester by lazy { DownloadRequester(appContext, resourceProvider) }

    val downloadResources: DownloadResources by lazy { DownloadResources(appContext, resourceProvider) }

    val downloadStarter: DownloadStarter by lazy {
        DownloadStarter(appContext, appScope, downloadRequester, downloadResources, snackbarController)
    }

    val activityHolder: ActivityHolder by lazy {
        ActivityHolder(appScope, ActivityFinder(activityLifecycleMonitor)::invoke)
    }

    /**
     * Cold: nothing runs until something collects it. Each collector gets its own
     * NetworkStatusProducer, built on the activity that getActivity returns when collection
     * starts.
     */
    val networkStatus: Flow<NetworkStatus> = channelFlow {
        val context: Context = activityLifecycleMonitor.getActivity()
        // Only the latest status is forwarded once it has held for a second
        callbackFlow { NetworkStatusProducer(context).produce(this) }.collectLatest { status ->
            delay(1000L)
            // collectLatest cancels the pending delay whenever a newer status arrives. For
            // example, Offline at 0 ms and Online at 400 ms sends only Online, at 1400 ms.
            send(status)
        }
    }

    override val offlineBannerViewModel: OfflineBannerViewModel by lazy {
        // Adding Dispatchers.Main gives coroutines that run on the main thread and, like appScope,
        // are never cancelled.
        OfflineBannerViewModel(networkStatus, resourceProvider, appScope + Dispatchers.Main)
    }

    val contentRequestFlow: MutableSharedFlow<PageRefreshOptions> = MutableSharedFlow()

    val contentResultFlow: MutableSharedFlow<UpdatedContentMessageRequest> = MutableSharedFlow()

    /**
     * Receives two distinct ContentStateStore instances. State written to contentStateStore is not
     * seen through contentStackStateStore, and the reverse.
     */
    val contentStackCoordinator: ContentStackCoordinator by lazy {
        ContentStackCoordinator(
            appScope,
            StackFactory(this),
            StackOpener(this),
            ContentStackLambda(this),
            contentStateStore,
            contentStackStateStore,
            PluginNotFoundLambda(this),
        )
    }

    val contentRequestManager: ContentRequestManager by lazy {
        ContentRequestManager(appScope, contentStackCoordinator)
    }

    val snackbarController: SnackbarController by lazy {
        SnackbarController(ActivityFinder(activityLifecycleMonitor)::invoke, R.id.bottom_navigation)
    }

    val screenDependencies: ScreenDependencies by lazy {
        ScreenDependencies(
            appScope,
            resourceProvider,
            activityLifecycleMonitor,
            activityStatus,
            snackbarController,
            siteTheme,
            contentRequestFlow,
            contentResultFlow,
            UrlOpener(activityHolder),
            JavaScriptBridgeFactory(this),
            DownloadUrlHandler(this),
            activityLifecycleMonitor.activityAndLifecycleEvent,
        )
    }

    val messageCenterRepository: MessageCenterRepository by lazy {
        val messagingConfig = apiSessionRepository.bridgeState.filterNotNull()
        // AppDataReset.client() is called once, when this repository is first read. The bridge
        // state is filtered, so null values never reach the repository.
        MessageCenterRepository(messagingConfig, CommunicateGetReference(AppDataReset.client()))
    }

    val firstContentLoader: FirstContentLoader by lazy {
        FirstContentLoader(
            arrayOf(NativeViewModelFactory.FACTORY, NativeContentLoader(messageCenterRepository, resourceProvider)),
        )
    }

    /**
     * downloadStarter::startDownload is a bound reference, so its receiver is evaluated now.
     * Creating contentController therefore also creates downloadStarter, and with it
     * downloadRequester, downloadResources and snackbarController.
     */
    val contentController: ContentController by lazy {
        ContentController(
            appScope,
            resourceProvider,
            pageLoader,
            snackbarController,
            screenDependencies,
            errorHandler,
            downloadStarter::startDownload,
            firstContentLoader,
        )
    }

    val contentPipelinesViewModel: ListViewModel by lazy {
        ListViewModel(
            appScope,
            contentRequestManager.requests,
            siteThemeViewModel,
            ViewStateProvider(this),
            offlineBannerViewModel.refreshEvents,
            activityLifecycleMonitor,
            contentController,
            errorHandler,
            contentStateStore,
        )
    }

    val contentStateStore: ContentStateStore by lazy { ContentStateStore(appScope) }

    /**
     * The coordinator receives both stores. Both presenters get this one, and the list view model
     * gets contentStateStore.
     */
    val contentStackStateStore: ContentStateStore by lazy { ContentStateStore(appScope) }

    override val goBackHandler: Matcher2 by lazy {
        // The list view model comes before the request manager in the array. bridgeCallback calls
        // this same handler for back navigation started by a page.
        AnyMatcher(arrayOf<Matcher2>(contentPipelinesViewModel, contentRequestManager))
    }

    override val resultChannel: ResultChannel by lazy { ResultChannel(appScope) }

    override val contentPipeline: ContentPipeline by lazy {
        // Only sharedState is filtered, so the pipeline sees no shared state until the repository
        // first sets a non-null one. viewState is passed as is.
        ContentPipeline(
            appScope,
            apiSessionRepository.sharedState.filterNotNull(),
            apiSessionRepository.viewState,
            WebContentHandler(this),
            ContentRequestLauncher(contentRequestManager),
        )
    }

    /**
     * The logging interceptor's lambda also reads this property. If nothing else has read it
     * first, the repository is created the first time that lambda runs.
     */
    override val deviceMetadataRepository: DeviceMetadataRepository by lazy {
        val metadataRef = DefaultPreferencesProvider(this)
        val metaData = appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData
        DeviceMetadataRepository(metadataRef, metaData)
    }

    val userMenuController: UserMenuController by lazy {
        // Reading userMenuContentHandler here means creating the controller also creates both
        // content presenters and the request manager.
        val linkClickHandler = MenuLinkClickHandler(userMenuContentHandler)
        UserMenuController(
            appScope,
            resourceProvider,
            ActivityLookup(activityLifecycleMonitor)::invoke,
            linkClickHandler,
            CurrentPageUrlProvider(this),
            MenuRequestHandler2(this),
        )
    }

    val userMenuContentHandler: UserMenuContentHandler by lazy {
        UserMenuContentHandler(
            ShowFunction(contentPresenter),
            ShowFunction2(modalContentPresenter),
            AddRequestFunction(contentRequestManager),
        )
    }

    val loginParamsHandler: LoginParamsHandler by lazy {
        CompositeLoginParamsHandler(
            listOf<LoginParamsHandler>(
                CancelLoginHandler(),
                LoginCallbackHandler(appContext, LoginUrlLambda(this)),
                LoginContentHandler(appContext, WebRequestLambda(this)),
                LogoutLoginParamsHandler(GlobalPreferencesFunction2),
            )
        )
    }

    /**
     * bottomTabViewModel receives this same instance, so a value set through the AppServices
     * property is what the tab view model sees. The first value is false.
     */
    override val showTabBarFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    val nativeContentRequests: MutableSharedFlow<NativeContentPluginRequest> = MutableSharedFlow()

    val nativeContentRequestEvents: SharedFlow<NativeContentPluginRequest> = nativeContentRequests.asSharedFlow()

    /**
     * This and modalContentPresenter differ only in the activity lookup: this one uses
     * ActivityFinder, the modal one uses ActivityLookup. Both share the registry, coordinator,
     * controller and contentStackStateStore.
     */
    val contentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            appScope,
            presenterRegistry,
            siteTheme,
            errorHandler,
            ActivityFinder(activityLifecycleMonitor)::invoke,
            contentStackCoordinator,
            contentController,
            contentStackStateStore,
        )
    }

    val modalContentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            appScope,
            presenterRegistry,
            siteTheme,
            errorHandler,
            ActivityLookup(activityLifecycleMonitor)::invoke,
            contentStackCoordinator,
            contentController,
            contentStackStateStore,
        )
    }

    init {
        // Because this runs during construction, it creates apiSessionRepository and, through the
        // bound contentPresenter::show, contentPresenter along with everything they read. Each
        // ApiRequest passed to the trailing lambda starts its own LocationEventTask coroutine in
        // appScope, and earlier ones are not cancelled.
        LocationRequestHandler(
            appScope,
            apiSessionRepository.signalState,
            activityLifecycleMonitor::getActivity,
            contentPresenter::show,
        ) { event: ApiRequest ->
            appScope.launch(block = LocationEventTask(this, event))
        }
    }

    val externalLoginContentPresenter: ExternalLoginContentPresenter by lazy {
        ExternalLoginContentPresenter(
            appScope,
            activityLifecycleMonitor,
            apiSessionRepository.loginResponses,
            activityStatus,
            AwaitExtrasAction(this),
        )
    }

    val loginSessionManager: LoginSessionManager by lazy {
        val globalPreferences = AppConfig.getGlobalPrefs()
        val activityProvider = ActivityFunction2(activityLifecycleMonitor)
        LoginSessionManager(appContext, appScope, globalPreferences, activityProvider)
    }

    /**
     * Besides the unread counts, the merged flow carries one StackStateNone. Consumers therefore
     * get a badge state even if tabBarUpdates never emits.
     */
    override val appCoordinator: AppViewModel by lazy {
        // Every view model, presenter and repository is passed by value, so creating the
        // coordinator creates nearly every lazy above, plus biometricKeyStore, which is declared
        // below.
        AppViewModel(
            appScope,
            apiSessionRepository,
            contentRequestManager,
            contentPipelinesViewModel,
            activityStatus,
            contentPresenter,
            modalContentPresenter,
            MappedStringFlow(loginState),
            loginSessionManager,
            appPreferences,
            siteTheme,
            userMenuController,
            modalHostViewModel,
            siteThemeViewModel,
            bottomTabViewModel,
            bottomNavigationMenuViewModel,
            navigationMenuViewModel,
            logger,
            merge(
                flowOf(CodeResult.StackStateNone),
                IntegerMappingFlow(apiSessionRepository.tabBarUpdates),
            ),
            biometricKeyStore,
            AnalyticsLogLambda(this),
        )
    }

    val appLockRepository: AppLockRepository by lazy { SharedPreferencesAppLockRepository(GlobalPreferencesFunction) }

    val contentRouter: ContentRouter by lazy {
        ContentRouter(appScope, ForwardNavigationAction(this), ShowContentAction(this))
    }

    val biometricKeyStore: BiometricKeyStore by lazy {
        BiometricKeyStore(BiometricAvailabilityChecker(appContext))
    }

    val authState: AuthState by lazy { AuthState(loginState, LinkResolver(this)) }

    init {
        // The callbacks are set on one interceptor held by AppDataReset, so a second container
        // overwrites them. Each callback receives this container.
        val interceptor: OKGoInterceptor = AppDataReset.okGoInterceptor
        interceptor.headersCallback = HeaderMenuUpdater(this)
        interceptor.redirectCallback = OpenRequestHandler(this)
        interceptor.loginCallback = RedirectToLoginFunction(this)
        interceptor.pageListener = RefreshHeaderCallbacks(ViewEventLauncher(this), ContentRequestLauncher2(this))

        val router = contentRouter
        val pluginResults = resultChannel.sharedResults
        // Collection runs in router.coroutineScope, not appScope, so it stops when that scope is
        // cancelled. Each result is passed to ContentResultHandler.handle.
        pluginResults.onEach(ContentResultHandler(router)::handle).launchIn(router.coroutineScope)

        // Creates the API request runner up front
        apiFetcher
    }

    /**
     * Builds a new handler chain on every call, so two content stacks share only container-wide
     * objects such as downloadStarter, messageCenterRepository and locationProvider. The returned
     * composite lists webHandlers before nativeHandlers and carries the same
     * NavigationRequestHandler that the web content handlers were given.
     */
    fun createWebContentRequestHandler(
        contentStack: ContentStackManager,
        frameCallbacks: ContentShower?,
    ): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        val javaScriptPostInterceptHelper = NavigationRequestHandler()
        val scope = appScope
        val context = appContext
        val loginParams = loginParamsHandler
        val preferences = appPreferences
        val webViewSettings = apiSessionRepository.channelState
        val monitor = activityLifecycleMonitor
        val contentDownloader = downloadStarter
        val contentStackHandlerFactory = PipelineFactory(contentStack, javaScriptPostInterceptHelper)
        // Null until the site config is in, so a link leaving the app need not wait for a theme.
        val siteThemeProvider = IntegerExtractingFlow(MappedStateFlow(apiSessionRepository.urlState))
        val contentLoaderCallback = PluginContentRequestFunction(this)
        val webContentLoader = ContentRequestFactory(
            scope,
            context,
            loginParams,
            preferences,
            webViewSettings,
            monitor,
            contentDownloader,
            contentStackHandlerFactory,
            frameCallbacks,
            siteThemeProvider,
            contentLoaderCallback,
        )
        val externalLoginPresenter = externalLoginContentPresenter
        val indexForTabId = TabIndexLookup(this)
        val requestSwitchTab = SwitchTabFunction(this)
        val activityRequestHandler =
            ExternalBrowserContentRequestHandler(scope, ActivityReference(monitor), siteThemeProvider)
        // activityRequestHandler is placed here and again in webHandlers, so the one instance is
        // reachable through both. The factory's invoke is called once here, while the login
        // handler receives the factory itself.
        val contentStackHandlers = CompositeRequestHandler(
            listOf(activityRequestHandler, contentStackHandlerFactory.invoke())
        )
        // listOfNotNull drops the internal browser handler when frameCallbacks is null, leaving
        // ten handlers instead of eleven. The login handler sees only non-null site theme values,
        // while the external browser handler gets the nullable provider.
        val webHandlers = CompositeRequestHandler(
            listOfNotNull(
                TabSwitchContentRequestHandler(contentStack, indexForTabId, requestSwitchTab),
                AppSwitchContentRequestHandler(preferences, scope),
                SiteSwitchKgoUrlContentRequestHandler(preferences, webViewSettings, scope),
                ContactContentRequestHandler(context),
                NativeKgoUrlContentRequestHandler(contentStackHandlers, GetActivityLambda(webContentLoader)),
                LoginKgoUrlContentRequestHandler(
                    context,
                    contentStackHandlerFactory,
                    BiometricChallengeReference(webContentLoader),
                    scope,
                    siteThemeProvider.filterNotNull(),
                    externalLoginPresenter,
                    loginParams,
                ),
                IntentContentRequestHandler(context),
                DownloadContentRequestHandler(StartDownloadReference(contentDownloader)),
                activityRequestHandler,
                frameCallbacks?.let { InternalBrowserKgoUrlContentRequestHandler(it) },
                PluginKgoUrlContentRequestHandler(scope, ActivityFinder(monitor)::invoke, contentLoaderCallback),
            )
        )

        val links = contentLinks
        val location = locationProvider
        val bridgeActivityProvider = ActivityFinder(activityLifecycleMonitor)::invoke
        // The page's navigation/back goes where the device's back button goes.
        val bridgeCallback = { goBackHandler.matches(); Unit }
        val garleLixContentRequestHandlerDefaultFactory = PageStateBridge(
            scope,
            links,
            location,
            bridgeActivityProvider,
            bridgeCallback,
        )
        val nativeMonitor = activityLifecycleMonitor
        val nativeContentDownloader = downloadStarter
        val requestNativeContentFromPlugin = PluginRequestFunction(this)
        val applicationContext = appContext.applicationContext
        val clearApplicationData = ResetAppDataAction(this)
        // The nested composite groups the five bridge handlers.
        // NavigationGarleLixContentRequestHandler gets bridgeCallback, which calls
        // goBackHandler.matches and discards the Boolean it returns. The message center handler
        // gets its own NativeContentLoader, separate from the one inside firstContentLoader.
        val nativeHandlers = CompositeRequestHandler(
            listOf(
                WebCalUrlSchemeContentRequestHandler(DownloadContentReference(nativeContentDownloader)),
                PluginHttpUrlSchemeContentRequestHandler(scope, ActivityLifecycleGetter(nativeMonitor), requestNativeContentFromPlugin),
                MessageCenterContentRequestHandler(messageCenterRepository, NativeContentLoader(messageCenterRepository, resourceProvider)),
                WebContentHttpUrlSchemeContentRequestHandler(contentStack, javaScriptPostInterceptHelper),
                CompositeRequestHandler(
                    listOf(
                        ConsoleBridgeHandler(),
                        NavigationGarleLixContentRequestHandler(bridgeCallback),
                        PageReadyGarleLixContentRequestHandler(),
                        PageStateChangeGarleLixContentRequestHandler(scope, links),
                        JavaScriptBridgeHandler(scope, location, bridgeActivityProvider),
                    )
                ),
                NativeUrlSchemeContentRequestHandler(scope, clearApplicationData, ActivityLifecycleGetterRef(nativeMonitor)),
                DataUrlSchemeContentRequestHandler(),
                DefaultUrlSchemeContentRequestHandler(applicationContext),
            )
        )
        return ContentRequestHandlerAndJavaScriptPostInterceptHelper(
            CompositeRequestHandler(listOf(webHandlers, nativeHandlers)),
            javaScriptPostInterceptHelper,
        )
    }

    /**
     * A null url becomes an empty string, and the request is still opened in the active tab.
     */
    fun openWebContent(kgoUrl: KgoUrl, initiator: WebContentRequest.RequestInitiator) {
        val url = kgoUrl.absoluteUrl ?: ""
        // The empty-string fallback goes only into HttpRequestParams. The request still carries
        // the original kgoUrl, whose absoluteUrl stays null.
        val request = WebContentRequest(kgoUrl, HttpRequestParams(url), requestInitiator = initiator)
        contentRequestManager.submitRequest(request)
    }

    suspend fun requestNativeContent(request: WebContentRequest) {
        // absoluteUrl is passed as is, with no empty-string fallback. emit suspends until every
        // collector has taken the request, and a request emitted while nobody collects is lost.
        nativeContentRequests.emit(NativeContentPluginRequest(NativeContentUrl(request.kgoUrl.absoluteUrl)))
    }

    /**
     * first() suspends until IntegerMatchFlow emits once. If that flow completes without a value,
     * it throws NoSuchElementException. The fixed 250 ms pause is added after the tab is reported.
     */
    suspend fun awaitSelectedTab(index: Int) {
        // asFlow delivers the LiveData's current value first, if one is set, and later changes
        // after it. IntegerMatchFlow receives that stream along with the wanted index.
        IntegerMatchFlow(bottomNavigationMenuViewModel.tabIndex.asFlow(), index).first()
        delay(250L)
    }

    /**
     * Each call constructs a new AppLockManager and AppLockTimer, so calling it twice creates a
     * second pair on the same monitor and repository. sharedState is passed here without the null
     * filter that contentPipeline applies.
     */
    override fun init() {
        AppLockManager(
            appContext,
            appScope,
            appLockRepository,
            activityLifecycleMonitor,
            biometricKeyStore,
            apiSessionRepository.sharedState,
            ::signOutAppLock,
            ::loadAppContentAfterSignOut,
        )
        AppLockTimer(activityLifecycleMonitor, appLockRepository)
    }

    override fun setUpLoginEnvironment() {
        // Passes a function reference and a lambda rather than values, so the global preferences
        // and appLockRepository are obtained only when LoginResponseHandler calls them.
        // appLockRepository is created at that point if nothing has read it before.
        LoginResponseHandler.init(AppConfig::getGlobalPrefs, appScope) { appLockRepository }
    }

    /**
     * Returns only after every authority's sign-out has finished; a failing one is logged and
     * does not cancel the others. The LinkedHashMap keeps responses in insertion order.
     */
    private suspend fun signOutAppLock(urls: List<String>) {
        // Each call makes a new LogoutManager and an empty map, so no sign-out state carries over
        // between calls. Nothing is returned to the caller.
        val signOut = LogoutManager()
        val responses = LinkedHashMap<String, String>()
        SignOutAllJob(urls, signOut, responses).run()
    }

    private fun loadAppContentAfterSignOut() {
        preferencesCache.remove(
            "generalApiResponseKey",
            "helloResponseJson",
            "menusResponseJson",
            "messagingRegistrationResponseJson",
            "siteConfigResponseJson",
            "sitesResponseJson",
            "locateSiteResponseJson",
        )
        val repository = apiSessionRepository
        // Both states are set before the refresh is launched, so by the time it starts, the
        // response state is null and the loading flag is true.
        repository.apiResponseState.value = null
        repository.loadingState.value = true
        // The tabs load their pages from the site again, as after any logout.
        appScope.launch { ContentVisibilityRefresh(contentRequestManager).run() }
    }
}

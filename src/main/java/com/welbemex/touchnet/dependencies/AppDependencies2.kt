/*
 * Builds and holds the TouchNet object graph for one KurogoApplication, with most collaborators
 * created lazily and sharing one Default-dispatcher scope. The account id that drives
 * TouchNetRepository comes from three sources merged into one shared, replaying flow: the stored
 * provision, user attributes saved in global preferences under the current authority, and
 * successful LOGIN responses whose authority matches. Small Flow and FlowCollector classes at the
 * bottom filter and map the login and site-config streams. Construction order matters. The
 * account-id flows are eager properties, and the init block then forces the session state and
 * repository, starts login handling and wipes the encrypted preferences on each refresh event.
 */
package com.welbemex.touchnet.dependencies

import android.content.SharedPreferences
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.fasterxml.jackson.databind.ObjectMapper
import com.welbemex.touchnet.ScreenState
import com.welbemex.touchnet.TouchnetStrings
import com.welbemex.touchnet.api.AccountSessionResult
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.ProvisionManager
import com.assaabloy.mobilekeys.api.MobileKeys
import com.selbevia.origo.OrigoMobileKeysImpl
import hid.provisioning.ReaderInfoReporter
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ContentActionHandler
import com.welbemex.touchnet.content.LinkViewModelFactory
import com.welbemex.touchnet.model.MealPlanBalanceDependencies
import com.welbemex.touchnet.model.MealPlanBalanceValueParser
import com.welbemex.touchnet.repository.ProvisionClearer
import com.welbemex.touchnet.repository.ProvisionStore
import com.welbemex.touchnet.repository.TouchNetRepository
import com.welbemex.touchnet.state.LoginResponseHandler
import com.welbemex.touchnet.state.LoginSessionState
import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import welbemex.kurogo.api.updated.LoginApiResponse
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.extensions.StringMapTypeReference
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.toolbar.MenuItemViewModel
import api.sites.SiteConfigApiResponse
import app.theme.SiteTheme
import app.theme.TopNavigationBarTheme
import app.binding.FooterState
import app.binding.StackEmpty
import app.binding.ToolbarViewModel
import app.bottomnav.CodeResult
import welbemex.kurogo.application.AppConfig
import okhttp3.OkHttpClient
import app.resources.AndroidResourceProvider
import app.ui.AppControllerHolder

class AppDependencies2(internal val application: KurogoApplication) : AppDependencies {
    internal val appContext = application.applicationContext
    /**
     * Created on first access by CoroutineScopeProvider and then reused, so the repository, the
     * provisioner, the shared account-id flow and the init-block collectors all run in this one
     * scope.
     */
    val scope by lazy(CoroutineScopeProvider())
    private val globalState by lazy { AppControllerHolder.getOrCreate(application) }
    private val preferenceStore by lazy { AndroidResourceProvider(appContext.resources) }

    /**
     * Read at the moment each account-id source needs it. attributeAccountIds reads it once, when
     * the shared flow first starts, while LoginAuthorityCollector compares it on each response.
     * While it is null, neither source yields an id.
     */
    var authority: String? = null

    override fun getRepository() = repository

    override fun getNavigator() = preferenceStore

    override fun createSession(activity: HostActivity) = LinkViewModelFactory(
        ContactLinkHandler(createViewModel(activity.lifecycleScope))
    )

    /**
     * Each call builds a new ContentActionHandler bound to the caller's lifecycle scope, so
     * handlers made for different activities do not share a scope.
     */
    override fun createViewModel(coroutineScope: LifecycleCoroutineScope): ContentActionHandler = ContentActionHandler(
        coroutineScope,
        getStore(),
        services.resultChannel,
        ChooserContinuation(services.activityLifecycleMonitor)
    )

    override fun buildRequest(
        activity: HostActivity,
        screenViewModel: CardStateViewModel
    ): Triple<ToolbarViewModel, Flow<ApiResult>, ScreenState> {
        // One handler serves both the manage-card menu action and the ScreenState click handler.
        val contentHandler = createViewModel(activity.lifecycleScope)
        val toolbar = fetchResource(getStore().cardName, StackEmpty).also {
            // Replaces the toolbar's menu with exactly two overflow items: the back-of-card entry,
            // whose label has the card name formatted into it, and manage card.
            it.menuItems.value = listOf(
                MenuItemViewModel(
                    preferenceStore.getFormattedString(
                        TouchnetStrings.toolbar_menu_item_view_back_format,
                        getStore().cardName
                    ),
                    MenuItemViewModel.PresentationType.OVERFLOW,
                    MenuItemViewModel.IconInfo(0, null),
                    CodeResult.StackStateNone,
                    OpenBackCardAction(activity)
                ),
                MenuItemViewModel(
                    preferenceStore.getString(TouchnetStrings.toolbar_menu_item_manage_card),
                    MenuItemViewModel.PresentationType.OVERFLOW,
                    MenuItemViewModel.IconInfo(0, null),
                    CodeResult.StackStateNone,
                    ManageInAppAction(contentHandler)
                ),
            )
        }
        // The screen view model gets the same toolbar instance that is returned in the Triple.
        screenViewModel.status.value = toolbar
        val screenState = ScreenState(
            resourceProvider = preferenceStore,
            screenViewModel = screenViewModel,
            account = repository.accountDetails,
            externalContentClickHandler = contentHandler,
            createAccountUserViewModel = ContentRequestParams(this)
        )
        // Returns toolbar, provision state and screen state in that order, and callers unpack them
        // by position.
        return Triple(toolbar, repository.provisionState, screenState)
    }

    override fun fetchResource(title: String, navigationAction: FooterState): ToolbarViewModel {
        // The theme follows the API session's site config through AccountStateFlow, the menu
        // action starts as an empty MediatorLiveData, and there is no toolbar image.
        return ToolbarViewModel(
            topNavigationBarTheme = AccountStateFlow(services.apiSessionRepository.urlState, this),
            navigationMenuAction = MediatorLiveData(),
            toolbarImage = flowOf(null)
        ).also {
            it.drawerOpen.value = true
            it.title.value = title
            it.navigationMenu.value = navigationAction
        }
    }

    override fun getStore() = buildConfigValues
    private val buildConfigValues by lazy { AppBuildConfigValues(application) }
    override fun getSettings() = router
    /**
     * ProvisionClearer here and ProvisionStore below each get their own
     * PreferencesPropertyReference built on this object.
     */
    private val router by lazy { ProvisionClearer(PreferencesPropertyReference(this)) }
    private val accountRepositoryHolder by lazy { ProvisionStore(PreferencesPropertyReference(this)) }
    val accountStore: ProvisionStore
        get() = accountRepositoryHolder
    private val accountModelHolder by lazy { MealPlanBalanceValueParser(preferenceStore) }
    private val accountModelProvider by lazy {
        MealPlanBalanceDependencies(accountModelHolder, MealPlanDataLoader(getStore()))
    }

    // Its own JVM name: the accessor of this delegated property would clash with getRepository().
    @get:JvmName("repositoryInstance")
    private val repository by lazy {
        // Built once, on first access. It receives the shared accountIdFlow, and its OkHttpClient
        // is built here with default settings, together with the repository.
        TouchNetRepository(
            repositoryScope = scope,
            accountId = accountIdFlow,
            getApiConnection = ApiRequestFactory(getStore()),
            apiCall = PostRequestReference(
                OkHttpClient.Builder().build()
            ),
            // MobileKeysSetup, which sets the keys SDK up first, stays out of the build: it reaches
            // the hidden strings. The provisioner runs on the keys SDK stand-in, as its last line does.
            createTouchNetProvisioner = { sessions ->
                @Suppress("UNCHECKED_CAST")
                ProvisionManager(scope, buildConfigValues, sessions as Flow<AccountSessionResult>, accountStore,
                    ReaderInfoReporter().apply { mobileKeys = OrigoMobileKeysImpl(MobileKeys(), appContext) })
            },
            createMealPlanBalanceItems = MealPlanItemsMapper(accountModelProvider)
        )
    }
    /**
     * Emits once per collection: the account id of the stored provision, or null when nothing is
     * stored. Nulls are dropped by filterNotNull before sharing.
     */
    private val storedAccountIds: Flow<String?> = flow { emit(accountStore.loadProvision()?.accountId) }
    private val attributeAccountIds: Flow<String?> = flow {
        emit(authority?.let { kgoAuthority ->
            // The key embeds the authority. For example, authority "abc" reads
            // "user-attributes-abc". A missing authority never needs the global preferences.
            AppConfig.getGlobalPrefs()
                .getString("user-attributes-%s".format(kgoAuthority), null)
                ?.let {
                    // Unparseable attributes count as an empty map
                    try {
                        // The !! turns a JSON literal null into an exception, so the catch maps
                        // that case to an empty map as well.
                        ObjectMapper().readValue(it, StringMapTypeReference())!!
                    } catch (e: Throwable) {
                        emptyMap()
                    }
                }
                ?.get("touchNetAccountID").nullIfBlank()
        })
    }

    /**
     * Ids from the three sources arrive in whatever order they are produced, with no ordering
     * between sources. SharingStarted.Lazily starts the upstream with the first collector and
     * keeps it running, and a replay of 1 hands each later collector the latest id. These eager
     * properties are initialised in declaration order, so the two source flows must stay above
     * this line. This one must stay above init, which forces the repository that reads it.
     */
    private val accountIdFlow = merge(
        storedAccountIds,
        attributeAccountIds,
        AccountIdFlow(LoginAuthorityFlow(LoginFlow(services.apiSessionRepository.loginResponses.filterNotNull()), this), this)
    ).filterNotNull().shareIn(scope, SharingStarted.Lazily, 1)

    /**
     * Lazy, but forced by the init block right after construction.
     */
    private val sessionState by lazy { LoginSessionState(scope, repository, services.apiSessionRepository) }

    init {
        // Each event from the services wipes the encrypted TouchNet preferences
        services.refreshEvents.onEach {
            // CreateEncryptedPreference.edit returns the SharedPreferences itself. Calling apply
            // queues the wipe asynchronously and does not wait for it to reach disk.
            CreateEncryptedPreference.edit(this).edit().clear().apply()
        }.launchIn(scope)

        // The session state starts handling login responses only once
        val session = sessionState
        // compareAndSet lets only the caller that flips the flag from false to true start the
        // collector, so responses are not handled twice for the same session state.
        if (session.loginState.compareAndSet(false, true)) {
            session.apiSequencer.newLoginResponses.filterNotNull()
                .onEach { LoginResponseHandler(it, session).handle() }
                .launchIn(session.coroutineScope)
        }
    }

    class CoroutineScopeProvider : Function0<CoroutineScope> {
        override fun invoke(): CoroutineScope {
            // CoroutineScope() adds a plain Job when the context has none, so an exception
            // escaping one launched collector cancels the scope and every other coroutine in it.
            return CoroutineScope(Dispatchers.Default)
        }
    }

    /**
     * Every use of services goes through this getter to the lazy AppControllerHolder. The first
     * use happens during construction, when accountIdFlow is built.
     */
    private val services
        get() = globalState

    class AccountStateFlow(
        private val source: Flow<SiteConfigApiResponse?>,
        private val owner: AppDependencies2
    ) : Flow<TopNavigationBarTheme> {
        /**
         * A cold wrapper: each collector collects the site-config source anew.
         */
        override suspend fun collect(collector: FlowCollector<TopNavigationBarTheme>) {
            source.collect(AccountStateCollector(collector, owner))
        }
    }

    class AccountStateCollector(
        private val downstream: FlowCollector<TopNavigationBarTheme>,
        private val owner: AppDependencies2
    ) : FlowCollector<SiteConfigApiResponse?> {
        override suspend fun emit(value: SiteConfigApiResponse?) {
            // A null response, or one whose siteTheme is null, falls back to the default theme
            // built from preferenceStore, so every emission yields a theme.
            downstream.emit(
                (value?.siteTheme ?: SiteTheme.Factory.createDefault(owner.preferenceStore))
                    .topNavigationBarTheme)
        }
    }

    class LoginFlow(
        private val source: Flow<LoginApiResponse>
    ) : Flow<LoginApiResponse> {
        override suspend fun collect(collector: FlowCollector<LoginApiResponse>) {
            source.collect(LoginFlowCollector(collector))
        }
    }

    class LoginFlowCollector(
        private val downstream: FlowCollector<LoginApiResponse>
    ) : FlowCollector<LoginApiResponse> {
        override suspend fun emit(value: LoginApiResponse) {
            // Only successful LOGIN actions pass. For example, a failed LOGIN or any response with
            // another action type is dropped.
            if (value.actionType == LoginApiResponse.ActionType.LOGIN && value.isSuccessful) {
                downstream.emit(value)
            }
        }
    }

    class LoginAuthorityFlow(
        private val source: Flow<LoginApiResponse>,
        private val owner: AppDependencies2
    ) : Flow<LoginApiResponse> {
        override suspend fun collect(collector: FlowCollector<LoginApiResponse>) {
            source.collect(LoginAuthorityCollector(collector, owner))
        }
    }

    class LoginAuthorityCollector(
        private val downstream: FlowCollector<LoginApiResponse>,
        private val owner: AppDependencies2
    ) : FlowCollector<LoginApiResponse> {
        override suspend fun emit(value: LoginApiResponse) {
            // A response with a null authority never passes, even when owner.authority is also
            // null, since both must be non-null and equal.
            if (value.authority != null && value.authority == owner.authority) {
                downstream.emit(value)
            }
        }
    }

    class AccountIdFlow(
        private val source: Flow<LoginApiResponse>,
        private val owner: AppDependencies2
    ) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(AccountIdCollector(collector, owner))
        }
    }

    class AccountIdCollector(
        private val downstream: FlowCollector<String?>,
        private val owner: AppDependencies2
    ) : FlowCollector<LoginApiResponse> {
        override suspend fun emit(value: LoginApiResponse) {
            // Emits the touchNetAccountID attribute, with a blank or missing value turned into
            // null, which accountIdFlow then drops.
            downstream.emit(value.userAttributes["touchNetAccountID"].nullIfBlank())
        }
    }

    internal object CreateEncryptedPreference {
        internal fun edit(host: AppDependencies2): SharedPreferences {
            // getOrCreate reuses the AES-256-GCM master key in the Android Keystore if it exists,
            // creates it otherwise, and returns its alias.
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Opens the same named preferences on each call. Keys are encrypted deterministically
            // with AES-256-SIV so lookups still match, and values are encrypted with AES-256-GCM.
            return EncryptedSharedPreferences.create(
                "touchnet_shared_prefs",
                masterKeyAlias,
                host.appContext,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }
}

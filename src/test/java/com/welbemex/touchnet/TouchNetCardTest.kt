/*
 * Exercises the card's repository, provisioning and view binders against a CardServer that serves
 * the files in stubs/cardserver/data on a system-chosen port, with the manifest metadata pointing
 * at that server's base URL. setUp gives each test encrypted preferences backed by the in-memory
 * keystore and a ProvisionStore over them. repository() wires a TouchNetRepository for an account
 * to that config, a PostRequestReference over an OkHttpClient, a ProvisionManager with a fresh
 * ReaderInfoReporter, and the meal plan mapper. Work runs on an IO scope while binders and replies
 * deliver on the main looper, so waitFor and await idle that looper until a condition holds or ten
 * seconds pass.
 */
package com.welbemex.touchnet

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.resources.AndroidResourceProvider
import cardserver.CardServer
import com.bumptech.glide.Glide
import com.welbemex.touchnet.api.AccountSessionResult
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.ProvisionManager
import com.welbemex.touchnet.api.ProvisionStatus
import com.welbemex.touchnet.api.TouchNetOneCardApi
import com.welbemex.touchnet.api.TouchNetOneCardRequest
import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.AccountViewBinder
import com.welbemex.touchnet.content.BalanceViewModel
import com.welbemex.touchnet.content.CardAssetsLoader
import com.welbemex.touchnet.content.CardViewBinder
import com.welbemex.touchnet.databinding.AccountHeaderBinding
import com.welbemex.touchnet.databinding.BackCardAccountUserViewModelBinding
import com.welbemex.touchnet.dependencies.ApiRequestFactory
import com.welbemex.touchnet.dependencies.AppBuildConfigValues
import com.welbemex.touchnet.dependencies.MealPlanDataLoader
import com.welbemex.touchnet.dependencies.MealPlanItemsMapper
import com.welbemex.touchnet.dependencies.PostRequestReference
import com.welbemex.touchnet.model.ColorsByCategory
import com.welbemex.touchnet.model.MealPlanBalanceDependencies
import com.welbemex.touchnet.model.MealPlanBalanceValueParser
import com.welbemex.touchnet.repository.ProvisionStore
import com.welbemex.touchnet.repository.TouchNetRepository
import com.assaabloy.mobilekeys.api.MobileKeys
import com.selbevia.origo.OrigoMobileKeysImpl
import hid.provisioning.ReaderInfoReporter
import java.time.Duration
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The campus card against the stand-in card server (stubs/cardserver), account 1001 (Ada
 * Lovelace, two meal plans, a photo). The activities wait for the manifest and the app's start, so
 * these go through the card API session, the provisioner and the card's binders.
 */
@RunWith(RobolectricTestRunner::class)
class TouchNetCardTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port; server.baseUrl reports the address actually bound.
     */
    private val server = CardServer(File("stubs/cardserver/data"), 0)
    /**
     * The IO dispatcher keeps blocking network calls off the main looper that waitFor drives from
     * the test thread; tearDown cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val resources = AndroidResourceProvider(app.resources)
    private lateinit var config: AppBuildConfigValues
    private lateinit var store: ProvisionStore
    /**
     * Holds every ReaderInfoReporter that repository() creates, so a test can reach the keys
     * endpoint of the card it provisioned.
     */
    private val reporters = CopyOnWriteArrayList<ReaderInfoReporter>()

    @Before
    fun setUp() {
        // AppBuildConfigValues reads the server URL from the application's metadata, so the value
        // goes into the package manager's stored info before config is built below.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(AppBuildConfigValues.BASE_URL_KEY, server.baseUrl) }
        config = AppBuildConfigValues(app)
        // The card's preferences are encrypted with a key of the Android keystore (AppDependencies2)
        TestKeyStoreProvider.install()
        val prefs = EncryptedSharedPreferences.create(
            "touchnet_shared_prefs",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            app,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        store = ProvisionStore { prefs }
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.stop()
        // Glide keeps the first test's application otherwise
        Glide.tearDown()
    }

    @Test
    fun frontCardShowsTheAccountNameAndMealPlanBalances() {
        val account = repository().accountDetails
        val header = AccountHeaderBinding.inflate(LayoutInflater.from(app), null, false)
        AccountViewBinder().bind(mainScope(), header, cardViewModel(account))
        // The binder fills the header asynchronously on the main scope, so the test polls until
        // the name appears instead of reading it once.
        waitFor { header.accountName.text.toString() == "Lovelace, Ada" }

        // Two plans are expected in this order: a block plan shown as remaining of total, and an
        // unlimited plan shown as Unlimited.
        val plans = await(BalanceViewModel("Meal Plans", account.mealPlanBalanceItems).items) { it.isNotEmpty() }
        assertEquals(
            listOf("Block 150" to "120 of 150", "Weekly Unlimited" to "Unlimited"),
            plans.map { it.title to it.subtitle }
        )
    }

    @Test
    fun backCardShowsTheBarcode() {
        val back = BackCardAccountUserViewModelBinding.inflate(LayoutInflater.from(app), null, false)
        // Glide waits for the image view's size: lay the card out as a screen would
        back.root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        back.root.layout(0, 0, 1080, 1920)
        CardViewBinder().bind(mainScope(), back, cardViewModel(repository().accountDetails))
        waitFor { back.barcode.drawable != null && back.accountName.text.toString() == "Lovelace, Ada" }
    }

    @Test
    fun addingTheCardStoresItsProvision() {
        provisionCard(repository())
        // The stored bundle id is the account id behind a bundle- prefix, followed by whatever the
        // server appends.
        assertEquals("1001", store.loadProvision()!!.accountId)
        assertTrue(store.loadProvision()!!.bundleId.startsWith("bundle-1001-"))
        assertEquals("active", server.passStatus("1001"))
    }

    @Test
    fun theInvitationSetsUpTheKeysEndpointWhichGetsItsKey() {
        val repository = repository()
        val events = CopyOnWriteArrayList<ApiResult>()
        // Collection is launched before provisioning starts, so the states emitted along the way
        // are recorded.
        repository.provisionState.onEach { events.add(it) }.launchIn(scope)
        provisionCard(repository)
        // single() fails unless this test made exactly one repository, so this is the endpoint of
        // the card just provisioned.
        val mobileKeys = reporters.single().mobileKeys
        // Set up with the invitation, the pass activated, the key delivered at the first poll
        waitFor { ApiResult.Finished in events && mobileKeys.listMobileKeys().size == 1 }
        assertTrue(mobileKeys.isEndpointSetupComplete)
        // The delivery poll has stopped: 40 s on, no "not delivered" error
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertTrue(events.none { it is ApiResult.Error })
    }

    @Test
    fun aStoredCardIsRoutedByItsStatus() {
        provisionCard(repository())
        // A new repository reads the stored provision; await with an always-true predicate takes
        // the first status its flow emits.
        assertEquals(ProvisionStatus.ACTIVE, await(repository().accountDetails.provisionStatus) { true })

        val suspended = repository()
        // suspendPass suspends, so it runs on the IO scope while the test polls the server for the
        // new status; the repository built afterwards must then report SUSPENDED_BY_USER.
        scope.launch { suspended.provisioner.suspendPass() }
        waitFor { server.passStatus("1001") == "suspended by user" }
        assertEquals(ProvisionStatus.SUSPENDED_BY_USER, await(repository().accountDetails.provisionStatus) { true })
    }

    @Test
    fun removingTheCardClearsItsProvision() {
        val repository = repository()
        provisionCard(repository)
        val events = CopyOnWriteArrayList<ApiResult>()
        // Collection starts only after provisioning and gets 100 ms to subscribe, so the first
        // recorded event is expected to be RemovingCard.
        repository.provisionState.onEach { events.add(it) }.launchIn(scope)
        Thread.sleep(100)

        repository.accountDetails.removeCard()
        waitFor { ApiResult.CardRemoved in events }
        assertEquals(ApiResult.RemovingCard, events.first())
        assertEquals("removed", server.passStatus("1001"))
        assertNull(store.loadProvision())
    }

    @Test
    fun loginResumesAndLogoutSuspendsThePass() {
        val repository = repository()
        provisionCard(repository)
        val provisioner = repository.provisioner

        scope.launch { provisioner.suspendPass() }
        waitFor { server.passStatus("1001") == "suspended by user" }
        // Each step waits for the server to report the new status before the next request, so
        // resume acts on a pass that is already suspended.
        scope.launch { provisioner.resumePass() }
        waitFor { server.passStatus("1001") == "active" }
    }

    @Test
    fun aReplyWithAnErrorStatusIsAFailure() {
        // ApiRequestFactory builds the connection for account 1001, and copy swaps only the dev
        // key, leaving the rest of the request as the working one.
        val connection = ApiRequestFactory(config)("1001").let {
            it.copy(httpRequestConfig = it.httpRequestConfig.copy(devKey = "wrong-key"))
        }
        // Requests go straight through TouchNetOneCardApi over a new OkHttpClient, without the
        // repository, so the calls return the raw Result.
        val send: suspend (TouchNetOneCardRequest) -> Result<String> =
            { TouchNetOneCardApi.sendRequest(it, OkHttpClient()) }
        runBlocking {
            // Both calls have to report failure: login, and the meal plan status request with a
            // session id the server never issued.
            assertTrue(TouchNetOneCardApi.login(connection, send).isFailure)
            assertTrue(TouchNetOneCardApi.getMealPlanStatus(connection, send, "any-session").isFailure)
        }
    }

    /** Collects the card's account id, which provisions it, until its provision is stored. */
    private fun provisionCard(repository: TouchNetRepository) {
        // The collection is not cancelled here; it lives on scope until tearDown cancels it.
        repository.accountDetails.accountId.launchIn(scope)
        waitFor { store.loadProvision() != null }
        assertNotNull(store.loadProvision())
    }

    /**
     * Each call builds a new repository that shares scope, config and store, so a second
     * repository sees the provision the first one stored.
     */
    private fun repository(accountId: String = "1001"): TouchNetRepository {
        val reporter = ReaderInfoReporter()
        // The keys SDK's endpoint (stand-in), a new one for each card
        reporter.mobileKeys = OrigoMobileKeysImpl(MobileKeys(), app)
        reporters.add(reporter)
        val mapper = MealPlanItemsMapper(
            MealPlanBalanceDependencies(MealPlanBalanceValueParser(resources), MealPlanDataLoader(config))
        )
        // The factory lambda receives the session flow and builds the ProvisionManager with this
        // call's reporter; the unchecked cast assumes the repository passes a flow of
        // AccountSessionResult.
        return TouchNetRepository(
            scope,
            MutableStateFlow(accountId),
            ApiRequestFactory(config),
            PostRequestReference(OkHttpClient()),
            { sessions ->
                @Suppress("UNCHECKED_CAST")
                ProvisionManager(scope, config, sessions as Flow<AccountSessionResult>, store, reporter)
            },
            mapper
        )
    }

    /**
     * Builds the card's view model from config's image asset URL and key, the account, and the
     * colours parsed from config's colour JSON.
     */
    private fun cardViewModel(account: com.welbemex.touchnet.model.Account) = AccountContentViewModel(
        resources, config.imageAssetBaseUrl, config.imageAssetKey, CardAssetsLoader(resources), account,
        ColorsByCategory.ColorsParser.fromJson(config.colorsJson)
    )

    /**
     * The Main dispatcher runs the binders on the looper that waitFor idles, and scope's job
     * ensures they are cancelled along with it.
     */
    private fun mainScope() = CoroutineScope(scope.coroutineContext + Dispatchers.Main)

    /** Volley and the binders deliver on the main looper, so it runs while waiting. */
    private fun waitFor(condition: () -> Boolean) {
        // The condition is checked before each round. A round runs pending main-looper work, fails
        // with timed out once 10 s have passed, then sleeps 10 ms so the IO threads can progress.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun <T> await(flow: Flow<T>, until: (T) -> Boolean): T {
        // NONE is a sentinel distinct from every flow value, null included, so waitFor can tell a
        // missing value from a null one.
        var value: Any? = NONE
        // first(until) suspends on the IO scope until a matching value arrives, then stores it for
        // the test thread polling below.
        scope.launch { value = flow.first(until) }
        waitFor { value !== NONE }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    private companion object {
        val NONE = Any()
    }
}

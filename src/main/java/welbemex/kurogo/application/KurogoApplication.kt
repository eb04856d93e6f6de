/*
 * Sets up the whole app when the process starts and relays activity lifecycle events to listeners.
 * onCreate first scans the manifest for plugin activities and services, records them in
 * PluginRegistry, binds the service plugins and starts any sync-start classes. It then starts Koin
 * and maps view-model classes to binder factories. It also copies manifest metadata into static
 * fields, creates the stored identifiers, plants a logger and sets up cookies, web user agent, a
 * one-time preference migration, the site object, Firebase and Picasso. The companion's instance
 * is assigned at the top of onCreate, and getMetaData and getKurogoUrl read through it, so neither
 * may run before onCreate.
 */
package welbemex.kurogo.application

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.binding.ToolbarViewModel
import app.bottomnav.BottomTabViewModel
import app.browser.ContentViewModel
import app.browser.EmptyState
import app.browser.ModalHostViewModel
import app.browser.NavMenuTheme
import app.browser.NavigationMenuViewModel2
import app.browser.NavigationMenuViewModel
import app.browser.SearchViewModel
import app.browser.SiteThemeViewModel
import app.browser.ThemedMenuFooterViewModel
import app.browser.WebContentViewModel
import app.browser.WebViewViewModel
import app.nativecontent.ContentListViewModel
import app.nativecontent.MessageCenterBinder
import com.google.firebase.FirebaseApp
import com.parse.Parse
import com.squareup.picasso.Picasso
import app.content.OfflineBannerViewModel
import app.cookies.WebCookieJar
import events.ChangeNotifier
import events.EventFlow
import host.AppOpsAuditor
import host.AppUrlProvider
import host.ApplicationIdProvider
import host.BaseUrlProvider
import host.BottomNavigationBinderFactory
import host.ContentBinderFactory
import host.InternalBrowserControlBinderFactory
import host.MenuLinkBinderFactory
import host.NavMenuLinkBinderFactory
import host.NavigationBinderFactory
import host.NavigationMenuBinderFactory
import host.NavigationViewBinderFactory
import host.PluginRegistry
import host.ScreenBinderFactory
import host.SearchBinderFactory
import host.SectionHeaderBinderFactory
import host.SplashBinderFactory
import host.TabbedContentViewModelBinderFactory
import host.TextViewBinderFactory
import host.ToolbarPluginBinderFactory
import host.UserMenuSectionHeadingBinderFactory
import host.UserMenuSectionLinkBinderFactory
import host.UserMenuViewBinderFactory
import host.WebContentBinderFactory
import host.WebViewBinderFactory
import app.http.AppDataReset
import app.http.PicassoProvider
import java.net.MalformedURLException
import java.util.UUID
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.activity.OrientationLockController
import welbemex.kurogo.communicate.CommunicateSessionRepository
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingCache
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel
import welbemex.kurogo.logging.DeviceMetadataRepository
import welbemex.kurogo.logging.LoggingHolder
import welbemex.kurogo.logging.LogcatLogger
import welbemex.kurogo.logging.ParseLogger
import welbemex.kurogo.logging.PriorityFilterLogger
import welbemex.kurogo.logging.SessionIdCallback
import welbemex.kurogo.logging.SessionIdState
import welbemex.kurogo.network.NetworkMonitor
import welbemex.kurogo.cookies.AppExitCookieCleanupService
import nativecontent.FullscreenPluginViewModel2
import nativecontent.PluginService
import nativecontent.ResultLauncher
import nativecontent.ServicePluginConnection
import nativecontent.SyncStartPlugin
import app.notifications.ProximityMessageEvents
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import site.KurogoSite
import app.ui.AppContainer
import app.ui.AppControllerHolder
import app.ui.AppServices
import app.ui.AnalyticsLogLambda
import app.ui.TimestampFunction
import app.ui.KoinStartupConfig
import app.url.KgoUrlCreator
import usermenu.MenuLinkViewModel
import usermenu.UserMenuLinkViewModel
import usermenu.UserMenuSectionHeadingViewModel
import usermenu.UserMenuViewModel
import timber.log.Timber

class KurogoApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Callbacks with no arguments, fired for the lifecycle events of any activity. They are kept
     * in the companion's lifecycleListeners and invoked from a runnable posted to mainHandler, so
     * they run on the main thread after the framework callback has returned, not inside it.
     */
    interface LifecycleListener {
        fun onCreated()
        fun onDestroyed()
        fun onPaused()
        fun onResumed()
        fun onStarted()
        fun onStopped()
        fun onSaveInstanceState()
    }

    /**
     * Assigned from FirebaseApp.initializeApp in onCreate and stays null when that call returns
     * null.
     */
    var firebaseApp: FirebaseApp? = null
    /**
     * Holds the most recently resumed AppCompatActivity. Resuming any other kind of activity
     * leaves the previous reference in place, and onTerminate clears it.
     */
    var currentActivity: AppCompatActivity? = null

    init {
        LinkedHashSet<Any>()
    }

    val changeNotifier = ChangeNotifier<Any>()

    /**
     * These three are assigned from appComponent partway through onCreate; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var activityLifecycleMonitor: ActivityLifecycleMonitor
    lateinit var deviceMetadataRepository: DeviceMetadataRepository
    lateinit var appComponent: AppServices

    /**
     * Same lookup as getMetaData with surrounding whitespace removed, so a stored value of "  abc
     * " comes back as "abc"; a missing key still gives null.
     */
    fun getTrimmedMetaData(key: String): String? = getMetaData(key)?.trim()

    /**
     * Reads application-level manifest meta-data through the companion instance, so it needs
     * onCreate to have set it. It returns null when the package lookup fails, when there is no
     * metadata bundle, or when the key is absent or holds a non-String value, since
     * Bundle.getString gives null in that case.
     */
    fun getMetaData(key: String): String? {
        val appInfo = try {
            instance!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (ignored: PackageManager.NameNotFoundException) {
            null
        }
        return appInfo?.metaData?.getString(key)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Started with a screen, so the session cookies go when the user removes the task.
        if (!AppExitCookieCleanupService.sRunning)
            // The sRunning flag stops each later activity creation from calling startService again
            // while the cleanup service is already up.
            startService(Intent(this, AppExitCookieCleanupService::class.java))
        // The empty check only skips posting. The list is iterated when the runnable runs, so a
        // listener added in between is still called. Null entries are skipped by the safe call.
        // Every handler below follows the same pattern.
        if (lifecycleListeners.isNotEmpty())
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onCreated()
            }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (lifecycleListeners.isNotEmpty())
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onDestroyed()
            }
    }

    override fun onActivityPaused(activity: Activity) {
        if (lifecycleListeners.isNotEmpty()) {
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onPaused()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Only AppCompatActivity instances are tracked; for other activities this logs and keeps
        // the earlier value.
        if (activity is AppCompatActivity) {
            currentActivity = activity as AppCompatActivity?
        } else {
            Timber.d("Failed to set current activity, current activity is not an instance of AppCompatActivity.")
        }

        if (lifecycleListeners.isNotEmpty()) {
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onResumed()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (lifecycleListeners.isNotEmpty())
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onSaveInstanceState()
            }
    }

    override fun onActivityStarted(activity: Activity) {
        if (lifecycleListeners.isNotEmpty())
            mainHandler.post {
                for (lifecycleListener in lifecycleListeners)
                    lifecycleListener?.onStarted()
            }
    }

    override fun onActivityStopped(activity: Activity) {
        if (lifecycleListeners.isNotEmpty())
            mainHandler.post {
                for (l in lifecycleListeners)
                    l?.onStopped()
            }
    }

    val configState = ProximityMessageEvents(EventFlow<Map<String, String>>())

    @SuppressLint("RestrictedApi")
    override fun onCreate() {
        super.onCreate()

        // Must come first, because getMetaData, getKurogoUrl and the SharedPreferences reads
        // further down all go through instance.
        instance = this

        Timber.d("Loading plugins...")

        // Activity plugins go into this name-keyed map; service plugins go into pluginsByUrl and
        // pluginSet further down.
        val plugins = PluginRegistry.pluginsByName
        val x = instance as Context
        val context = x

        // Load Activity plugins
        var pkgInfo: PackageInfo? = null
        try {
            // One lookup fetches metadata for the application, its activities and its services. If
            // it fails, pkgInfo stays null and the whole plugin scan, including the
            // SyncStartPlugin step, is skipped.
            pkgInfo = x.packageManager.getPackageInfo(
                x.packageName,
                PackageManager.GET_META_DATA or PackageManager.GET_ACTIVITIES or
                        PackageManager.GET_SERVICES
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e.message)
        }

        if (pkgInfo != null) {
            // Activities without metadata or without a PluginName entry are skipped. The version
            // is read with get(...).toString(), so a numeric manifest value is accepted too.
            for (activity in pkgInfo.activities ?: arrayOf()) {
                val meta = activity.metaData ?: continue
                val name = meta.getString("com.welbemex.PluginName") ?: continue
                val version = activity.metaData.get("com.welbemex.PluginVersion")!!.toString()
                try {
                    // A class that cannot be loaded is logged and skipped, and the remaining
                    // components are still processed.
                    val cls = Class.forName(activity.name)
                    val plugin : ResultLauncher? = ResultLauncher(cls, name, version)
                    plugin!!.connection = null
                    // Keyed by plugin name, so a later activity declaring the same name replaces
                    // the earlier entry.
                    plugins[plugin.pluginName] = plugin
                    Timber.d("Plugin mgr: Plugin activity: ${plugin.pluginName} ${plugin.pluginClass.name}")
                } catch (e: ClassNotFoundException) {
                    Timber.w("Could not initialize plugin for component: " + activity.name)
                }
            }
            if (pkgInfo.services != null) {
                // Each service that declares a PluginName and whose class loads gets a
                // ServicePluginConnection and is bound with BIND_AUTO_CREATE, which creates the
                // service if it is not already running.
                for (service in pkgInfo.services) {
                    val meta = service.metaData
                    var plugin: ResultLauncher? = null
                    if (meta != null) {
                        val name = meta.getString("com.welbemex.PluginName")
                        if (name != null) {
                            // Unlike the activity branch, this uses getString, so a non-String
                            // version value becomes null here.
                            val version = service.metaData.getString("com.welbemex.PluginVersion")
                            try {
                                val cls = Class.forName(service.name).asSubclass(
                                    Service::class.java
                                )
                                plugin = ResultLauncher(cls, name, version)
                            } catch (e: ClassNotFoundException) {
                                Timber.w("Could not initialize plugin for component: " + service.name)
                            }
                        }
                    }
                    if (plugin is ResultLauncher) {
                        if (plugin.connection == null) {
                            plugin.connection = ServicePluginConnection(plugin)
                        }
                        val i = Intent(context, plugin.pluginClass)
                        context.bindService(i, plugin.connection!!, Context.BIND_AUTO_CREATE)

                        // Every bound service lands in pluginsByUrl under its plugin name. Only
                        // those whose class extends PluginService are also added to pluginSet.
                        if (PluginService::class.java.isAssignableFrom(plugin.pluginClass)) {
                            PluginRegistry.pluginSet.add(plugin)
                        }

                        PluginRegistry.pluginsByUrl[plugin.pluginName] = plugin
                        Timber.d("Plugin svc: ${plugin.pluginName} ${plugin.pluginClass.name}")
                    }
                }
            }

            // Every application metadata key containing SYNC_START_CLASS names a class, which is
            // created and started synchronously on the main thread during onCreate. Any Throwable
            // ends the whole loop, so one failing entry also stops the entries after it.
            try {
                val ps = x.packageManager.getApplicationInfo(
                    x.packageName,
                    PackageManager.GET_META_DATA
                )
                if (ps.metaData != null) {
                    for (keyedMetaData in ps.metaData.keySet()) {
                        if ( keyedMetaData!!.contains("SYNC_START_CLASS") ) {
                            val key = keyedMetaData
                            val obj = ps.metaData.getString(key)
                            Timber.d("Found entry for SyncStartPlugin: " + obj)
                            if (obj != null) {
                                // The first public constructor is used, whatever its parameters
                                val constructor = Class.forName(obj).constructors[0]
                                // newInstance is called with no arguments, so the chosen
                                // constructor has to take none or this throws and lands in the
                                // catch below.
                                val instance = constructor.newInstance() as SyncStartPlugin
                                Timber.d("Created SyncStartPlugin: $instance")
                                instance.start()
                                Timber.d("Starting SyncStartPlugin is complete: $instance")
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                Timber.e(t, "Error creating SyncStartPlugin")
            }

        }

        Timber.d("Finished loading plugins")

        // Start Koin; only one Koin application may be started (a second start throws
        // KoinAppAlreadyStartedException)
        val appDeclaration = KoinStartupConfig(this)
        startKoin(appDeclaration)

        // GlobalContext.get() only works after startKoin above. Each entry maps a view-model class
        // to the factory that builds its binder, looked up later by class. ContentListViewModel
        // uses a constructor reference and also gets its layout pre-registered in
        // ViewBindingCache.
        val viewBindingProvider = GlobalContext.get().get<ViewBindingRegistry>()
        val factories = viewBindingProvider.bindings
        factories[ModalHostViewModel::class.java] = NavigationBinderFactory
        factories[EmptyState::class.java] = SplashBinderFactory
        factories[ToolbarViewModel::class.java] = ScreenBinderFactory
        factories[SiteThemeViewModel::class.java] = TabbedContentViewModelBinderFactory
        factories[ContentViewModel::class.java] = NavigationViewBinderFactory
        factories[WebContentViewModel::class.java] = WebContentBinderFactory
        factories[WebViewViewModel::class.java] = WebViewBinderFactory
        factories[BottomTabViewModel::class.java] = BottomNavigationBinderFactory
        factories[InternalBrowserControlViewModel::class.java] = InternalBrowserControlBinderFactory
        factories[NavigationMenuViewModel::class.java] = NavigationMenuBinderFactory
        factories[SearchViewModel::class.java] = SearchBinderFactory
        factories[NavMenuTheme::class.java] = SectionHeaderBinderFactory
        factories[NavigationMenuViewModel2::class.java] = NavMenuLinkBinderFactory
        factories[ThemedMenuFooterViewModel::class.java] = TextViewBinderFactory
        factories[UserMenuViewModel::class.java] = UserMenuViewBinderFactory
        factories[UserMenuSectionHeadingViewModel::class.java] = UserMenuSectionHeadingBinderFactory
        factories[UserMenuLinkViewModel::class.java] = UserMenuSectionLinkBinderFactory
        factories[MenuLinkViewModel::class.java] = MenuLinkBinderFactory
        factories[FullscreenPluginViewModel2::class.java] = ToolbarPluginBinderFactory
        factories[OfflineBannerViewModel::class.java] = ContentBinderFactory
        factories[ContentListViewModel::class.java] = ::MessageCenterBinder
        GlobalContext.get().get<ViewBindingCache>().cache[ContentListViewModel::class.java] = MessageCenterBinder.Layout

        val auditor = AppOpsAuditor(this)
        // setOnOpNotedCallback exists from API 30 on; older devices run without op auditing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppOpsAuditor.logAccess("starting DataAccessAuditing")
            val auditedContext = auditor.context
            val appOpsManager = ContextCompat.getSystemService(auditedContext, AppOpsManager::class.java)
            if (appOpsManager != null) {
                appOpsManager.setOnOpNotedCallback(auditedContext.mainExecutor, auditor.notedCallback.value)
            }
        }

        // Session cookies are dropped at each process start, taken under the cookie jar's lock so
        // other code holding that lock never sees a half-cleared store.
        synchronized(WebCookieJar.lock) {
            WebCookieJar.cookieManager().removeSessionCookie()
        }

        // Reads the manifest bundle again. If it is null, the static fields keep their current
        // values and the three Parse values stay null, which leads to the filtered-logging branch
        // below.
        val packageMetaData: Bundle? = try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        var parseApplicationId: String? = null
        var parseClientKey: String? = null
        var parseServerUrl: String? = null
        if (packageMetaData != null) {
            kurogoUrl = packageMetaData.getString("KurogoURL")
            gcmSenderId = packageMetaData.getString("GCMSenderId")
            nativeAppSlug = packageMetaData.getString("NativeAppSlug")
            appVersionName = packageMetaData.getString("AppVersionName")
            buildIdentifier = packageMetaData.getString("TelcharBuildIdentifier")
            parseApplicationId = packageMetaData.getString("ParseApplicationId")
            parseClientKey = packageMetaData.getString("ParseClientKey")
            parseServerUrl = packageMetaData.getString("ParseServerUrl")
        }

        // Initialize services
        appComponent = AppControllerHolder.getOrCreate(this)
        activityLifecycleMonitor = appComponent.activityLifecycleMonitor
        deviceMetadataRepository = appComponent.deviceMetadataRepository
        // installation_id is generated only when absent, so it stays the same across launches
        // until the preferences are cleared.
        if (deviceMetadataRepository.sharedPreferencesProvider.invoke().getString("installation_id", null) == null) {
            val repository = deviceMetadataRepository
            val installationId = UUID.randomUUID().toString()
            val editor = repository.sharedPreferencesProvider.invoke().edit()
            editor.putString("installation_id", installationId)
            editor.apply()
        }
        // session_id is likewise only created when none is stored; saveSessionId handles the
        // write.
        if (deviceMetadataRepository.sharedPreferencesProvider.invoke().getString("session_id", null) == null) {
            deviceMetadataRepository.saveSessionId(UUID.randomUUID().toString())
        }

        // The logger is created lazily under LoggingHolder.lock, and an existing one is reused
        // rather than replaced.
        val logger = synchronized(LoggingHolder.lock) {
            var current = LoggingHolder.logger
            if (current == null) {
                current = ParseLogger()
                LoggingHolder.logger = current
            }
            current
        }

        // Parse starts only when the application id and server URL are non-blank and the client
        // key is non-null; an empty client key passes. For example, a ParseServerUrl of "  " trims
        // to empty, so only PriorityFilterLogger is planted and Parse is never initialized.
        if (parseApplicationId == null ||
            parseApplicationId.trim().isEmpty() ||
            parseClientKey == null ||
            parseServerUrl == null ||
            parseServerUrl.trim().isEmpty()
        ) {
            Timber.plant(PriorityFilterLogger())
        } else {
            val configuration = Parse.Configuration.Builder(this)
                .applicationId(parseApplicationId)
                .clientKey(parseClientKey)
                .server(parseServerUrl)
                .build()

            Parse.initialize(configuration)

            Timber.plant(LogcatLogger(this, AnalyticsLogLambda(appComponent as AppContainer), logger))
        }

        NetworkMonitor(this)
        // Registered before this class registers itself at the call below, so the monitor receives
        // each lifecycle event before this class's own handlers.
        registerActivityLifecycleCallbacks(activityLifecycleMonitor)

        OrientationLockController(activityLifecycleMonitor)

        // The URL providers are set before setUpLoginEnvironment and the KurogoSite construction,
        // which come later in this method.
        KgoUrlCreator.getAppUrl = AppUrlProvider()
        KgoUrlCreator.getBaseUrl = BaseUrlProvider()
        KgoUrlCreator.getApplicationId = ApplicationIdProvider()

        appComponent.setUpLoginEnvironment()

        registerActivityLifecycleCallbacks(this)

        try {
            // Turns off remote debugging of WebView contents. A RuntimeException, such as one
            // raised when no WebView provider is available, is only printed.
            WebView.setWebContentsDebuggingEnabled(false)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // The user agent is taken once per process from a throwaway WebView, which has to be
        // created on the main thread as it is here.
        if (userAgent == null) {
            userAgent = WebView(this).settings.userAgentString
        }

        Timber.d("Checking if legacy preference migrations need to run.")
        // RanLegacyPreferenceMigrations in GlobalPrefs acts as a once-only flag. On first run,
        // LastRootServer is copied from AppPrefs into AppConfig, and then the flag is set whether
        // or not anything was copied.
        val prefsName = AppConfig.getPackageName() + ".GlobalPrefs"
        val globalPrefs = instance.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        var ranMigrations = false
        if (globalPrefs != null) {
            ranMigrations = globalPrefs.getBoolean("RanLegacyPreferenceMigrations", false)
            Timber.d(
                "Load from persistent global storage: | Key: RanLegacyPreferenceMigrations | Value: $ranMigrations"
            )
        }

        if (!ranMigrations) {
            Timber.d("Legacy preference migrations have not run yet, running now.")

            val appPrefsPackage = AppConfig.getPackageName() + ".AppPrefs"
            val appPrefs = instance.getSharedPreferences(appPrefsPackage, Context.MODE_PRIVATE)
            if (appPrefs != null && appPrefs.contains("LastRootServer")) {
                Timber.d(
                    "Migrating 'LastRootServer' (" + appPrefs.getString(
                        "LastRootServer",
                        null
                    ) + ") to new app preferences."
                )
                AppConfig.saveRootServer(appPrefs.getString("LastRootServer", null))
            }

            val prefName = AppConfig.getPackageName() + ".GlobalPrefs"
            val prefs = instance.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            if (prefs != null) {
                prefs.edit()
                    .putBoolean("RanLegacyPreferenceMigrations", true)
                    .apply()
                Timber.d("Saved to persistent global storage: | Key: RanLegacyPreferenceMigrations | Value: true")
            }
        }

        // A saved root server, including one carried over by the migration, takes precedence over
        // the manifest KurogoURL. A malformed URL is only printed.
        try {
            if (AppConfig.getRootServer() != null) {
                KurogoSite(AppConfig.getRootServer())
            } else {
                KurogoSite(getKurogoUrl())
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        // initializeApp returns null when no Firebase options can be found in the app's resources.
        firebaseApp = FirebaseApp.initializeApp(this)
        if (firebaseApp == null) {
            Timber.d("Could not initialize FirebaseApp.")
        }

        // Ensure Picasso uses the correct setup
        try {
            // Picasso throws IllegalStateException if a singleton already exists; that is caught
            // and logged instead of crashing startup.
            Picasso.setSingletonInstance(PicassoProvider().buildPicasso())
        } catch (e: Exception) {
            Timber.d(
                ErrorFormatter.appendExceptionString(e, StringBuilder("Exception calling Picasso.setSingletonInstance: "))
            )
        }

        // Runs after Firebase, Picasso and the site object have been set up.
        appComponent.init()

        val initializer = SessionIdCallback(
            activityLifecycleMonitor,
            SessionIdState(),
            deviceMetadataRepository
        )
        // The callback receives the monitor's property changes together with the repository that
        // saveSessionId writes to.
        activityLifecycleMonitor.addOnPropertyChangedCallback(initializer)

        CommunicateSessionRepository(
            sharedPreferences = AppConfig.getGlobalPrefs(),
            TimestampFunction(appComponent as AppContainer)
        )

        Timber.d("end app create, site object set")
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices.
     */
    override fun onTerminate() {
        super.onTerminate()

        AppDataReset.reset(this, null)

        currentActivity = null
    }

    companion object {

        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: KurogoApplication

        @JvmField
        var buildIdentifier: String? = null

        @JvmField
        var userAgent: String? = null

        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
        @JvmField
        val lifecycleListeners = java.util.ArrayList<LifecycleListener?>()

        /**
         * This and the following three fields are filled from manifest metadata in onCreate.
         */
        @JvmField
        var kurogoUrl: String? = null
        @JvmField
        var gcmSenderId: String? = null
        @JvmField
        var nativeAppSlug: String? = null
        @JvmField
        var appVersionName: String? = null

        @JvmStatic
        fun isNetworkAvailable(context: ContextWrapper): Boolean {
            val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            var isNetworkAvailable = false
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo?.isConnected == true)
                    isNetworkAvailable = true
            }
            return isNetworkAvailable
        }

        @JvmStatic
        fun getKurogoUrl(): String? =
            if (TextUtils.isEmpty(kurogoUrl)) {
                instance.getMetaData("KurogoURL")
            } else {
                kurogoUrl!!.trim()
            }
    }

}

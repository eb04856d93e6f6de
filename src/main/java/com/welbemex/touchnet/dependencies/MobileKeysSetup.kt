/*
 * Builds the ProvisionManager used for mobile key provisioning and initializes the Mobile Keys API
 * once per process along the way. MobileKeysSetup takes an account-session flow and reads the
 * scope, build config, account store and context from AppDependencies2. It fills a fresh
 * ReaderInfoReporter. Only when the shared MobileKeysManager reports the API as uninitialized does
 * it set up opening triggers, BLE scanning, NFC, file logging, secure storage and log level,
 * migrate stored preference entries, initialize the API and start a statistics reporter. It then
 * wires the reporter to the manager and to an HCE session listener, may reset it when no bundle id
 * is stored, and passes it to the new ProvisionManager.
 */
package com.welbemex.touchnet.dependencies

import android.graphics.Color
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.preference.PreferenceManager
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.welbemex.touchnet.api.AccountSessionResult
import com.welbemex.touchnet.api.ProvisionManager
import config.StringDecoder
import content.ContextHelper
import diagnostics.LogLevelSettings
import app.hce.HceSessionListener
import app.hce.NfcSettings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.logging.DecoderHolder
import app.logging.FileUtils
import app.logging.LogFileManager
import prefs.PrefsKeyResolver
import provisioning.ReaderEventHandler
import hid.provisioning.ReaderInfoReporter

/**
 * Acts as a factory function from a flow to a ProvisionManager. Each invoke builds a new reporter
 * and manager, while the Mobile Keys API setup inside is guarded by the initialization check.
 */
internal class MobileKeysSetup(
    private val session: AppDependencies2,
) : Function1<Flow<*>, ProvisionManager> {
    /**
     * Expects the flow to emit AccountSessionResult values, because it is cast unchecked to that
     * type when the ProvisionManager is built at the end.
     */
    override operator fun invoke(flow: Flow<*>): ProvisionManager {
        val scope: CoroutineScope = session.scope
        val store: AppBuildConfig = session.store
        val provisionStore = session.accountStore
        val appContext: android.content.Context = session.appContext
        val kurogo: welbemex.kurogo.application.KurogoApplication = session.application
        // A missing provision and a provision with a null bundle id both end up as an empty
        // string, which later selects the reset branch.
        val bundleId = session.accountStore.loadProvision()?.bundleId ?: ""
        val reporter = ReaderInfoReporter()
        Handler(Looper.getMainLooper())
        // The reporter starts with every descriptive field emptied and no callback; only the
        // context and application are real values at this point.
        reporter.callback = null
        reporter.serialNumber = ""
        reporter.firmwareVersion = ""
        reporter.hardwareVersion = ""
        reporter.readerId = ""
        reporter.modelName = ""
        reporter.vendorName = ""
        reporter.protocolVersion = ""
        reporter.statusMessage = ""
        reporter.context = appContext
        reporter.application = kurogo
        val manager = com.selbevia.origo.api.MobileKeysManager.getInstance()
        // Reads the initialization flag while holding the manager's monitor. The whole setup block
        // below is skipped once any earlier call has initialized the singleton API.
        val initialized = synchronized(manager) {
            manager.mobileKeysApi.isInitialized()
        }
        if (!initialized) {
            val triggerSources = arrayOf<OpeningTrigger>(
                TapOpeningTrigger(kurogo),
                TwistAndGoOpeningTrigger(kurogo),
                SeamlessOpeningTrigger(),
            )
            val scanCodes = intArrayOf(2)
            val triggers = ArrayList<OpeningTrigger>()
            // Copies all three triggers (tap, twist-and-go, seamless) into the list, because the
            // scan builder takes a List rather than an array.
            for (index in 0 until 3) {
                triggers.add(triggerSources[index])
            }
            // The int array is spread into the builder's vararg parameter, so exactly one code, 2,
            // is passed.
            val scanBuilder = ScanConfiguration.Builder(triggers, *scanCodes)
            scanBuilder.setAllowBackgroundScanning(true)
            val scanConfiguration = scanBuilder.build()
            // A null build result is kept as null here, but it then reaches the non-null assertion
            // at initialize and throws NullPointerException.
            val scanHolder = if (scanConfiguration == null) {
                null
            } else {
                scanConfiguration
            }

            val apiBuilder = com.selbevia.origo.api.MobileKeysApi2.NfcConfigurer()
            apiBuilder.apiBuilder.setApplicationId("")
            apiBuilder.apiBuilder.setApplicationDescription("")
            apiBuilder.configureNfc(NfcSettings.NfcSettingsFactory().build())
            // If the first NFC configuration left no credentials, NFC is configured again with the
            // manufacturer check marked and with attempts allowed while the screen is off.
            if (apiBuilder.nfcCredentials == null) {
                val nfcFactory = NfcSettings.NfcSettingsFactory()
                val nfcBuilder = nfcFactory.builder
                nfcFactory.manufacturerChecked = true
                nfcBuilder.unsafe_setAttemptNfcWithScreenOff(true)
                apiBuilder.configureNfc(nfcFactory.build())
            }
            val apiConfig = apiBuilder.apiBuilder.build()
            val origoConfig = com.selbevia.origo.api.MobileKeysApi2(apiConfig)

            val origoApi = manager
            val application = reporter.application
            origoApi.context = application
            com.selbevia.origo.api.sds.SecurePrefs.getInstance().initPrefs(application)

            // File logging setup
            val logConfig = DecoderHolder.AppStorage(application)
            // Derived from the builder's call counter.
            logConfig.appendMode = (DecoderHolder.AppStorage.accessCounter + 117) % 2 == 0
            // With active forced to true and rotationPolicy set to 1, the validation below always
            // runs and takes the policy-1 branch.
            logConfig.active = true
            logConfig.maxFileSize = 15728640L
            logConfig.rotationPolicy = 1
            // An empty or null directory falls back to the default directory for the config's
            // context.
            if (TextUtils.isEmpty(logConfig.directory)) {
                logConfig.directory = FileUtils.defaultDirectory(logConfig.context)
            }
            if (logConfig.active) {
                // Supplies a decoder only when none was set, so an existing decoder is kept.
                if (logConfig.decoder == null) {
                    logConfig.decoder = DecoderHolder.ReflectiveDecoder()
                }
                val policy = logConfig.rotationPolicy
                // Rotation rules: a negative policy throws, policy 1 needs a positive
                // maxBackupCount, policy 2 needs a positive maxFileSize, and other non-negative
                // policies pass unchecked.
                if (policy < 0) {
                    val message = arrayOfNulls<Any>(1)
                    DecoderHolder.AppStorage.decodeChars("", intArrayOf(), false, message)
                    throw IllegalArgumentException(
                        StringBuilder(37).append((message[0] as String).intern()).append(policy).toString(),
                    )
                }
                if (policy != 1) {
                    if (policy == 2 && logConfig.maxFileSize <= 0L) {
                        val message = arrayOfNulls<Any>(1)
                        DecoderHolder.AppStorage.decodeChars("", intArrayOf(), true, message)
                        throw IllegalArgumentException((message[0] as String).intern())
                    }
                } else if (logConfig.maxBackupCount <= 0) {
                    val message = arrayOfNulls<Any>(1)
                    DecoderHolder.AppStorage.decodeChars("", intArrayOf(), false, message)
                    throw IllegalArgumentException((message[0] as String).intern())
                }
            }
            // The validated config becomes the global log configuration before refreshLogState
            // reads it.
            LogFileManager.config = DecoderHolder(logConfig)
            LogFileManager.refreshLogState(application)
            val filesDir = application.filesDir
            val filesPath = filesDir?.absolutePath
            val dirNameLength = 20 - ExpandableListView.getPackedPositionGroup(0L)
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // complexToFraction of 0 is 0, so the sign term is 0 and the key byte is 11. The
            // length argument is 20, since packed position 0 has group 0.
            val dirNameKey = ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 11).toByte()
            val dirName = arrayOfNulls<Any>(1)
            LogFileManager.decodeString(dirNameLength, "", dirNameKey, dirName)
            // The directory path is the files directory's absolute path with the resolved name
            // appended directly, with no separator added here.
            FileUtils.prepareDirectory(File("$filesPath${dirName[0] as String}"))

            // Secure data storage setup
            com.selbevia.origo.api.sds.SecurePrefs.getInstance().initPrefs(application)
            com.selbevia.origo.api.sds.SecurePrefs.getInstance()
            com.selbevia.origo.api.sds.SdsMasterKeyBuilder(application)
            // Opens the secure data storage DAO for the loader through the database singleton
            // bound to the application.
            val sdsDao = OrigoSdsDatabase.getInstance(application).getSdsDao()
            com.selbevia.origo.api.sds.internal.SecureStoreLoader(sdsDao)

            origoApi.preferences = PreferenceManager.getDefaultSharedPreferences(application)
            val levelKey = arrayOfNulls<Any>(1)
            com.selbevia.origo.api.MobileKeysManager.decodeFromTable(
                (17653 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                17 - KeyEvent.getDeadChar(0, 0),
                16 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                levelKey,
            )
            // SecurePrefs was initialized above, which this read and the later ones depend on. The
            // default of -1 marks an absent entry, so the level is applied only when one was
            // stored.
            val logLevel = com.selbevia.origo.api.sds.SecurePrefs.getInt((levelKey[0] as String).intern(), -1)
            if (logLevel != -1) {
                LogLevelSettings.getInstance().setLevel(logLevel)
            }
            origoApi.label = ""

            val mobileKeysApi = origoApi.mobileKeysApi
            // Rebuilds the configuration by taking ids, environment and notification id from
            // apiConfig and NFC and network parameters from origoConfig, then adding the default
            // event parameters.
            val finalConfig = ApiConfiguration.Builder()
                .setApplicationId(apiConfig.applicationId())
                .setApplicationDescription(apiConfig.applicationDescription())
                .setEnvironment(apiConfig.environment())
                .setEventParameters(com.selbevia.origo.api.DefaultEventParameters.INSTANCE)
                .setNfcParameters(origoConfig.nfcParameters)
                .setNetworkParameters(origoConfig.connection)
                .setAppIdForNotification(apiConfig.appIdForNotification())
                .build()
            mobileKeysApi.initialize(application, finalConfig, scanHolder!!)
            // Analytics is disabled right after initialize, on the API instance that was just
            // initialized.
            origoApi.mobileKeysApi.getAnalyticsConfiguration().setEnabled(false)

            val prefsName = arrayOfNulls<Any>(1)
            PrefsKeyResolver.resolve(127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), "", prefsName)
            val sharedPreferences = application.getSharedPreferences((prefsName[0] as String).intern(), 0)
            val storedKey = arrayOfNulls<Any>(1)
            PrefsKeyResolver.resolve((ViewConfiguration.getPressedStateDuration() shr 16) + 127, "", storedKey)
            val storedValue = sharedPreferences.getString((storedKey[0] as String).intern(), null)
            // TextUtils.isEmpty is true for null as well, so the migration runs only when the old
            // entry holds at least one character.
            if (!TextUtils.isEmpty(storedValue)) {
                // Move the stored entries to their current keys.
                val editor = sharedPreferences.edit()
                val valueKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve((ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, "", valueKey)
                editor.putString((valueKey[0] as String).intern(), storedValue).apply()

                val stringEditor = sharedPreferences.edit()
                val stringTargetKey = arrayOfNulls<Any>(1)
                // getTrimmedLength of an empty string is 0, so the target index is exactly 127.
                PrefsKeyResolver.resolve(TextUtils.getTrimmedLength("") + 127, "", stringTargetKey)
                val stringTarget = (stringTargetKey[0] as String).intern()
                val stringSourceKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(126 - KeyEvent.getModifierMetaStateMask().toByte(), "", stringSourceKey)
                stringEditor.putString(
                    stringTarget,
                    sharedPreferences.getString((stringSourceKey[0] as String).intern(), null),
                ).apply()

                val setEditor = sharedPreferences.edit()
                val setTargetKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(127 - (android.os.Process.myTid() shr 22), "", setTargetKey)
                val setTarget = (setTargetKey[0] as String).intern()
                val setSourceKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(KeyEvent.keyCodeFromString("") + 127, "", setSourceKey)
                // If the source set is absent, the empty HashSet default is written, so the target
                // ends up with an empty set rather than nothing.
                setEditor.putStringSet(
                    setTarget,
                    sharedPreferences.getStringSet((setSourceKey[0] as String).intern(), HashSet<String>()),
                ).apply()

                val removeEditor = sharedPreferences.edit()
                val firstRemovedKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve((ViewConfiguration.getTouchSlop() shr 8) + 127, "", firstRemovedKey)
                // The same editor is reused, and each apply commits every removal queued on it so
                // far.
                removeEditor.remove((firstRemovedKey[0] as String).intern()).apply()
                val secondRemovedKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(Color.green(0) + 127, "", secondRemovedKey)
                removeEditor.remove((secondRemovedKey[0] as String).intern()).apply()
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                val thirdRemovedKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(
                    128 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                    "",
                    thirdRemovedKey,
                )
                removeEditor.remove((thirdRemovedKey[0] as String).intern()).apply()
            }

            val mirrorChar = (AndroidCharacter.getMirror('0').code + 9091).toChar()
            val length = PointF.length(0.0f, 0.0f)
            val storedLevelKey = arrayOfNulls<Any>(1)
            StringDecoder.decode(
                mirrorChar,
                44 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                27 - (android.os.Process.myTid() shr 22),
                storedLevelKey,
            )
            val storedLevel = com.selbevia.origo.api.sds.SecurePrefs.getInt((storedLevelKey[0] as String).intern(), -1)
            // A stored level of 0 or more is copied to the key resolved here. Then the entry under
            // the same key index as the first removal above is removed from the string store.
            if (storedLevel >= 0) {
                val levelTargetKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve(Gravity.getAbsoluteGravity(0, 0) + 127, "", levelTargetKey)
                com.selbevia.origo.api.sds.SecurePrefs.putInt((levelTargetKey[0] as String).intern(), storedLevel)
                val clearedKey = arrayOfNulls<Any>(1)
                PrefsKeyResolver.resolve((ViewConfiguration.getTouchSlop() shr 8) + 127, "", clearedKey)
                com.selbevia.origo.api.sds.SecurePrefs.StringStore.remove2((clearedKey[0] as String).intern())
            }

            // A MobileKeysException during statistics setup is logged and does not stop
            // initialization, so the method still goes on to wire the reporter.
            try {
                val statistics = com.selbevia.origo.statistics.StatisticsReporter(
                    application,
                    origoApi.getUserAgent(),
                    com.selbevia.origo.api.MobileKeysManager.buildDeviceTag(
                        origoApi.mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion(),
                    ),
                    origoApi.mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion(),
                )
                origoApi.statisticsReporter = statistics
                statistics.start()
            } catch (e: MobileKeysException) {
                val logger = origoApi.logger
                val errorText = arrayOfNulls<Any>(1)
                com.selbevia.origo.api.MobileKeysManager.decodeFromTable(
                    (-1 - android.os.Process.getGidForName("")).toChar(),
                    AndroidCharacter.getMirror('0').code - 15,
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 23,
                    errorText,
                )
                logger.error((errorText[0] as String).intern(), e.message)
            }
        }
        // Runs on every invoke, whether or not initialization happened in this call, so the
        // reporter always gets the current manager implementation.
        reporter.mobileKeys = manager.getMobileKeysImpl()
        reporter.contextHelper = ContextHelper.getInstance(reporter.context)
        reporter.readerEvents = ReaderEventHandler()
        val hceListener = HceSessionListener(reporter.context)
        hceListener.sessionCallbacks = reporter
        // The listener reports session events back to the reporter it was just given as its
        // callbacks.
        hceListener.hceCallback.registerReceiver(hceListener)
        // Only a missing bundle id leads here. The descriptive fields are emptied again before the
        // endpoint is checked.
        if (bundleId.isEmpty()) {
            reporter.modelName = ""
            reporter.vendorName = ""
            reporter.protocolVersion = ""
            // The result is the empty-string literal when no exception was thrown, or the
            // exception message, which may be null, when the endpoint query failed.
            val error = try {
                if (manager.getMobileKeysImpl().isEndpointSetupComplete) {
                    reporter.notifyAccountSynced(false)
                    ""
                } else {
                    ""
                }
            } catch (e: OrigoMobileKeysException) {
                e.message
            }
            // Identity check: only the literal from the non-exception paths matches.
            if (reporter.protocolVersion.length > 1 || reporter.modelName.length > 0 || error === "") {
                reporter.reset()
            }
        }
        // The reporter, configured or reset above, is handed over together with the scope, build
        // config and account store taken from the session.
        return ProvisionManager(scope, store, flow as Flow<AccountSessionResult>, provisionStore, reporter)
    }
}

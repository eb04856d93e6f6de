/*
 * Connects a WebView's browser-chrome events to the Android activity that hosts it: file uploads,
 * fullscreen video, geolocation prompts, console logging, and media player completion or failure.
 * For a file upload, onShowFileChooser first settles the CAMERA permission. startFileChooser then
 * launches a main-thread coroutine that opens either a chooser with camera and video capture
 * options or a plain content picker. The coroutine suspends until activityResult emits a result
 * carrying this client's requestCode, then hands the picked or captured URI to WebView's callback.
 * Fullscreen video goes through setCustomView, and customViewCallback holds WebView's callback
 * between onShowCustomView and onHideCustomView. The activity is looked up from
 * activityLifecycleMonitor each time an event arrives, and no activity reference is kept in a
 * field.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import welbemex.kurogo.activity.HostActivity
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import launcher.ActivityLauncher
import timber.log.Timber
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.extensions.showSafely
import app.nordara.DialogUtils
import app.nordara.PermissionRequester
import app.resources3.Bools
import app.resources3.DimenRes
import app.resources3.StringResources
import app.resources.ResourceProvider
import app.logging.LogTags

/**
 * Also serves as the MediaPlayer completion and error listener, and both only clear the custom
 * view. setCustomView takes the view to show in fullscreen, or null to remove it.
 */
class KurogoContentWebChromeClient(
    coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResult: Flow<ActivityResult>,
    val setCustomView: (View?) -> Unit,
) : WebChromeClient(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // callback of the custom view shown in fullscreen mode
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Both launch paths use this one code, and the result is picked out of activityResult by
     * matching it. Any other launcher that uses the same value would have its result consumed
     * here.
     */
    val requestCode: Int = resourceProvider.getInteger(DimenRes.kurogo_content_web_chrome_client_request_code)

    /**
     * Adding Dispatchers.Main keeps the Job of the given scope. Coroutines launched here run on
     * the main thread and are cancelled along with that scope.
     */
    private val scope = coroutineScope + Dispatchers.Main

    companion object {

        private val LOG_TAG_KurogoContentWebChromeClient = LogTags.tag(23, "KurogoContentWebChromeClient")

        private val HTML_MIME_TYPES = arrayOf("image/*","video/*");
    }

    /**
     * Builds one chooser: the content picker is the main entry, with every resolvable photo and
     * video capture activity added as extra entries. It then suspends until the matching activity
     * result arrives and delivers it.
     */
    private suspend fun launchChooser(
        host: HostActivity,
        callback: ValueCallback<Array<Uri>>?
    ) {
        val contentSelectionIntent = createContentIntent()

        val intentList = ArrayList<Intent>()
        // One URI is shared by all camera apps. It stays null when no camera app resolves or the
        // temporary file cannot be created, and then only a URI returned in the result data can
        // reach the callback.
        val capturedImageUri: Uri?
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val captureImageIntents = resolveCaptureIntents(host, imageCaptureIntent)
        if (captureImageIntents.isNotEmpty()) {
            // createTempFile adds random characters after this prefix, so two calls within the
            // same millisecond still get distinct files.
            val imageFileName = "camera_" + System.currentTimeMillis()
            // Create temporary URI.
            capturedImageUri = try {
                // The directory is created on first use. getUriForFile below only accepts files
                // that lie under a path configured for the given authority.
                val filesPath = File(host.filesDir, "shared")
                if (! filesPath.exists()) {
                    filesPath.mkdirs()
                }

                val file = File.createTempFile(
                    imageFileName, // prefix
                    ".jpg",  // suffix
                    filesPath
                )

                Timber.d("new file ok " + file.absolutePath)
                // need to use the FileProvider
                val packageName = AppConfig.getPackageName()
                // The authority is the app package name plus ".FileAuthority". It has to match the
                // FileProvider declared for the app, or no content URI is produced.
                FileProvider.getUriForFile(
                    host,
                    "$packageName.FileAuthority",
                    file
                )
            } catch (e: IOException) {
                e.printStackTrace()
                Timber.e("file exception: " + e.message)
                null
            }
            // We create separate Intents for each photo intent so that we get the URI for each result.
            for (intent in captureImageIntents) {
                intentList.add(intent)
                // EXTRA_OUTPUT asks the camera app to write the full image to this URI. Camera
                // apps often return no data URI in that case, which is why deliverResult falls
                // back to capturedImageUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri)
            }

        } else {
            capturedImageUri = null
        }

        // Video capture intents get no output URI, so a recorded video can only reach the callback
        // through the URI in the result data.
        val captureVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val captureVideoIntents = resolveCaptureIntents(host, captureVideoIntent)
        for (intent in captureVideoIntents) {
            intentList.add(intent)
        }

        // Create file chooser intent
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        // EXTRA_INTENT is the main picker. EXTRA_INITIAL_INTENTS lists the capture apps alongside
        // it, and the title is set only when such apps exist.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        if (!intentList.isEmpty()) {
            // Set title for the picker dialog and add the capture options.
            chooserIntent.putExtra(
                Intent.EXTRA_TITLE,
                host.getString(StringResources.file_chooser_upload_media)
            )
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray<Intent>()
            )
        }
        // wait for the result carrying this client's request code
        ActivityLauncher.startForResult(host, chooserIntent, requestCode)
        // first() suspends until a non-null result with this requestCode is emitted, skipping
        // results meant for other request codes. If none ever arrives, the coroutine stays
        // suspended and the callback is never invoked.
        val activityResult = this.activityResult.filterNotNull().filter { it.requestCode == requestCode }.first()
        deliverResult(activityResult, callback, capturedImageUri)
    }


    // launch the file picker
    private suspend fun launchContentChooser(
        host: HostActivity,
        callback: ValueCallback<Array<Uri>>?
    ) {
        // The camera is not allowed or not present, so only the picker is started and no capture
        // URI exists to fall back on.
        val contentSelectionIntent = createContentIntent()
        // wait for the result carrying this client's request code
        ActivityLauncher.startForResult(host, contentSelectionIntent, requestCode)
        val activityResult = this.activityResult.filterNotNull().filter { it.requestCode == requestCode }.first()
        deliverResult(activityResult, callback, null)
    }


    private fun createContentIntent(): Intent {
        val contentSelectionIntent = Intent()
        val acceptTypes = HTML_MIME_TYPES
        val acceptTypesStr = acceptTypes.joinToString()
        contentSelectionIntent.type = if (acceptTypes.size == 1) acceptTypesStr else "*/*"
        contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
        contentSelectionIntent.action = Intent.ACTION_GET_CONTENT
        return contentSelectionIntent
    }


    /**
     * Makes one copy of the intent for each activity that can handle it. For example, two
     * installed camera apps give two intents, each pinned to its own component. If nothing
     * resolves, the list is empty.
     */
    private fun resolveCaptureIntents(host: HostActivity, intent: Intent) =
        if (intent.resolveActivity(host.packageManager) != null) {
            val list = host.packageManager.queryIntentActivities(
                intent,
                0
            )
            list.map {
                val packageName = it.activityInfo.packageName
                val newIntent = Intent(intent)
                // Pinning the component makes the chooser show each app as its own entry. The
                // grant flags let that app read and write the content URI passed in EXTRA_OUTPUT.
                newIntent.component = ComponentName(it.activityInfo.packageName, it.activityInfo.name)
                newIntent.setPackage(packageName)
                // let the capturing app read and write the output uri
                newIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                newIntent
            }
        } else {
            emptyList()
        }

    /**
     * Delivers the chosen uri to the callback, the value can be null
     */
    private fun deliverResult(
        activityResult: ActivityResult,
        callback: ValueCallback<Array<Uri>>?,
        initialCameraImageURI: Uri?
    ) {
        // The camera URI is the default, and a data URI in an OK result replaces it. For example,
        // an OK result from the camera with null data delivers the camera URI, while an OK result
        // from the picker delivers the picked URI.
        var result: Uri? = initialCameraImageURI
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // use the file from the content chooser Intent
            val data = activityResult.data
            if (data != null) {
                val dataUri = data.data
                if (dataUri != null) {
                    result = dataUri
                }
            }
        } else {
            // On a non-OK result, null is delivered.
            result = null
        }
        // A null callback drops the result. Otherwise WebView gets either an array with one URI or
        // null, and null also ends the upload request.
        if (callback != null) {
            // deliver the value to webview, can be null
            val uris = result?.let{ arrayOf(it)}
            callback.onReceiveValue(uris)
        }
    }

    /**
     * Opens the chooser with capture options when the camera may be used, else the content picker only
     */
    fun startFileChooser(callback: ValueCallback<Array<Uri>>?) {
        Timber.i("camera/image file call, file chooser for params")
        // The coroutine lets the launch functions suspend while they wait for the activity result,
        // without blocking the caller.
        scope.launch(Dispatchers.Main) {
            val host = activityLifecycleMonitor.getActivity()
            val packageManager = host.packageManager
            val hasCamera = packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

            // The capture options are offered only when the device has a camera and the camera
            // permission is granted. Otherwise only the content picker is used.
            if (hasCamera && ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchChooser(host, callback)
            } else {
                launchContentChooser(host, callback)
            }
        }
    }

    /**
     * Creates a new ProgressBar on each call, tied to the current activity. Returns null when no
     * activity is available.
     */
    override fun getVideoLoadingProgressView(): View? {
        val currentActivity = activityLifecycleMonitor.currentActivity
        if (currentActivity != null) {
            return ProgressBar(currentActivity)
        }
        return null
    }


    // the media has finished, remove the custom view
    @Synchronized
    override fun onCompletion(mp: MediaPlayer) {
        // Synchronized with onError and the custom-view methods, so showing and clearing the view
        // do not interleave on this object.
        setCustomView(null)
    }

    override fun onConsoleMessage(
        consoleMessage: ConsoleMessage
    ): Boolean {
        var s = consoleMessage.message() + " -- From line "+
                consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()

        // ERROR maps to an error log and WARNING to a warning. Every other level, including TIP,
        // LOG and DEBUG, is logged at debug level.
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> {
                Timber.e(s)
            }
            ConsoleMessage.MessageLevel.WARNING -> {
                Timber.w(s)
            }
            else -> {
                Timber.d(s)
            }
        }
        // Returning true tells WebView the message was handled here.
        return true
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, msg: Message): Boolean {
        Timber.w("onCreateWindow() not implemented yet")
        // The base WebChromeClient returns false, so no new window is created for the request.
        return super.onCreateWindow(view, isDialog, isUserGesture, msg)
    }

    /**
     * Called when the media player fails
     */
    @Synchronized
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        setCustomView(null)

        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion, which clears the view again.
        return false
    }

    /**
     * The last argument of every callback invoke is false, so WebView does not remember the
     * decision and asks again next time. When location services are off, or a dialog is shown, the
     * answer comes later from a click listener rather than from this method.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        Timber.d("geo show prompt")
        // Used only through the retry button's LocationPermissionClickListener. Both outcomes
        // answer WebView only if an activity is still present and not finishing.
        val permissionCallback = object : PermissionRequester.PermissionCallback {
            override
            fun onDenied() {
                Timber.d("perms denied")
                val currentActivity = activityLifecycleMonitor.currentActivity
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    // geolocation api not allowed
                    callback?.invoke(origin, false, false)
                }
            }

            override
            fun onGranted() {
                Timber.d("perms granted")
                val currentActivity = activityLifecycleMonitor.currentActivity
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    // geolocation api allowed
                    callback?.invoke(origin, true, false)
                }
            }
        }


        // With no activity, or one that is finishing, the request is denied at once.
        val currentActivity = activityLifecycleMonitor.currentActivity
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // location services must be enabled before the permission is checked
            val locationManager = currentActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // isProviderEnabled is called once for the log and again for the result. Any exception
            // here counts as location being disabled.
            val locationEnabled = try {
                Timber.d(
                    "GPS Provider enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) +
                            " | Network provider enabled: " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                )
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Timber.w("error checking location availability " + e.message)
                false
            }
            if (!locationEnabled) {
                Timber.d("Location services are disabled, show dialog.")
                // The request is left to LocationServicesClickListener, which receives the WebView
                // callback and origin, and this method returns without answering.
                DialogUtils.showLocationDisabledDialog(
                    currentActivity,
                    LocationServicesClickListener(currentActivity, callback, origin)
                )
                return
            }
            if (
                ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Location is on and fine location permission is granted, so WebView is allowed
                // without any dialog.
                callback?.invoke(origin, true, false)
                Timber.d("Location permission is allowed and location services are enabled, no need for a prompt.")

            } else {
                Timber.d("Location permission is not enabled, show dialog.")

                val permissionListener = LocationPermissionClickListener(
                    currentActivity,
                    permissionCallback
                )

                val geolocationListener = GeolocationPermissionClickListener(
                    currentActivity,
                    callback,
                    origin
                )

                val locationPermDia: AlertDialog

                // A missing preferences object or a missing key both give false, which selects the
                // plain message.
                val appGeolocationPermissionRequired =
                    AppConfig.getAppPrefs()?.getBoolean("AppRequiresGeolocation", false) == true

                if (appGeolocationPermissionRequired) {

                    // When the app requires geolocation, the body text depends on whether the
                    // system would still show a rationale, that is, whether a retry can bring up
                    // the permission prompt.
                    locationPermDia =
                        DialogUtils.createDialog(
                            currentActivity,
                            currentActivity.getString(StringResources.location_title),
                            currentActivity.getString(
                                if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION))
                                    StringResources.location_perm_rqrd_body else StringResources.location_perm_rqrd_body_no_retry
                            )
                        )
                } else {
                    locationPermDia = DialogUtils.createDialog(
                        currentActivity,
                        currentActivity.getString(StringResources.location_title),
                        currentActivity.getString(StringResources.location_perm_body)
                    )


                }

                // "Continue" hands the decision to GeolocationPermissionClickListener together
                // with the WebView callback and origin.
                locationPermDia.setButton(DialogInterface.BUTTON_NEGATIVE, currentActivity.getString(StringResources.btn_continue), geolocationListener);

                // While a rationale can be shown, "Retry" requests the permission again through
                // permissionListener. Otherwise the button opens settings, because the system
                // prompt would no longer appear.
                if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationPermDia.setButton(DialogInterface.BUTTON_POSITIVE, currentActivity.getString(StringResources.common_retry), permissionListener);
                } else {
                    locationPermDia.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        currentActivity.getString(StringResources.common_settings),
                        DialogUtils.settingsListener
                    );
                }

                // An outside tap cannot dismiss the dialog, so the user has to pick a button and
                // one of the listeners answers WebView.
                locationPermDia.setCanceledOnTouchOutside(false);

                locationPermDia.showSafely();

            }
        } else {
            // geolocation not allowed
            callback?.invoke(origin, false, false)
        }
    }

    @Synchronized
    override fun onHideCustomView() {
        // WebView is told first that its view is gone, then the view is removed and the callback
        // is dropped, so a later hide does not notify it twice.
        customViewCallback?.onCustomViewHidden()
        setCustomView(null)
        customViewCallback = null
        val currentActivity = activityLifecycleMonitor.currentActivity
        if (currentActivity != null) {
            // phones go back to portrait mode when leaving fullscreen
            if (!currentActivity.resources.getBoolean(Bools.is_tablet)) {
                try {
                    currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } catch (ex: IllegalStateException) {
                    Timber.w("Unable to lock orientation, message: " + ex.message)
                }
            }
        }
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        Timber.d("onShowCustomView()")

        val currentActivity = activityLifecycleMonitor.currentActivity
        if (currentActivity != null) {
            // Let video be fullscreen also in portrait mode
            try {
                // The lock is removed so the video can rotate to landscape, and onHideCustomView
                // restores portrait on phones.
                currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } catch (ex: IllegalStateException) {
                Timber.w("Unable to unlock orientation, message: " + ex.message)
            }
        }

        // Kept so that onHideCustomView can notify WebView when fullscreen ends.
        customViewCallback = callback
        setCustomView(view)
    }

    /**
     * Returns true when this client has taken over filePathCallback, and false when WebView gets
     * no answer from it. The CAMERA permission only decides whether capture options appear,
     * because every path that opens a chooser goes through startFileChooser.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Both outcomes open the chooser. startFileChooser checks CAMERA again, so a denial leads
        // to the content-only picker.
        val permissionCallback = object : PermissionRequester.PermissionCallback {
            override
            fun onDenied() {
                Timber.w("user refused camera permissions")
                val currentActivity = activityLifecycleMonitor.currentActivity
                if (currentActivity == null) {
                    Timber.e("no activity, refused camera permissions")
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.CAMERA)) {
                    Timber.w("show alert after permission refused")
                    Toast.makeText(currentActivity, StringResources.camera_disabled_body, Toast.LENGTH_SHORT).show()
                }
                startFileChooser(filePathCallback)
            }

            override
            fun onGranted() {
                Timber.w("permission granted, camera callback")
                startFileChooser(filePathCallback)
            }
        }

        // Returning false hands the request back to WebView without using filePathCallback. This
        // happens when there is no activity. Without a camera, only the content picker is opened.
        val host = activityLifecycleMonitor.currentActivity ?: return false
        // With no camera, no permission is needed and only the content picker is offered.
        if (!host.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            startFileChooser(filePathCallback)
            return true
        }

        // The global prefs serve as a record of whether the camera question was already asked.
        val preferences = AppConfig.getGlobalPrefs()

        // There are three paths. If CAMERA is granted, the chooser opens at once. A CAMERA key
        // in the global prefs means the user was asked before. Otherwise the intro dialog is shown
        // first.
        if (
            ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            // already allowed, no need for checks
            startFileChooser(filePathCallback)

        } else if (
            preferences.contains(Manifest.permission.CAMERA)
        ) {
            // A CAMERA key combined with no rationale means a system request would not show a
            // prompt. The user is sent to a dialog offering settings or continue instead.
            if (
                !ActivityCompat.shouldShowRequestPermissionRationale(host, Manifest.permission.CAMERA)) {

                // disabled, ask user to go to settings
                val cameraDisabledDia = DialogUtils.createDialog(
                    host,
                    host.getString(StringResources.camera_title),
                    host.getString(StringResources.camera_disabled_body)
                );

                cameraDisabledDia.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    host.getString(StringResources.btn_continue),
                    DialogUtils.continueListener
                );

                cameraDisabledDia.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    host.getString(StringResources.common_settings),
                    DialogUtils.settingsListener
                );

                cameraDisabledDia.showSafely();

                Timber.d("camera permission blocked, show warning")
                // The dialog is shown and filePathCallback is not invoked. Returning false leaves
                // the request with WebView.
                return false
            }

            // A rationale can still be shown, so the system prompt is requested again, and its
            // answer goes to permissionCallback.
            PermissionRequester.request(
                host,
                Manifest.permission.CAMERA,
                permissionCallback
            )
            Timber.d("camera permission request")

        } else {
            Timber.d("first camera permission request")
            // first camera use, permissions have not been handled
            DialogUtils.showPermissionIntro(
                host,
                resourceProvider.getString(StringResources.camera_title),
                resourceProvider.getString(StringResources.camera_intro),
                CameraPermissionClickListener(
                    host,
                    permissionCallback
                )
            )
        }
        // Every path that reaches here has passed filePathCallback on to a chooser or to
        // permissionCallback.
        return true
    }
}

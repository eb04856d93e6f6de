/*
 * Sends web URLs that ask for external handling to a Custom Tab, another app or the external
 * opener instead of loading them in place. accepts decides synchronously from query parameters.
 * filter returns Rejected at once and does the opening later in a coroutine on the given scope,
 * after resolving the host activity and reading the first toolbar color from the flow.
 * "_kgourl_nativebrowser" is checked first, and the "_kgourl_externalbrowser" and MIME type logic
 * runs only when that parameter is absent or holds an unlisted value.
 */
package app.request

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.nordara.ExternalUrlOpener
import app.nordara.UriUtils
import androidx.browser.customtabs.CustomTabsClient
import androidx.core.app.BundleCompat
import androidx.core.content.ContextCompat
import app.contentrequest.ContentRequestResult
import welbemex.kurogo.activity.HostActivity
import launcher.ActivityLauncher
import app.launch.TabLifecycleCallbacks
import app.login.LoginTabSession
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import timber.log.Timber
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

internal class ExternalBrowserContentRequestHandler(
        private val coroutineScope: CoroutineScope,
        getActivity: ActivityReference,
        val topNavigationBarThemeBackgroundColor: Flow<Int?>,
) : WebContentFilter {
  val getActivity: suspend () -> HostActivity = getActivity

  override fun accepts(contentRequest: WebContentRequest): Boolean {
    val kgoUrl = contentRequest.kgoUrl
    // The request is accepted only for a web URL with a query whose "_kgourl_externalbrowser" is
    // exactly "1", or whose "_kgourl_nativebrowser" asks for a Custom Tab or another app.
    val retVal = (kgoUrl.isHttp() && kgoUrl.allParams.isNotEmpty() && ("1" == kgoUrl.getFirstParam("_kgourl_externalbrowser") ||
            kgoUrl.getFirstParam("_kgourl_nativebrowser") in setOf("external_embedded", "external_app")))
    Timber.d("canHandleContentRequest: $retVal")
    return retVal
  }

  override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
    ContentRequestHandlers.logRequest(this, contentRequest)
    coroutineScope.launch {
      val activity = getActivity()
      val kgoUrl = contentRequest.kgoUrl

      // firstOrNull suspends until the flow emits. An empty flow or a null emission leaves the
      // color null, which selects the default navbar color below.
      val topNavigationBarThemeBackgroundColor =
              topNavigationBarThemeBackgroundColor.firstOrNull()

      Timber.d("open external type")
      if (kgoUrl.hasParam("_kgourl_nativebrowser")) {
        when (kgoUrl.getFirstParam("_kgourl_nativebrowser")) {
          "external_embedded" -> {
            val fullUrl = kgoUrl.externalUrl
            Timber.d("new tab: $fullUrl")
            // The tab session is attached to the activity, and a new set of lifecycle callbacks
            // for it is registered on the application on every embedded request.
            val browserListener = LoginTabSession()
            browserListener.attach(activity)
            KurogoApplication.instance.registerActivityLifecycleCallbacks(
                    TabLifecycleCallbacks(activity, browserListener)
            )
            val intent = Intent(Intent.ACTION_VIEW)
            val extras = Bundle()
            // The session extra must be present, even with a null binder, for a browser to treat
            // the intent as a Custom Tab.
            BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null)
            intent.putExtras(extras)
            intent.putExtra(
                    "android.support.customtabs.extra.TOOLBAR_COLOR",
                    topNavigationBarThemeBackgroundColor ?: activity.resources.getColor(
                            welbemex.kurogo.R.color.defaultNavbarBackgroundColor
                    )
            )
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
            Timber.d("open tab")
            val uri = Uri.parse(fullUrl)

            // Null means no installed browser supports Custom Tabs, so the URL goes to the plain
            // opener and the tab intent is never started.
            val customTabsPackage = CustomTabsClient.getPackageName(activity, null)
            if (customTabsPackage == null) {
              // fall back to system browser
              ExternalUrlOpener.open(activity, fullUrl)
              Timber.d("fallback to system browser for login!")
              return@launch
            }
            intent.setPackage(customTabsPackage)

            intent.setData(uri)
            ContextCompat.startActivity(activity, intent, null)
            return@launch
          }
          "external_app" -> {
            // Without a native app preference, the request goes straight to the external opener.
            if (kgoUrl.hasParam("_kgourl_nativeappreference")) {
              Timber.i("open native type")
              // ActivityLauncher gets the first try. Only when it returns false is the preference
              // value parsed as a URI and viewed.
              val launchSets = ActivityLauncher.launch(activity, kgoUrl)
              if (launchSets) {
                return@launch
              }
              try {
                val uri: Uri = Uri.parse(kgoUrl.getFirstParam("_kgourl_nativeappreference"))
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                return@launch
              } catch (e: Exception) {
                Timber.d(ErrorFormatter.appendExceptionString(e, StringBuilder("Exception in openNativeType: ")))
              }
            }
            ExternalUrlOpener.open(activity, kgoUrl.externalUrl)
            return@launch
          }
          "internal", "internal_page" -> return@launch
        }
      }
      if ("1" == kgoUrl.getFirstParam("_kgourl_externalbrowser")) {
        Timber.d("calling external browser")
        ExternalUrlOpener.open(activity, kgoUrl.externalUrl)
      } else {
        val path = kgoUrl.path
        val singleton = MimeTypeMap.getSingleton()
        // Otherwise the decision rests on the path's extension. A path ending in ".pdf" maps to
        // "application/pdf", which opens externally unless that type, lowercased, is in
        // UriUtils.internalMimeTypes. No extension, or an unknown type, opens nothing.
        val fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path)
        if (!TextUtils.isEmpty(fileExtensionFromUrl)) {
          val type = singleton.getMimeTypeFromExtension(fileExtensionFromUrl)
          if (!TextUtils.isEmpty(type) && !UriUtils.internalMimeTypes.contains(type!!.lowercase(Locale.getDefault()))) {
            Timber.d("type guess? $type")
            Timber.d("calling external browser")
            ExternalUrlOpener.open(activity, kgoUrl.externalUrl)
          }
        }
      }
    }

    // This is returned before the coroutine runs, so the caller never learns whether the opening
    // succeeded.
    return ContentRequestResult.Rejected
  }

  companion object {
    private val TAG = LogTags.tag(23, "ExternalBrowserKgoUrlContentRequestHandler")
  }
}

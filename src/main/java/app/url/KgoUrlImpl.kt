/*
 * Wraps a nullable parsed URL object and forwards every query to it, so a URL that fails to parse
 * gives null, false or empty results instead of throwing. createInnerUrl builds the wrapped object
 * from the constructor string and rebuilds it whenever a query parameter is added or replaced.
 * Those two methods are the only ones that change innerKgoUrl. If the rebuild cannot happen or
 * fails, they log it and keep the previous value. Equality and hashing follow the wrapped object.
 */
package app.url

import android.net.Uri
import timber.log.Timber

class KgoUrlImpl constructor(
    originalUrl: String,
    val getAppUrl: () -> String?,
    val getBaseUrl: () -> String?,
    val getApplicationId: () -> String,
) : KgoUrl {

    /**
     * This can run in the initializer because the three provider lambdas are constructor
     * properties, set before it, and createInnerUrl passes them on.
     */
    internal var innerKgoUrl: ImmutableKgoUrlImpl? = createInnerUrl(originalUrl)

    override fun hasNavigationParentUrl(): Boolean = innerKgoUrl?.hasNavigationParentUrl() ?: false

    override val internalUrl: String? get() = innerKgoUrl?.internalUrl

    override fun isExternal(): Boolean = innerKgoUrl?.isExternal() ?: false

    override val externalUrl: String? get() = innerKgoUrl?.externalUrl

    override val originalUrl: String? get() = innerKgoUrl?.originalUrl

    override val type: String? get() = innerKgoUrl?.type

    override val scheme: String? get() = innerKgoUrl?.scheme

    override val absoluteUrl: String? get() = innerKgoUrl?.absoluteUrl

    override fun opensWithoutTabs(): Boolean = innerKgoUrl?.opensWithoutTabs() ?: false

    override fun isDirectType(): Boolean = innerKgoUrl?.isDirectType() ?: false

    override val navigationParentUrl: String? get() = innerKgoUrl?.navigationParentUrl

    override fun isExternalOnlyType(): Boolean = innerKgoUrl?.isExternalOnlyType() ?: false

    override fun isNativeApp(): Boolean = innerKgoUrl?.isNativeApp() ?: false

    override val path: String? get() = innerKgoUrl?.path

    override fun isSiteSwitch(): Boolean = innerKgoUrl?.isSiteSwitch() ?: false

    override val absoluteUri: Uri? get() = innerKgoUrl?.absoluteUri

    override val externalUri: Uri? get() = innerKgoUrl?.externalUri

    override val nativeTab: String? get() = innerKgoUrl?.nativeTab

    override fun isDownload(): Boolean = innerKgoUrl?.isDownload() ?: false

    override fun isIntent(): Boolean = innerKgoUrl?.isIntent() ?: false

    override val allParams: Map<String, List<String>>
        get() = innerKgoUrl?.allParams ?: emptyMap()

    override val internalParams: Map<String, List<String>>
        get() = innerKgoUrl?.internalParams ?: emptyMap()

    override val host: String? get() = innerKgoUrl?.host

    override fun hasNativePlugin(): Boolean = innerKgoUrl?.hasNativePlugin() ?: false

    override val isContactType: Boolean get() = innerKgoUrl?.isContactType ?: false

    override fun isHttp(): Boolean = innerKgoUrl?.isHttp() ?: false

    override fun isType(otherType: String): Boolean {
        return innerKgoUrl?.isType(otherType) ?: false
    }

    override fun getFirstParam(key: String): String? {
        return innerKgoUrl?.getFirstParam(key)
    }


    override fun hasParam(key: String): Boolean {
        return innerKgoUrl?.hasParam(key) ?: false
    }

    // TODO: Prevent adding duplicate params
    fun addQueryParam(key: String, value: String?) {
        // If the rebuilt string fails to parse, createInnerUrl returns null and the elvis branch
        // puts back the old value. A bad parameter therefore leaves the URL unchanged rather than
        // clearing it.
        innerKgoUrl = innerKgoUrl?.absoluteUri?.buildUpon()?.let {
            createInnerUrl(it.appendQueryParameter(key, value).build().toString())
        } ?: run {
            Timber.d("KgoUrl was not in a valid state before attempting to add param")
            innerKgoUrl
        }
    }

    fun replaceQueryParam(key: String, value: String?) {
        innerKgoUrl = innerKgoUrl?.absoluteUri?.let { uri ->
            uri.buildUpon()?.let { uriBuilder ->
                uriBuilder.clearQuery()
                // Parameter names are unique here, and getQueryParameter gives only the first
                // value. So "?a=1&a=2&b=3" with b replaced by 9 becomes "?a=1&b=9", and the
                // replaced key always ends up last.
                for (queryParamName in uri.queryParameterNames) {
                    if (queryParamName != key) {
                        uriBuilder.appendQueryParameter(queryParamName, uri.getQueryParameter(queryParamName))
                    }
                }
                uriBuilder.appendQueryParameter(key, value)
                createInnerUrl(uriBuilder.build().toString())
            }
        } ?: run {
            Timber.d("KgoUrl was not in a valid state before attempting to replace param")
            innerKgoUrl
        }
    }

    internal fun createInnerUrl(url: String): ImmutableKgoUrlImpl? {
        // Throwable is caught so that any construction failure becomes a null inner URL and is
        // logged.
        return try {
            ImmutableKgoUrlImpl(url, getAppUrl, getBaseUrl, getApplicationId)
        } catch (expected: Throwable) {
            val message = expected.message ?: "Error creating KgoUrl"
            Timber.e(expected, message)
            null
        }
    }

    override val nativePlugin: String?
        get() = innerKgoUrl?.nativePlugin

    override fun toString(): String {
        return "KgoUrlImpl(innerKgoUrl=$innerKgoUrl)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because classes are compared exactly, a subclass instance is never equal to this one.
        if (javaClass != other?.javaClass) return false

        other as KgoUrlImpl

        // Two instances whose URLs both failed to parse compare equal, which matches hashCode
        // returning 0 for null.
        return innerKgoUrl == other.innerKgoUrl
    }

    override fun hashCode(): Int = innerKgoUrl?.hashCode() ?: 0
}

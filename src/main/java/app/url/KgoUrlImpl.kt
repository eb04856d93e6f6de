package app.url

import android.net.Uri
import timber.log.Timber

/**
 * Wraps a parsed URL that may be absent; when parsing failed, Boolean queries answer false, the
 * maps are empty and the rest return null.
 */
internal class KgoUrlImpl constructor(
    originalUrl: String,
    val getAppUrl: () -> String,
    val getBaseUrl: () -> String,
    val getApplicationId: () -> String,
) : KgoUrl {

    /**
     * Stays null when the string cannot be parsed, so every delegate below has to tolerate a
     * missing inner URL.
     */
    private var innerKgoUrl: ImmutableKgoUrl? = createInnerUrl(originalUrl)

    override fun hasAuthority(): Boolean = innerKgoUrl?.hasAuthority() ?: false

    override fun getEncodedPath(): String? = innerKgoUrl?.getEncodedPath()

    override fun isEmptyPath(): Boolean = innerKgoUrl?.isEmptyPath() ?: false

    override fun getTypeName(): String? = innerKgoUrl?.getTypeName()

    override fun getScheme(): String? = innerKgoUrl?.getScheme()

    override fun getHost(): String? = innerKgoUrl?.getHost()

    override fun getFragment(): String? = innerKgoUrl?.getFragment()

    override fun getQuery(): String? = innerKgoUrl?.getQuery()

    override fun hasPort(): Boolean = innerKgoUrl?.hasPort() ?: false

    override fun isOpaque(): Boolean = innerKgoUrl?.isOpaque() ?: false

    override fun getPath(): String? = innerKgoUrl?.getPath()

    override fun isRelativeUrl(): Boolean = innerKgoUrl?.isRelativeUrl() ?: false

    override fun isDefault(): Boolean = innerKgoUrl?.isDefault() ?: false

    override fun getLastPathSegment(): String? = innerKgoUrl?.getLastPathSegment()

    override fun isHierarchical(): Boolean = innerKgoUrl?.isHierarchical() ?: false

    override fun getInnerUri(): Uri? = innerKgoUrl?.getInnerUri()

    override fun getUri(): Uri? = innerKgoUrl?.getUri()

    override fun getUserInfo(): String? = innerKgoUrl?.getUserInfo()

    override fun hasFragment(): Boolean = innerKgoUrl?.hasFragment() ?: false

    override fun hasQuery(): Boolean = innerKgoUrl?.hasQuery() ?: false

    override fun getQueryParameters(): Map<String, List<String>> {
        return innerKgoUrl?.getQueryParameters() ?: emptyMap()
    }

    override fun getDecodedQueryParameters(): Map<String, List<String>> {
        return innerKgoUrl?.getDecodedQueryParameters() ?: emptyMap()
    }

    override fun getFileName(): String? = innerKgoUrl?.getFileName()

    override fun isAbsolute(): Boolean = innerKgoUrl?.isAbsolute() ?: false

    override fun isSpecialScheme(): Boolean = innerKgoUrl?.isSpecialScheme() ?: false

    override fun isValid(): Boolean = innerKgoUrl?.isValid() ?: false

    override fun matchesType(otherType: String): Boolean {
        return innerKgoUrl?.matchesType(otherType) ?: false
    }

    override fun getQueryParameter(key: String): String? {
        return innerKgoUrl?.getQueryParameter(key)
    }


    override fun hasParam(key: String): Boolean {
        return innerKgoUrl?.hasParam(key) ?: false
    }

    // TODO: Prevent adding duplicate params
    override fun addQueryParam(key: String, value: String?) {
        // A key that is already present is appended again rather than replaced, so repeated calls
        // yield repeated values.
        innerKgoUrl = innerKgoUrl?.getInnerUri()?.buildUpon()?.let {
            createInnerUrl(it.appendQueryParameter(key, value).build().toString())
        } ?: run {
            Timber.d(
                "KgoUrl was not in a valid state before attempting to add param",
            )
            this
        }
    }

    override fun replaceQueryParam(key: String, value: String?) {
        // Removes every value of the key, then adds it once at the end, e.g. "a=1&b=2" with key a
        // becomes "b=2&a=<value>".
        innerKgoUrl = innerKgoUrl?.getInnerUri()?.let { uri ->
            uri.buildUpon()?.let { uriBuilder ->
                uriBuilder.clearQuery()
                for (queryParamName in uri.queryParameterNames) {
                    if (queryParamName != key) {
                        // Uri.getQueryParameter returns only the first value, so other repeated
                        // keys keep a single value after the rebuild.
                        uriBuilder.appendQueryParameter(queryParamName, uri.getQueryParameter(queryParamName))
                    }
                }
                uriBuilder.appendQueryParameter(key, value)
                createInnerUrl(uriBuilder.build().toString())
            }
        } ?: run {
            Timber.d(
                "KgoUrl was not in a valid state before attempting to replace param",
            )
            this
        }
    }

    /**
     * Any Throwable from parsing is logged and turned into null, so a bad string never throws out
     * of the constructor or the mutators.
     */
    private fun createInnerUrl(url: String): ImmutableKgoUrlImpl? {
        return try {
            ImmutableKgoUrlImpl(url, getAppUrl, getBaseUrl, getApplicationId)
        } catch (expected: Throwable) {
            val message = expected.message ?: "Error creating KgoUrl"
            Timber.e(expected, message)
            null
        }
    }

    override fun getUrlString(): String? {
        return innerKgoUrl?.getUrlString()
    }

    override fun toString(): String {
        return "KgoUrlImpl(innerKgoUrl=$innerKgoUrl)"
    }

    /**
     * Two instances are equal when their inner URLs are equal, including both being null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KgoUrlImpl

        return innerKgoUrl == other.innerKgoUrl
    }
}

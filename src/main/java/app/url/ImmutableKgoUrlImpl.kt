/*
 * Parses a URL string once, in init, into a resolved Uri, a type, three name-to-values maps (all,
 * internal, external) and a list of names that came without values. Relative URLs are resolved
 * against the app URL. Custom-scheme URLs take their type from the host or `_kgourl_type`, and web
 * or api ones are moved onto the base URL. When no type is set by then, routing compares the
 * scheme, host and path with the base and app URLs, and may swap a trailing `_current` segment for
 * the base path. The getters rebuild URIs through buildUri on every read, and equals and hashCode
 * compare those rebuilt strings.
 */
package app.url

import android.net.Uri
import android.net.UrlQuerySanitizer
import host.UrlConstants
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.startsWithAny
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The three providers are only called inside init, so what they return at construction fixes the
 * result, and later changes don't affect an existing instance.
 */
class ImmutableKgoUrlImpl(originalUrl: String,
                          appUrlProvider: (() -> String?),
                          baseUrlProvider: () -> String?,
                          applicationIdProvider: () -> String) : KgoUrl {
    //region Types
    abstract class RouteTarget(
        val type: String
    )

    /**
     * Routing outcome that carries only a type string.
     */
    class TypeTarget(
        type: String
    ) : RouteTarget(type)

    /**
     * Routing outcome with type "web", holding the character range of the URL string to replace
     * and the replacement path, which is null when the base URL has no readable path.
     */
    class PathTarget(
        val pathRange: IntRange,
        val path: String?
    ) : RouteTarget("web")
    //endregion

    companion object {
        /**
         * Appends the value under the name, creating the list on first use, and drops repeated
         * name/value pairs: `a=1&a=1&a=2` gives `[1, 2]`. With the linked maps used in init, names
         * and values keep the order they first appeared in.
         */
        fun putParam(name: String,
                     value: String,
                     destination: MutableMap<String, MutableList<String>>) {
            destination
            .getOrPut(name) { mutableListOf<String>() }
            .apply {
                if(!contains(value)) {
                    add(value)
                }
            }
        }
    }

    //region Properties
    override val originalUrl: String
    override val scheme: String?
        get() = resolvedUri.scheme
    override val absoluteUrl: String
        get() = absoluteUri.toString()
    /**
     * Rebuilt on every access from resolvedUri and allParams, so reading it repeatedly costs a
     * full URI build each time.
     */
    override val absoluteUri: Uri?
        get() = buildUri(resolvedUri, allParams)
    /**
     * Internal parameters are dropped only for types in KgoUrl.externalOnlyTypes; for any other
     * type this matches absoluteUri.
     */
    override val externalUri: Uri?
        get() = if (isExternalOnlyType()) {
            buildUri(resolvedUri, externalParams)
        } else {
            buildUri(resolvedUri, allParams)
        }
    override val externalUrl: String
        get() = externalUri.toString()
    /**
     * Keeps only internal parameters (including `_kgourl_type`) plus the valueless names that
     * buildUri always adds back.
     */
    override val internalUrl: String
        get() = buildUri(resolvedUri, internalParams).toString()
    override val host: String?
        get() = absoluteUri?.host
    override val path: String?
        get() = absoluteUri?.path
    /**
     * Assigned only in init, from a `_kgourl_navigationparent` query value.
     */
    override var navigationParentUrl: String? = null
        private set
    /**
     * Holds the URI after relative resolution, custom-scheme rebasing and `_current` replacement;
     * for hierarchical URIs buildUri throws away its query and rebuilds it from a parameter map.
     */
    private val resolvedUri: Uri
    override val type: String?
    private val unregisteredParams: MutableList<String>
    /**
     * Must be declared above the init block, because initializers and init run in textual order
     * and init reads this set; a host or `_kgourl_type` outside it falls back to "web".
     */
    private val validTypes: Set<String> = setOf("email", "phone", "sms", "share", "native_app", "native_plugin",
            "api", "web", "native_plugin", "site", "app", "unknown")
    //endregion

    //region Param Maps
    /**
     * All parameters that came with a value, indexed by their name.
     * Parameters with no value **will not** be in the map.
     */
    override val allParams: Map<String, List<String>>

    /**
     * Parameters deemed to be internal (i.e. they were prefixed with `_kgologin_` or `_kgourl_`, except
     * `_kgourl_lat`, `_kgourl_lon`, `_kgourl_capabilities` and `_kgologin_state`).
     * Parameters with no value **will not** be in the map.
     */
    override val internalParams: Map<String, List<String>>

    /**
     * Parameters deemed as external (i.e. all parameters that aren't internal).
     * Parameters with no value **will not** be in the map.
     */
    private val externalParams: Map<String, List<String>>
    //endregion

    //region Params/Types
    override val nativePlugin: String?
        get() = internalParams["_kgourl_nativeplugin"]?.lastOrNull()
    /**
     * Returns the last value, although the internal map can hold several.
     */
    override val nativeTab: String?
        get() = internalParams["_kgourl_nativetab"]?.lastOrNull()
    //endregion

    //region Functions
    fun buildUri(baseUri: Uri, params: Map<String, List<String>>): Uri {
        // For hierarchical URIs the query is replaced by the map's entries in map order; opaque
        // URIs such as `mailto:a@b` keep their scheme-specific part untouched. Valueless names are
        // then put in front of whatever query results.
        with(baseUri.normalizeScheme().buildUpon()) {
            if (!baseUri.isOpaque) {
                clearQuery()

                params.forEach { (name, values) ->
                    values.forEach { value -> appendQueryParameter(name, value) }
                }
            }

            // Add back unregistered params if there are any.
            if(unregisteredParams.isNotEmpty()) {
                val query = build().encodedQuery
                // Each name is unescaped, then re-encoded, and joined with `&`; a trailing `&` is
                // added only when a query exists, so `[flag]` with query `a=1` gives `flag&a=1`,
                // and with no query gives `flag`.
                val encodedUnregisteredParamString: String? = (unregisteredParams.joinToString(separator = "&") { param ->
                    Uri.encode(KgoQuerySanitizer().unescape(param))
                } + (if (query == null || query.isEmpty()) "" else "&")).takeIf { it.isNotEmpty() }

                encodedQuery(if (query == null || query.isEmpty()) {
                    encodedUnregisteredParamString
                } else {
                    encodedUnregisteredParamString + query
                })
            }

            // Scheme normalization lowercases the scheme again after the builder.
            return build().normalizeScheme()
        }
    }

    override fun hasParam(key: String): Boolean {
        // Counts both valued and valueless names, so `?debug` makes hasParam("debug") true while
        // getFirstParam("debug") is null.
        return allParams.containsKey(key) || unregisteredParams.contains(key)
    }

    override fun getFirstParam(key: String): String? {
        // After init `_kgourl_type` is always present, so that key never returns null here.
        return allParams[key]?.firstOrNull()
    }

    override fun hasNavigationParentUrl(): Boolean {
        // False for direct types, a missing value, or a parent that parses as relative or opaque,
        // e.g. `/home` or `mailto:x`.
        return !isDirectType() && navigationParentUrl?.let {
            with(Uri.parse(it)) {
                isAbsolute && isHierarchical
            }
        } ?: false
    }

    override fun isDirectType(): Boolean {
        return navigationParentUrl in KgoUrl.directNavigationParents
    }

    override fun isExternalOnlyType(): Boolean {
        return type in KgoUrl.externalOnlyTypes
    }

    override fun isType(otherType: String): Boolean {
        return type == otherType
    }

    override fun isNativeApp(): Boolean {
        return type == "native_app"
    }

    override fun isExternal(): Boolean {
        // Type "external" comes from the routing fallback in init or from an explicit
        // `_kgourl_type=external`.
        return type == "external"
    }

    override fun hasNativePlugin(): Boolean {
        return internalParams.containsKey("_kgourl_nativeplugin")
    }

    override fun isDownload(): Boolean {
        // Presence alone is enough, with or without a value.
        return hasParam("_kgourl_download")
    }

    override fun isSiteSwitch(): Boolean {
        // Needs a non-empty `_kgourl_siteswitch` value and a type of exactly "app" or "site".
        return !internalParams["_kgourl_siteswitch"].isNullOrEmpty() && (isType("app") || isType("site"))
    }

    override fun isIntent(): Boolean {
        // Reparses the rebuilt absolute URL rather than reading resolvedUri.
        return Uri.parse(absoluteUrl)?.scheme == "intent"
    }

    override fun isHttp(): Boolean {
        return scheme?.startsWithAny("http") ?: false
    }

    override fun opensWithoutTabs(): Boolean {
        // Checks the string as passed in, before any resolution or rebasing.
        return originalUrl.startsWithAny(UrlConstants.PLAIN_URL_NO_TABS) || hasParam("_kgologin_action")
    }

    /**
     * Determines if this URL is a "contact type" URL.
     */
    override val isContactType: Boolean
        get() = type in setOf("phone", "email", "sms")
    //endregion

    //region Functions
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class comparison, so subclasses never equal an instance of this class.
        if (other?.javaClass != this::class.java) {
            return false
        }
        val otherUrl: ImmutableKgoUrlImpl = other as ImmutableKgoUrlImpl
        // Compares the three rebuilt URLs, not originalUrl, so two different inputs that resolve
        // to the same URLs are equal.
        return absoluteUrl == otherUrl.absoluteUrl
                && externalUrl == otherUrl.externalUrl
                && internalUrl == otherUrl.internalUrl
    }

    override fun hashCode(): Int {
        // Hashes the same three strings that equals compares, which keeps the two consistent.
        var result = absoluteUrl.hashCode()
        result = 31 * result + externalUrl.hashCode()
        result = 31 * result + internalUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImmutableKgoUrlImpl(originalUrl='" + originalUrl +
                "'absoluteUrl='" + absoluteUrl +
                "'externalUrl='" + externalUrl +
                "'internalUrl='" + internalUrl + "')"
    }
    //endregion

    init {
        // A blank input fails here with a plain Exception before any provider is called.
        if (originalUrl.isBlank()) throw Exception("URI is blank")
        val unregistered = mutableListOf<String>()
        // Linked maps keep the order names first appear in, and buildUri writes them back in that
        // order.
        val internal = linkedMapOf<String, MutableList<String>>()
        val external = linkedMapOf<String, MutableList<String>>()
        val all = linkedMapOf<String, MutableList<String>>()

        // Relative URLs are resolved against the app URL
        val parsedUri = Uri.parse(originalUrl).normalizeScheme()
        var uri: Uri = if (parsedUri.isRelative) {
            appUrlProvider()
                    ?.toHttpUrlOrNull()
                    ?.resolve(originalUrl)
                    ?.let { Uri.parse(it.toString()) }
                    ?: parsedUri
        } else {
            parsedUri
        }

        val initialScheme = uri.scheme ?: throw Exception("Unable to determine scheme for URI: $uri")

        var uriType: String? = null
        // Only the application id or `kgo` counts as the custom scheme; any other scheme skips
        // straight to query parsing.
        if (initialScheme in setOf(applicationIdProvider(), "kgo")) {
            uriType = (uri.host.nullIfBlank() ?: uri.getQueryParameter("_kgourl_type"))
                    .takeIf { it in validTypes }
                    ?: "web"

            // The path segments and query are carried over onto the base URL, so the result no
            // longer uses the custom scheme.
            if (uriType in setOf("web", "api")) {
                // Move the path and query of the URL onto the base URL
                val builder = Uri.parse(baseUrlProvider()).buildUpon()
                uri.pathSegments.forEach { builder.appendPath(it) }

                if (!uri.encodedQuery.isNullOrEmpty()) {
                    // Unregistered parameters are allowed so that names the sanitizer doesn't know
                    // about are kept rather than dropped.
                    val sanitizer = KgoQuerySanitizer().apply {
                        setAllowUnregisteredParamaters(true)
                        setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal())
                        uri.encodedQuery?.let { parseQuery(it) }
                    }

                    val unescapedParamNames = mutableListOf<String>()
                    sanitizer.parameterList.forEach { pair ->
                        val parameterName: String = pair.mParameter
                        val parameterValue: String? = pair.mValue
                        if (parameterValue == null) {
                            unescapedParamNames.add(parameterName)
                        } else {
                            // Valued parameters are appended decoded, so the builder re-encodes
                            // them in one consistent way.
                            builder.appendQueryParameter(parameterName, parameterValue)
                        }
                    }

                    if (unescapedParamNames.isNotEmpty()) {
                        val newQuery = builder.build().encodedQuery
                        // Valueless names go in front of the rebuilt query, the same way buildUri
                        // does it.
                        val encodedNames: String? = (unescapedParamNames.joinToString(separator = "&") {
                            Uri.encode(sanitizer.unescape(it))
                        } + (if (newQuery.isNullOrEmpty()) "" else "&")).takeIf { it.isNotEmpty() }

                        builder.encodedQuery(if (newQuery.isNullOrEmpty()) {
                            encodedNames
                        } else {
                            encodedNames + newQuery
                        })
                    }
                }

                // From here on the scheme is the base URL's, so the custom scheme no longer
                // appears.
                uri = builder.build()
            }
        }

        // Parses the final query; opaque URIs and URIs without a query leave all three maps empty
        // apart from `_kgourl_type`.
        if (uri.isHierarchical && !uri.encodedQuery.isNullOrEmpty()) {
            val sanitizer = KgoQuerySanitizer().apply {
                setAllowUnregisteredParamaters(true)
                setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal())
                uri.encodedQuery?.let { parseQuery(it) }
            }

            // These parameters only keep their first value
            val singleValueParams = listOf("_kgourl_type", "_kgourl_navigationparent")

            sanitizer.parameterList?.forEach { pair ->
                val name: String = pair.mParameter
                val value: String? = pair.mValue
                if (value != null) {
                    // Names with `_kgologin_` or `_kgourl_` go to the internal map, except the
                    // listed location, capabilities and state names, which count as external.
                    if (name.startsWithAny("_kgologin_", "_kgourl_")
                            && !name.startsWithAny("_kgourl_lat")
                            && !name.startsWithAny("_kgourl_lon")
                            && !name.startsWithAny("_kgourl_capabilities")
                            && name != "_kgologin_state") {
                        // For single-valued names only the first value is kept, so
                        // `_kgourl_type=a&_kgourl_type=b` stores only "a".
                        if (!(name in singleValueParams && name in internal.keys)) {
                            putParam(name, value, internal)
                        }

                        // The query type applies only when the custom-scheme step left uriType
                        // null.
                        if (uriType == null && name == "_kgourl_type") {
                            uriType = value
                        } else if (name == "_kgourl_navigationparent") {
                            navigationParentUrl = value
                        }
                    } else {
                        putParam(name, value, external)
                    }

                    if (!(name in singleValueParams && name in all.keys)) {
                        putParam(name, value, all)
                    }
                } else {
                    // Kept apart so buildUri can write the names back without an `=`.
                    unregistered.add(name)
                }
            }
        }

        // Runs only when neither the custom scheme nor the query supplied a type.
        val finalType: String = uriType ?: run {
            val schemeType: String? = when (uri.scheme) {
                "mailto", "email" -> "email"
                "webcal" -> "webcal"
                "sms" -> "sms"
                "tel", "phone" -> "phone"
                else -> null
            }

            val routeTarget: RouteTarget = if (schemeType != null) {
                TypeTarget(schemeType)
            } else {
                val baseUri = baseUrlProvider()?.let { Uri.parse(it) }
                val baseSegments = baseUri?.pathSegments
                // The base prefix test passes when each base segment equals the URL segment at the
                // same index, or the URL has run out of segments: base `[app, m]` with URL `[app]`
                // passes, with `[other, m]` fails.
                val segments = uri.pathSegments

                // Same host as the base URL and a path that doesn't leave it
                if (uri.isHierarchical && baseUri?.host == uri.host
                        && baseSegments != null && segments != null
                        && baseSegments.withIndex().all { (index, segment) ->
                            index > segments.lastIndex || segments[index] == segment
                        }) {
                    TypeTarget("web")
                } else {
                    // Uri.parse throws on a null app URL, and the catch turns that into false.
                    val sameHostAsApp = try {
                        Uri.parse(appUrlProvider()).host == uri.host
                    } catch (e: Throwable) {
                        false
                    }

                    // Range of the "/_current" portion of the URL
                    val currentRange: IntRange? =
                            if (sameHostAsApp && uri.pathSegments?.lastOrNull() == "_current") {
                                // Only the first "/_current" in the whole URL string is located,
                                // and the range covers all nine characters of "/_current".
                                val start = uri.toString().indexOf("/_current")
                                val end = "_current".lastIndex + start + 1
                                IntRange(start, end)
                            } else null

                    if (currentRange != null) {
                        val basePath = try {
                            Uri.parse(baseUrlProvider()).path
                        } catch (e: Throwable) {
                            null
                        }
                        PathTarget(currentRange, basePath)
                    } else {
                        // Neither a scheme type, the base prefix nor `_current` matched.
                        TypeTarget("external")
                    }
                }
            }

            // WebModule: replace the "_current" portion with the base URL's path
            if (routeTarget is PathTarget) {
                val uriString = uri.toString()
                try {
                    // If the base URL has no path, or the replacement fails, the URI is left
                    // unchanged.
                    routeTarget.path?.let { path ->
                        uri = Uri.parse(uriString.replaceRange(routeTarget.pathRange, path))
                    }
                } catch (e: Throwable) {
                    // The type still ends up as "web" even when this replacement fails.
                    e.printStackTrace()
                }
            }

            routeTarget.type
        }

        // `_kgourl_type` is always written to the internal and all maps, never to the external
        // map, so external copies leave it out.
        putParam("_kgourl_type", finalType, internal)
        putParam("_kgourl_type", finalType, all)
        // Every val is assigned exactly once here, so nothing but the getters' rebuilt values
        // differs between reads.
        this.resolvedUri = uri
        this.type = finalType
        this.unregisteredParams = unregistered
        this.allParams = all
        this.externalParams = external
        this.internalParams = internal
        this.originalUrl = originalUrl
    }
    //endregion
}

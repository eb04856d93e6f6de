/*
 * An interface over a parsed link. Its properties give the link's resolved forms, its parameter
 * maps and its type, and its predicates classify it so routing code can choose where the link
 * opens. Two companion sets hold the fixed keyword lists the implementation checks against.
 */
package app.url

import android.net.Uri

/**
 * A link the app follows, resolved and typed: relative links are resolved against the app URL,
 * links on the app's own scheme or `kgo` take their type from the host, and web/api links are
 * moved onto the base URL. ImmutableKgoUrlImpl parses; KgoUrlImpl is the mutable wrapper.
 */
interface KgoUrl {
    val originalUrl: String?
    val scheme: String?

    /** The full resolved URL, with every parameter. */
    val absoluteUrl: String?
    val absoluteUri: Uri?

    /** The URL to hand to other apps: internal parameters are left out for external-only types. */
    val externalUri: Uri?
    val externalUrl: String?

    /** The URL with only the internal (`_kgourl_`, `_kgologin_`) parameters. */
    val internalUrl: String?
    val host: String?
    val path: String?
    val navigationParentUrl: String?

    /** For example "web", "api", "external", "email", "phone", "sms", "webcal", "native_plugin". */
    val type: String?
    val allParams: Map<String, List<String>>
    val internalParams: Map<String, List<String>>
    val nativePlugin: String?
    val nativeTab: String?
    val isContactType: Boolean

    fun hasParam(key: String): Boolean
    /**
     * Returns null when the key is absent. RedirectPolicy compares the result with !=, so a
     * missing _kgourl_nativebrowser counts as not external_embedded, and the login stays in the
     * WebView.
     */
    fun getFirstParam(key: String): String?
    fun hasNavigationParentUrl(): Boolean
    fun isDirectType(): Boolean
    fun isExternalOnlyType(): Boolean
    fun isType(otherType: String): Boolean
    fun isNativeApp(): Boolean
    fun isExternal(): Boolean
    fun hasNativePlugin(): Boolean
    fun isDownload(): Boolean
    fun isSiteSwitch(): Boolean
    fun isIntent(): Boolean
    fun isHttp(): Boolean
    fun opensWithoutTabs(): Boolean

    /**
     * Both sets are typed Set<String?>, so a nullable type or parent value can be tested with in,
     * without a null check. Null is in neither set, so a null value never matches.
     */
    companion object {
        /** The `_kgourl_navigationparent` keywords the navigation indexers handle (not URLs). */
        val directNavigationParents: Set<String?> = setOf("current", "module", "none", "site")

        /** Types that only other apps open, so their external URL carries no internal parameters. */
        val externalOnlyTypes: Set<String?> = setOf("external", "email", "phone", "sms", "webcal")
    }
}

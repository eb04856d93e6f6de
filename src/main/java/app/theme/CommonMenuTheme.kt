/*
 * Builds menu theme values either from resource defaults alone or from a JSON node laid over those
 * defaults. fromJson always calls createDefault first and passes each default value as the
 * fallback when it parses a JSON key. Colors and the heading's left padding can come from JSON.
 * Both text sizes are always recomputed from sizeDp, and both link container paddings are always
 * copied from the defaults.
 */
package app.theme

import app.resources.ResourceProvider
import app.resources3.ColorRes
import app.resources3.DimenRes
import com.fasterxml.jackson.databind.JsonNode

/**
 * Internal holder of menu styling; colors are Int values from getColor or parseHexColor, text
 * sizes are pixel floats from dpToPx.
 */
internal data class CommonMenuTheme(
    val headingPadding: Padding,
    val headingTextColor: Int,
    val headingBackgroundColor: Int,
    val linkBackgroundColor: Int,
    val linkColor: Int,
    val linkSelectedColor: Int,
    val linkSecondaryColor: Int,
    val footerTextColor: Int,
    val linkTextSize: Float,
    val linkSecondaryTextSize: Float,
    val linkContainerPaddingIfIconVisible: Padding,
    val linkContainerPaddingIfIconNotVisible: Padding,
) {
    companion object Factory {
        /**
         * sizeDp sets the primary link text size, and the secondary size is three quarters of it;
         * for example, 16 dp gives 12 dp before dpToPx converts both to pixels.
         */
        fun createDefault(resourceProvider: ResourceProvider, sizeDp: Int): CommonMenuTheme {
            // The dimension is truncated with toInt, so fractional pixels are dropped before it is
            // used for heading padding.
            val paddingDimen = resourceProvider.getDimension(DimenRes.navListItemTextHorizontalPadding).toInt()

            // One heading side is fixed at 36, and the other three all take paddingDimen.
            return CommonMenuTheme(
                headingPadding = Padding(36, paddingDimen, paddingDimen, paddingDimen),
                headingTextColor = resourceProvider.getColor(ColorRes.defaultNavmenuTextColor),
                headingBackgroundColor = resourceProvider.getColor(ColorRes.defaultNavmenuBackgroundColor),
                linkBackgroundColor = resourceProvider.getColor(ColorRes.defaultNavmenuBackgroundColor),
                linkColor = resourceProvider.getColor(ColorRes.defaultNavmenuLinkColor),
                linkSelectedColor = resourceProvider.getColor(ColorRes.defaultNavmenuLinkSelectedColor),
                linkSecondaryColor = resourceProvider.getColor(ColorRes.defaultNavmenuSecondaryTextColor),
                linkTextSize = resourceProvider.dpToPx(sizeDp.toFloat()),
                linkSecondaryTextSize = resourceProvider.dpToPx(sizeDp * 0.75f),
                linkContainerPaddingIfIconVisible = resourceProvider.getDimension(DimenRes.halfStandard).toInt().let {
                    // With an icon, all four sides share the same half-standard value.
                    Padding(it, it, it, it)
                },
                linkContainerPaddingIfIconNotVisible = resourceProvider.getDimension(DimenRes.halfStandard).toInt().let {
                    // Without an icon, three sides keep half-standard and the last takes the nav
                    // list item text padding instead.
                    Padding(
                        it,
                        it,
                        it,
                        resourceProvider.getDimension(DimenRes.navListItemTextHorizontalPadding).toInt(),
                    )
                },
                footerTextColor = resourceProvider.getColor(ColorRes.defaultNavmenuTextColor),
            )
        }

        /**
         * Each JSON key is optional in effect: its default from createDefault is handed to the
         * parser as the fallback value.
         */
        fun fromJson(resourceProvider: ResourceProvider, jsonNode: JsonNode, sizeDp: Int): CommonMenuTheme {
            // Defaults are built first so every field has a resource-based value to fall back on,
            // and so both paddings can be reused unchanged.
            val default = createDefault(resourceProvider, sizeDp)

            // Only the left side reads "standard_padding", parsed with sizeDp; top, right and
            // bottom stay as in the default heading padding.
            val headingPadding = Padding(
                left = parseDimension(jsonNode["standard_padding"], default.headingPadding.left, sizeDp),
                top = default.headingPadding.top,
                right = default.headingPadding.right,
                bottom = default.headingPadding.bottom
            )

            // Text sizes are not read from JSON; they repeat the createDefault calculation, so
            // they depend only on sizeDp.
            return CommonMenuTheme(
                headingPadding = headingPadding,
                headingTextColor = parseHexColor(jsonNode["navmenu_text_color"], default.headingTextColor),
                headingBackgroundColor = parseHexColor(jsonNode["navmenu_background_color"], default.headingBackgroundColor),
                linkBackgroundColor = parseHexColor(jsonNode["navmenu_list_background_color"], default.linkBackgroundColor),
                linkColor = parseHexColor(jsonNode["navmenu_link_color"], default.linkColor),
                linkSelectedColor = parseHexColor(jsonNode["navmenu_link_selected_color"], default.linkSelectedColor),
                linkSecondaryColor = parseHexColor(jsonNode["navmenu_secondary_text_color"], default.linkSecondaryColor),
                linkTextSize = resourceProvider.dpToPx(sizeDp.toFloat()),
                linkSecondaryTextSize = resourceProvider.dpToPx(sizeDp * 0.75f),
                linkContainerPaddingIfIconVisible = default.linkContainerPaddingIfIconVisible,
                linkContainerPaddingIfIconNotVisible = default.linkContainerPaddingIfIconNotVisible,
                footerTextColor = parseHexColor(jsonNode["navmenu_footer_text_color"], default.footerTextColor),
            )
        }
    }
}

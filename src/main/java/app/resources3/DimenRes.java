/*
 * Mixes two kinds of id. The two request-code fields point at integer resources and the other two
 * at dimensions, so each needs the matching lookup, getInteger or getDimension.
 */
package app.resources3;

import welbemex.kurogo.R;

/**
 * Dimension resources, and the integer request codes kept beside them; each field a copy of the
 * generated R id.
 */
public final class DimenRes {
    public static int enable_location_services_in_settings_request_code = R.integer.enable_location_services_in_settings_request_code;
    public static int halfStandard = R.dimen.halfStandard;
    public static int kurogo_content_web_chrome_client_request_code = R.integer.kurogo_content_web_chrome_client_request_code;
    public static int navListItemTextHorizontalPadding = R.dimen.navListItemTextHorizontalPadding;
}

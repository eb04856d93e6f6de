/*
 * Holds theme colors, sizes and the navbar icon style, starting from app resource defaults that
 * applyNode overwrites key by key from a theme JSON object. KurogoSite.getSiteTheme builds one,
 * applies the stored JSON, publishes it through KurogoSite.setSiteTheme and, when themeListeners
 * is not empty, posts a ThemeUpdateNotifier to mainHandler so listeners run on the main thread.
 */
package site;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import welbemex.kurogo.application.KurogoApplication;

import app.resources3.ColorRes;

import app.theme.ColorParsing;

/**
 * <!--
 *     Site theme colors and sizes, filled with resource defaults
 *     and updated from theme JSON.
 * -->
 */
public final class SiteTheme {
    
    /**
     * Listeners are held weakly, so registering here does not keep them alive; ThemeUpdateNotifier
     * skips cleared references, and entries are never removed in this class.
     */
    public static final ArrayList<WeakReference<SiteThemeListener>> themeListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so runnables posted here run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public int navbarBackgroundColor;
    /**
     * navbarTextColor, navbarTextSize and navbarIconStyle get no resource default, so they stay 0,
     * 0 and null unless the theme JSON sets them.
     */
    public int navbarTextColor;
    public int navbarTextSize;
    public String navbarIconStyle;
    
    public int navmenuBackgroundColor;
    public int navmenuBorderColor;
    public int navmenuLinkColor;
    public int navmenuLinkSelectedColor;
    public int navmenuListBackgroundColor;
    public int navmenuTextColor;
    public int navmenuSecondaryTextColor;
    
    public int fullscreenLoaderBackgroundColor;
    /** Fullscreen loader foreground */
    public int boldBlackColor;
    
    /** Primary body background */
    public int bodyBackgroundColor;
    
    public int baseFontSize;
    /** Standard padding */
    public int contentMargin;
    
    /**
     * Needs KurogoApplication.instance to be set, since the defaults come from its resources;
     * baseFontSize and contentMargin start at 16 and 12.
     */
    public SiteTheme() {
        
        Resources res = KurogoApplication.instance.getResources();
        
        navbarBackgroundColor = res.getColor(ColorRes.defaultNavbarBackgroundColor);
        
        navmenuBackgroundColor = res.getColor(ColorRes.defaultNavmenuBackgroundColor);
        navmenuBorderColor = res.getColor(ColorRes.defaultNavmenuBorderColor);
        navmenuLinkColor = res.getColor(ColorRes.defaultNavmenuLinkColor);
        navmenuLinkSelectedColor = res.getColor(ColorRes.defaultNavmenuLinkSelectedColor);
        navmenuListBackgroundColor = res.getColor(ColorRes.defaultNavmenuBackgroundColor);
        navmenuTextColor = res.getColor(ColorRes.defaultNavmenuTextColor);
        navmenuSecondaryTextColor = res.getColor(ColorRes.defaultNavmenuSecondaryTextColor);
        
        fullscreenLoaderBackgroundColor = res.getColor(ColorRes.defaultFullScreenLoaderBackgroundColor);
        boldBlackColor = res.getColor(ColorRes.boldBlack);
        
        bodyBackgroundColor = res.getColor(ColorRes.bodyBackground);
        
        baseFontSize = 16;
        contentMargin = 12;
    }
    
    /**
     * Each key overwrites its field only when present and not JSON null, so absent keys keep the
     * earlier value; for {"navbar_text_color": null} nothing changes. Colors and dimensions go
     * through ColorParsing with the field's current value passed in.
     */
    public final void applyNode(JsonNode jsonNode) {

        // body background color nested inside "styles" node
        JsonNode styleNode = jsonNode.get("styles");
        if(styleNode != null && !styleNode.isNull()) {
            // parse nested stylesheet body background color
            JsonNode bodyColorNode = styleNode.findValue("body_background_color");
            if(bodyColorNode != null && !bodyColorNode.isNull()) {
                bodyBackgroundColor = ColorParsing.parseHexColor(bodyColorNode, bodyBackgroundColor);
            }
        }
        
        // update local theme settings from argued site theme
        JsonNode colorNode;
        
        // Navbar
        colorNode = jsonNode.get("navbar_background_color");
        if(colorNode != null && !colorNode.isNull()) {
            navbarBackgroundColor = ColorParsing.parseHexColor(colorNode, navbarBackgroundColor);
        }
        colorNode = jsonNode.get("navbar_text_color");
        if(colorNode != null && !colorNode.isNull()) {
            navbarTextColor = ColorParsing.parseHexColor(colorNode, navbarTextColor);
        }
        // parse associated icon style as well.
        colorNode = jsonNode.get("navbar_icon_style");
        if(colorNode != null && !colorNode.isNull()) {
            // The icon style is stored as plain text; no check limits it to particular values.
            navbarIconStyle = colorNode.asText("light");
        }
        
        // navigation menu colors
        colorNode = jsonNode.get("navmenu_background_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuBackgroundColor = ColorParsing.parseHexColor(colorNode, navmenuBackgroundColor);
        }
        colorNode = jsonNode.get("navmenu_border_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuBorderColor = ColorParsing.parseHexColor(colorNode, navmenuBorderColor);
        }
        colorNode = jsonNode.get("navmenu_footer_text_color");
        if(colorNode != null && colorNode.isNull()) {
            // footer text color is parsed but not stored
            ColorParsing.parseHexColor(colorNode, 0);
        }
        colorNode = jsonNode.get("navmenu_link_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuLinkColor = ColorParsing.parseHexColor(colorNode, navmenuLinkColor);
        }
        colorNode = jsonNode.get("navmenu_link_selected_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuLinkSelectedColor = ColorParsing.parseHexColor(colorNode, navmenuLinkSelectedColor);
        }
        colorNode = jsonNode.get("navmenu_list_background_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuListBackgroundColor = ColorParsing.parseHexColor(colorNode, navmenuListBackgroundColor);
        }
        colorNode = jsonNode.get("navmenu_text_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuTextColor = ColorParsing.parseHexColor(colorNode, navmenuTextColor);
        }
        colorNode = jsonNode.get("navmenu_secondary_text_color");
        if(colorNode != null && !colorNode.isNull()) {
            navmenuSecondaryTextColor = ColorParsing.parseHexColor(colorNode, navmenuSecondaryTextColor);
        }
        
        // full screen loader
        colorNode = jsonNode.get("fullscreen_loader_background_color");
        if(colorNode != null && !colorNode.isNull()) {
            fullscreenLoaderBackgroundColor = ColorParsing.parseHexColor(colorNode, fullscreenLoaderBackgroundColor);
        }
        colorNode = jsonNode.get("fullscreen_loader_foreground_color");
        // The loader foreground key fills boldBlackColor.
        if(colorNode != null && !colorNode.isNull()) {
            boldBlackColor = ColorParsing.parseHexColor(colorNode, boldBlackColor);
        }
        
        // fonts & typography
        
        JsonNode fontSizeNode = jsonNode.get("base_font_size");
        if(fontSizeNode != null && !fontSizeNode.isNull()) {
            // The current baseFontSize is passed in both the value and base positions.
            baseFontSize = ColorParsing.parseDimension(fontSizeNode, baseFontSize, baseFontSize);
        }
        // NOTE - the following dimensions are parsed relative to baseFontSize,
        // so they are read after baseFontSize is set.
        JsonNode marginNode = jsonNode.get("standard_padding");
        if(marginNode != null && !marginNode.isNull()) {
            contentMargin = ColorParsing.parseDimension(marginNode, contentMargin, baseFontSize);
        }
        JsonNode textSizeNode = jsonNode.get("navbar_text_size");
        if(textSizeNode != null && !textSizeNode.isNull()) {
            // Sized against the baseFontSize read above, like standard_padding.
            navbarTextSize = ColorParsing.parseDimension(textSizeNode, navbarTextSize, baseFontSize);
        }
        
    }
    
    /**
     * Called through ThemeUpdateNotifier on the main thread for each live listener in
     * themeListeners.
     */
    public interface SiteThemeListener {
        
        public void onSiteThemeUpdated();
        
    }
    
}

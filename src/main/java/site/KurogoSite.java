/*
 * Keeps the state of the one current site in static volatile fields and persists parts of it in
 * SharedPreferences that AppConfig.getSitePrefs selects by siteId, so setBaseUrl must set siteId
 * before any preference is read or written. setBaseUrl strips trailing slashes, derives siteId
 * and, when the site changes, clears the cached hashes, menus and theme. The menu and theme
 * getters rebuild their values lazily from preferences stored as a JSON object whose first field
 * name is a hash and whose value is the payload, while the hash setters compare new hashes with
 * current ones and drop stored copies that no longer match. AppConfig.isUsingLegacyNavigation
 * picks which preference keys and hashes are used. An instance holds no state of its own: the
 * constructor only sets the base URL and reloads title and homeUrl from the saved SiteInfo.
 */
package site;

import timber.log.Timber;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.nordara.UriUtils;
import app.http.AppDataReset;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;


import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import welbemex.kurogo.activity.ErrorFormatter;
import welbemex.kurogo.application.AppConfig;
import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONObject;

import pages.MenuParser;
import pages.PageInfo;




/**
 * <!--
 *     State of the current Kurogo site, cached in per-site preferences.
 *     JSON parsing uses Jackson and JSONObject.
 * -->
 */
public final class KurogoSite {
    
    /**
     * Set only by setBaseUrl, without trailing slashes; a later call whose URL is the same after
     * stripping counts as no change.
     */
    public static volatile String baseUrl;
    /**
     * Selects the preference store for getPreference, savePreference and removePreference; null
     * until setBaseUrl runs and again after an empty base URL.
     */
    public static volatile String siteId;
    /**
     * Restored from saved SiteInfo by the constructor, which falls back to
     * KurogoApplication.getKurogoUrl() when the saved JSON has no homeURL.
     */
    public static volatile String homeUrl;
    /**
     * Starts as an empty string but becomes null after an empty base URL; saveSiteInfo then writes
     * no title key, and the constructor's getString on a later load throws into its catch.
     */
    public static volatile String title = "";
    /**
     * Compared by setDeployHash; any change resets app data through AppDataReset.
     */
    public static volatile String deployHash = null;
    /**
     * Key under which saveSiteTheme stores LegacySiteTheme when legacy navigation is off;
     * getSiteTheme accepts any stored key while this is null.
     */
    public static volatile String stateHash = null;
    
    // API data
    
    public static volatile String navigationMenuHash = null;
    /**
     * First field name of the stored UserMenu JSON once getUserMenu loads it, or the value last
     * given to setUserMenuHash.
     */
    public static volatile String userMenuHash = null;
    /**
     * Key for the SiteTheme preference in legacy navigation; when null, saveSiteTheme reloads it
     * from LastKnownSiteConfigAPIHash.
     */
    public static volatile String siteConfigHash = null;
    /**
     * Held as the string passed to setUnreadMessageCount, so changes are detected by text, not by
     * number.
     */
    public static volatile String unreadMessageCount = null;
    
    /**
     * Parsed lazily by getNavigationMenu; null after a site change until it is reloaded.
     */
    public static volatile PageInfo navigationMenu = null;
    public static volatile PageInfo userMenu = null;
    /**
     * getSiteTheme reads preferences only while this is null. Only setSiteTheme emits to
     * siteThemeFlow, so the assignments to this field in setBaseUrl do not reach the flow.
     */
    public static volatile SiteTheme siteTheme = null;
    /** Emits the current site theme */
    public static volatile MutableStateFlow<SiteTheme> siteThemeFlow = StateFlowKt.MutableStateFlow(siteTheme);
    
    /**
     * Written to SiteInfo as authfailedURL; an empty base URL resets it to an empty string rather
     * than null.
     */
    public static volatile String authFailedUrl = "";
    /**
     * Within this class it is cleared only when setBaseUrl gets an empty URL.
     */
    public static volatile String pendingUrl;
    
    // Site update listeners
    public static final ArrayList<SiteUpdateListener> siteListeners = new ArrayList<SiteUpdateListener>(new ArrayList<SiteUpdateListener>());
    
    /**
     * A null URL returns before anything is set, leaving all static state unchanged; an empty one
     * reaches setBaseUrl, which clears state and then throws MalformedURLException.
     */
    public KurogoSite(String newBaseUrl) throws MalformedURLException {
        if(newBaseUrl == null) return;

        // this will create a base URL and a site ID
        setBaseUrl(newBaseUrl);
        
        Timber.d("site constructor running " + newBaseUrl, new Object[0]);

        // retrieve site info from persistent storage
        String siteInfoJSON = getPreference("SiteInfo");
        // SiteInfo is the JSON saveSiteInfo wrote for the siteId just set; when it is absent,
        // title and homeUrl keep their current values.
        if(siteInfoJSON != null) {
            // parse JSON
            try {
                JSONObject siteInfo = new JSONObject(siteInfoJSON);
                
                // getString throws when title is missing, which skips the homeUrl step too;
                // because org.json drops keys put with a null value, a null title or homeUrl saved
                // earlier leads here or to the fallback below.
                title = siteInfo.getString("title");
                if(siteInfo.has("homeURL")) {
                    String siteUrl = siteInfo.getString("homeURL");
                    homeUrl = siteUrl;
                } else {
                    Timber.w("no home url in saved JSON", new Object[0]);
                    homeUrl = KurogoApplication.getKurogoUrl();
                }
            }
            catch(Exception err) {
                // Parse errors are only logged, so a damaged SiteInfo does not stop construction.
                Timber.w(ErrorFormatter.appendExceptionString(err, new StringBuilder("Error parsing saved site: ")), new Object[0]);
            }
        }
        
    }
    
    // STATIC ACCESSORS
    
    /**
     * <!--
     *     Getter for the KurogoSite PageInfo root navigation menu object. May be null.
     * -->
     */
    public static PageInfo getNavigationMenu() {
        // The stored copy is parsed only in legacy navigation and only while the hash or the menu
        // is missing; otherwise the cached field is returned as is, possibly null.
        if(AppConfig.isUsingLegacyNavigation() && (navigationMenuHash == null || navigationMenu == null)) {
            String navMenuPrefs = KurogoSite.getPreference("NavigationMenu");
            if(navMenuPrefs != null) {
                try {
                    // STEP 1: Decode the navigation menu JSON in the site preferences
                    // validate root menu node exists
                    JsonFactory factory = new JsonFactory();
                    ObjectMapper mapper = new ObjectMapper(factory);
                    factory.setCodec(mapper);
                    // The parser needs the mapper as its codec for readValueAsTree to build a
                    // tree.
                    JsonParser parser = factory.createParser(navMenuPrefs);
                    JsonNode newMenuTree = parser.readValueAsTree();
                    // Blank stored text yields a null tree and is skipped; an object with no
                    // fields makes fieldNames().next() throw NoSuchElementException, which the
                    // catch below logs.
                    if(newMenuTree != null && !newMenuTree.isNull()) {
                        // Step 2: Take the first field on root, which is the menu hash
                        String menuHash = newMenuTree.fieldNames().next();
                        if(menuHash != null) {
                            JsonNode menuNode = newMenuTree.get(menuHash);
                            if(menuNode != null && !menuNode.isNull()) {
                                // Step 3: Parse the navigation menu if nodes are valid
                                PageInfo parsedMenu = MenuParser.parse(menuNode);
                                // Hash and menu are set together and only after MenuParser
                                // succeeds, so a parse failure leaves both as they were; a stored
                                // {"h1": {...}} sets navigationMenuHash to "h1".
                                navigationMenuHash = menuHash;
                                navigationMenu = parsedMenu;
                            }
                        }
                    }
                } catch(Exception error) {
                    // After logging, the method still returns the cached menu, which may be null.
                    Timber.e("Error loading navigation menu data from persistent storage: " + error.toString() + " | " + Arrays.toString(error.getStackTrace()), new Object[0]);
                }
            }
        }
        return navigationMenu;
    }
    
    /**
     * <!--
     *     Returns the current KurogoSite preference or null.
     * -->
     */
    public static String getPreference(String key) {
        // Relies on siteId from setBaseUrl; returns null both for a missing key and when AppConfig
        // gives no preferences.
        SharedPreferences props = AppConfig.getSitePrefs(siteId);
        if(props != null) {
            String resp = props.getString(key,null);
            return resp;
        }
        
        return null;
    }
    
    /**
     * <!--
     *     Checks the stored hash and then the site preferences
     *     for KurogoSite.SiteTheme data before returning it
     * -->
     */
    public static SiteTheme getSiteTheme() {
        // Storage is read only while no theme is cached, so once a theme is restored or set, later
        // calls return it without touching preferences.
        if(siteTheme == null) {
            Object[] args;
            // Legacy navigation reads SiteTheme keyed by the site config hash; otherwise the
            // branch below reads LegacySiteTheme keyed by the state hash, with the same steps.
            if(AppConfig.isUsingLegacyNavigation()) {
                String themePrefs = KurogoSite.getPreference("SiteTheme");
                if(themePrefs != null) {
                    try {
                        // STEP 1: Decode the theme JSON in the site preferences and validate fields
                        SiteTheme localTheme = new SiteTheme();
                        JsonFactory factory = new JsonFactory();
                        ObjectMapper mapper = new ObjectMapper(factory);
                        factory.setCodec(mapper);
                        JsonParser parser = factory.createParser(themePrefs);
                        JsonNode parsedNode = parser.readValueAsTree();
                        if(parsedNode != null && !parsedNode.isNull()) {
                
                            // STEP 2: Parse the first node,
                            // but validate the site config hash, which is stored as the field name
                            String siteConfigAPIHashFromPrefs = parsedNode.fieldNames().next();
                            // A stored key is accepted when no current hash is known or when it
                            // equals the current one; for a stored {"abc": {...}}, siteConfigHash
                            // null or "abc" restores the theme, while "xyz" goes to the else
                            // branch, which deletes the preference and returns null.
                            if(siteConfigAPIHashFromPrefs != null && (siteConfigHash == null || (siteConfigHash != null && siteConfigHash.equals(siteConfigAPIHashFromPrefs)))) {
                                JsonNode firstMatchingChildNode = parsedNode.get(siteConfigAPIHashFromPrefs);
                                // A field whose value is JSON null falls through to the final
                                // return, leaving siteTheme null and the preference in place.
                                if(firstMatchingChildNode != null && !firstMatchingChildNode.isNull()) {
                                    // Apply the inner node
                                    localTheme.applyNode(firstMatchingChildNode);
                                    // Save current KurogoSite theme
                                    KurogoSite.setSiteTheme(localTheme);
                                    // Refresh theme in prefs
                                    KurogoSite.saveSiteTheme(firstMatchingChildNode);
                                    // setSiteTheme has already published the theme, and
                                    // saveSiteTheme has rewritten the stored copy under the
                                    // current hash; listeners are then called on the main thread
                                    // through mainHandler, and only if any are registered.
                                    if(SiteTheme.themeListeners.size() > 0) {
                                        // Queue on the main thread to notify observers
                                        ThemeUpdateNotifier listenerNotifier = new ThemeUpdateNotifier();
                                        SiteTheme.mainHandler.post(listenerNotifier);
                                    }
                                    String msg = "Successfully restored theme from persistent storage";
                                    args = new Object[0];
                                    Timber.d(msg, args);
                                    return siteTheme;
                                }
                            } else {
                                String msg = "Theme site config API hash did not match current site config API hash, theme not restored";
                                args = new Object[0];
                                Timber.d(msg, args);
                                KurogoSite.removePreference("SiteTheme");
                            }
                        }
                    } catch(Exception error) {
                        // Any parse or apply error is logged and siteTheme stays null, so the next
                        // call tries the same stored text again.
                        String msg = "Error loading theme data from persistent storage: " + error.toString() + " | " + Arrays.toString(error.getStackTrace());
                        args = new Object[0];
                        Timber.e(msg, args);
                    }
                }
            } else {
                // Same steps as above for the non-legacy key; the check uses stateHash, and a
                // mismatch removes LegacySiteTheme.
                String themePrefs = KurogoSite.getPreference("LegacySiteTheme");
                if(themePrefs != null) {
                    try {
                        // STEP 1: Decode the theme JSON in the site preferences and validate fields
                        SiteTheme localTheme = new SiteTheme();
                        JsonFactory factory = new JsonFactory();
                        ObjectMapper mapper = new ObjectMapper(factory);
                        factory.setCodec(mapper);
                        JsonParser parser = factory.createParser(themePrefs);
                        JsonNode parsedNode = parser.readValueAsTree();
                        if(parsedNode != null && !parsedNode.isNull()) {
                
                            // STEP 2: Parse the first node,
                            // but validate the state hash, which is stored as the field name
                            String stateHashFromPrefs = parsedNode.fieldNames().next();
                            if(stateHashFromPrefs != null && (stateHash == null || (stateHash != null && stateHash.equals(stateHashFromPrefs)))) {
                                JsonNode firstMatchingChildNode = parsedNode.get(stateHashFromPrefs);
                                if(firstMatchingChildNode != null && !firstMatchingChildNode.isNull()) {
                                    // Apply the inner node
                                    localTheme.applyNode(firstMatchingChildNode);
                                    // Save current KurogoSite theme
                                    KurogoSite.setSiteTheme(localTheme);
                                    // Refresh theme in prefs
                                    KurogoSite.saveSiteTheme(firstMatchingChildNode);
                                    if(SiteTheme.themeListeners.size() > 0) {
                                        // Queue on the main thread to notify observers
                                        ThemeUpdateNotifier listenerNotifier = new ThemeUpdateNotifier();
                                        SiteTheme.mainHandler.post(listenerNotifier);
                                    }
                                    String msg = "Successfully restored theme from persistent storage";
                                    args = new Object[0];
                                    Timber.d(msg, args);
                                    return siteTheme;
                                }
                            } else {
                                String msg = "Theme statehash did not match current statehash, theme not restored";
                                args = new Object[0];
                                Timber.d(msg, args);
                                KurogoSite.removePreference("LegacySiteTheme");
                            }
                        }
                    } catch(Exception error) {
                        String msg = "Error loading theme data from persistent storage: " + error.toString() + " | " + Arrays.toString(error.getStackTrace());
                        args = new Object[0];
                        Timber.e(msg, args);
                    }
                }
            }
        }
        
        // Reached with null when nothing was stored, the hash did not match, the payload was JSON
        // null or parsing failed.
        return siteTheme;
    }
    
    /**
     * <!--
     *     Getter for the KurogoSite PageInfo user menu object. May be null.
     * -->
     */
    public static PageInfo getUserMenu() {
        // Mirrors getNavigationMenu for the UserMenu key, setting userMenuHash and userMenu
        // together only after a full parse.
        if(AppConfig.isUsingLegacyNavigation() && (userMenuHash == null || userMenu == null)) {
            String navMenuPrefs = KurogoSite.getPreference("UserMenu");
            if(navMenuPrefs != null) {
                try {
                    // STEP 1: Decode the user menu JSON in the site preferences
                    // validate root menu node exists
                    JsonFactory factory = new JsonFactory();
                    ObjectMapper mapper = new ObjectMapper(factory);
                    factory.setCodec(mapper);
                    JsonParser parser = factory.createParser(navMenuPrefs);
                    JsonNode newMenuTree = parser.readValueAsTree();
                    if(newMenuTree != null && !newMenuTree.isNull()) {
                        // Step 2: Take the first field on root, which is the menu hash
                        String menuHash = newMenuTree.fieldNames().next();
                        if(menuHash != null) {
                            JsonNode menuNode = newMenuTree.get(menuHash);
                            if(menuNode != null && !menuNode.isNull()) {
                                // Step 3: Parse the user menu if nodes are valid
                                PageInfo parsedMenu = MenuParser.parse(menuNode);
                                userMenuHash = menuHash;
                                userMenu = parsedMenu;
                            }
                        }
                    }
                } catch(Exception error) {
                    Timber.e("Error loading user menu data from persistent storage: " + error.toString() + " | " + Arrays.toString(error.getStackTrace()), new Object[0]);
                }
            }
        }
        return userMenu;
    }
    
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background;
     * nothing happens when AppConfig gives no preferences for siteId.
     */
    public static void removePreference(String key) {
        SharedPreferences props = AppConfig.getSitePrefs(siteId);
        if(props != null) {
            SharedPreferences.Editor editProps = props.edit();
            editProps.remove(key);
            editProps.apply();
            Timber.d("Removed preference '" + key + "' from persistent storage for site ID: " + KurogoSite.siteId, new Object[0]);
        }
    }
    
    /**
     * Writes the site fields as one JSON string under SiteInfo, which the constructor reads back;
     * since org.json leaves out keys put with null, authority never appears and a null homeUrl
     * makes the constructor use its fallback.
     */
    public static void saveSiteInfo() {
        try {
            JSONObject siteInfo = new JSONObject();
            siteInfo.put("baseURL", baseUrl);
            siteInfo.put("title", title);
            siteInfo.put("homeURL", homeUrl);
            siteInfo.put("authority", null);
            siteInfo.put("authfailedURL", authFailedUrl);

            // deployHash is added only when set, the same outcome the null-dropping put gives the
            // other keys.
            if(deployHash != null) {
                siteInfo.put("deployHash", deployHash);
            }
            
            KurogoSite.savePreference("SiteInfo", siteInfo.toString());
        } catch(Exception error) {
            // Errors are logged as warnings and nothing is saved.
            Timber.w("Error saving site info: " + error.getMessage(), new Object[0]);
        }
        
    }
    
    /**
     * themeNode must not be null, since isNull is called on it, and a JSON null node saves
     * nothing; the payload is wrapped as {hash: themeNode}, the shape getSiteTheme reads back.
     */
    public static void saveSiteTheme(JsonNode themeNode) {
        Object[] args;
        if(!themeNode.isNull()) {
            try {
                JsonFactory factory = new JsonFactory();
                ObjectMapper mapper = new ObjectMapper(factory);
                ObjectNode updatedTheme = mapper.createObjectNode();
                // In legacy navigation the key is siteConfigHash, reloaded from
                // LastKnownSiteConfigAPIHash when unset; with no hash from either source nothing
                // is written.
                if(AppConfig.isUsingLegacyNavigation()) {
                    if(siteConfigHash == null) {
                        String siteConfigHashFromPrefs = KurogoSite.getPreference("LastKnownSiteConfigAPIHash");
                        if(siteConfigHashFromPrefs != null) {
                            siteConfigHash = siteConfigHashFromPrefs;
                        }
                    }

                    if(siteConfigHash != null) {
                        // Store the node as value of the site config hash in a JSON object
                        if(siteConfigHash == null) {
                            String siteConfigHashFromPrefs = KurogoSite.getPreference("LastKnownSiteConfigAPIHash");
                            if(siteConfigHashFromPrefs != null) {
                                siteConfigHash = siteConfigHashFromPrefs;
                            }
                        }
                        updatedTheme.set(siteConfigHash, themeNode);
                        KurogoSite.savePreference("SiteTheme", updatedTheme.toString());
                    }
                } else {

                    if(AppConfig.isUsingLegacyNavigation() && stateHash == null) {
                        String stateHashFromPrefs = KurogoSite.getPreference("LastKnownStateHash");
                        if(stateHashFromPrefs != null) {
                            stateHash = stateHashFromPrefs;
                        }
                    }
                    // Outside legacy navigation the key is stateHash, and nothing is written while
                    // it is null.
                    if(stateHash != null) {
                        // Store the node as value of state hash in a JSON object
                        if(AppConfig.isUsingLegacyNavigation() && stateHash == null) {
                            String stateHashFromPrefs = KurogoSite.getPreference("LastKnownStateHash");
                            if(stateHashFromPrefs != null) {
                                stateHash = stateHashFromPrefs;
                            }
                        }
                        updatedTheme.set(stateHash, themeNode);
                        KurogoSite.savePreference("LegacySiteTheme", updatedTheme.toString());
                    }
                }
            } catch(Exception error) {
                args = new Object[0];
                Timber.e(ErrorFormatter.appendExceptionString(error, new StringBuilder("Error saving theme data: ")), args);
            }
        }
    }
    
    // setter: URL
    /**
     * <!--
     *     Setter for the KurogoSite base URL.
     *     A changed URL is saved as the root server and a new site ID
     *     is derived from it.
     * -->
     */
    public static void setBaseUrl(String newBaseURL) throws MalformedURLException {
        Timber.Tree logger = Timber.Forest;
        Object[] args = new Object[0];
        logger.d("Set mBaseURL to: " + (newBaseURL == null ? "" : newBaseURL), args);
        Object[] msg;
        // An empty or null URL resets every field, including title to null and the listener list,
        // but does not return: the URL check below then throws MalformedURLException.
        if(TextUtils.isEmpty(newBaseURL)) {
            siteId = null;
            baseUrl = null;
            homeUrl = null;
            deployHash = null;
            stateHash = null;
            siteConfigHash = null;
            userMenuHash = null;
            navigationMenuHash = null;
            unreadMessageCount = null;

            title = null;
            navigationMenu = null;
            siteTheme = null;
            userMenu = null;
            authFailedUrl = "";
            pendingUrl = null;
            siteListeners.clear();
            msg = new Object[0];
            logger.e("Empty base URL cleared site state", msg);
        }

        // ensures valid URL
        new URL(newBaseURL);
        // Reached only for a well-formed URL, because new URL throws before any state changes
        // otherwise.
        if(newBaseURL != null) {
            String newBaseURLRefined = newBaseURL.replaceFirst("[/]+$", "");
            // An unchanged URL keeps siteId, hashes and cached data, and AppConfig.rootServer is
            // not rewritten.
            if(newBaseURLRefined.equals(baseUrl)) {
                // no change to site
            } else {
                // new site, so retrieve ID
                if(!TextUtils.isEmpty(newBaseURLRefined)) {
                    // The root server is saved before the site ID is derived.
                    AppConfig.rootServer = newBaseURLRefined;
                    AppConfig.saveRootServer(newBaseURLRefined);

                }

                // now create the siteID
                baseUrl = newBaseURLRefined;
                
                // base it off the host name and port number if it exists, replacing the colon with a dash,
                // then append the path with its slashes replaced by dashes.
                Uri parsedUri = Uri.parse(newBaseURLRefined);
                StringBuilder siteIdBuilder = new StringBuilder();
                // The colon in hostAndPort's result becomes a dash, and the stripped path follows
                // an underscore with its slashes turned into dashes; for host part h:8080 and path
                // /a/b the ID is h-8080_-a-b.
                siteIdBuilder.append(UriUtils.hostAndPort(parsedUri).replace(':','-'));
                String parsedPath = parsedUri.getPath();
                if(parsedPath != null &&  !TextUtils.isEmpty(parsedPath)) {
                    siteIdBuilder.append("_");
                    siteIdBuilder.append(parsedPath.replaceFirst("[/]+$","").replace("/", "-"));
                }
                
                siteId = siteIdBuilder.toString();

                logger.d("Site ID has changed to: " + siteId, new Object[0]);
                
                msg = new Object[0];
                // A site change clears only the hashes, the unread count and the cached menus and
                // theme; title, homeUrl, authFailedUrl, pendingUrl and the listeners are kept.
                logger.d("Clearing site state hashes and data", msg);
                
                // new site ID means we have to clear any cache data that was for a different site
                stateHash = null;
                deployHash = null;
                siteConfigHash = null;
                userMenuHash = null;
                navigationMenuHash = null;
                unreadMessageCount = null;

                siteTheme = null;
                userMenu = null;
                navigationMenu = null;
            }
        }
    }
    
    /** Saves a changed deploy hash and resets the app data */
    public static void setDeployHash(String newHash) {
       // While deployHash is null every call counts as a change, even with a null argument, so the
       // first hash after setBaseUrl has cleared it always triggers a reset.
       if(deployHash == null || (deployHash != null && !deployHash.equals(newHash))) {
           String msg = "Deploy hash has changed from " + deployHash + " to " + newHash;
           Object[] args = new Object[0];
           Timber.d(msg, args);
           deployHash = newHash;

           if(AppConfig.isUsingLegacyNavigation()) {
               // LastKnownDeployHash is persisted only in legacy navigation, but the reset below
               // runs in both modes.
               KurogoSite.savePreference("LastKnownDeployHash", deployHash);
           }

           // reset data
           AppDataReset.reset(KurogoApplication.instance, null);
       }
    }
    
    
    /** Saves a changed navigation menu hash and drops the stored menu */
    public static void setNavigationMenuHash(String newHash) {
        // Ignored outside legacy navigation; on a change only the stored NavigationMenu copy is
        // removed, and only while a menu is cached, so navigationMenu stays in memory and
        // getNavigationMenu keeps returning it.
        if(AppConfig.isUsingLegacyNavigation() && (navigationMenuHash == null || (navigationMenuHash != null && !navigationMenuHash.equals(newHash)))) {
            Timber.Tree logger = Timber.Forest;
            StringBuilder msg = new StringBuilder();
            msg.append("Navigation Menu API Hash has changed from '");
            msg.append(navigationMenuHash);
            msg.append("' to '");
            msg.append(newHash);
            msg.append("'");
            Object[] args = new Object[0];
            logger.d(msg.toString(), args);
            navigationMenuHash = newHash;
            if(navigationMenu != null) {
                KurogoSite.removePreference("NavigationMenu");
            }
        }
    }
    
    /**
     * <!--
     *     Saves a changed site config hash and drops the stored site theme.
     * -->
     */
    public static void setSiteConfigHash(String newHash) {
        // A null hash is ignored; a changed one is persisted as LastKnownSiteConfigAPIHash for
        // saveSiteTheme to reload later, and the stored SiteTheme is removed only while a theme is
        // cached, leaving siteTheme in memory.
        if(AppConfig.isUsingLegacyNavigation() && newHash != null && (siteConfigHash == null || (siteConfigHash != null && !newHash.equals(siteConfigHash)))) {
            String msg = "Site Config API State Hash has changed from '" + siteConfigHash + "' to '" + newHash + "'";
            Object[] args = new Object[0];
            Timber.d(msg, args);
            siteConfigHash = newHash;
            KurogoSite.savePreference("LastKnownSiteConfigAPIHash", siteConfigHash);
            // reset site theme
            if(siteTheme != null) {
                KurogoSite.removePreference("SiteTheme");
            }
        }
    }
    
    /** Stores a value in the preferences of the current site */
    public static void savePreference(String key, String value) {
        // Relies on siteId from setBaseUrl and does nothing when AppConfig gives no preferences;
        // the full value is written to the debug log.
        SharedPreferences props = AppConfig.getSitePrefs(siteId);
        if(props != null) {
            SharedPreferences.Editor editProps = props.edit();
            editProps.putString(key, value);
            editProps.apply();
            String msg = "Saved to persistent storage for site ID: " + siteId + " | Key: " + key + " | Value: " + value;
            Object[] args = new Object[0];
            Timber.d(msg, args);
        }
    }
    
    /** Saves a changed state hash */
    public static void setStateHash(String newHash) {
        // A null current hash makes any call a change; both modes update stateHash, but only
        // legacy navigation persists it as LastKnownStateHash.
        if(stateHash == null || !stateHash.equals(newHash)) {
            if(AppConfig.isUsingLegacyNavigation()) {
                String msg = "State hash has changed from " + stateHash + " to " + newHash;
                Object[] args = new Object[0];
                Timber.d(msg, args);
                stateHash = newHash;
                KurogoSite.savePreference("LastKnownStateHash", stateHash);
            } else {
                String msg = "Legacy State hash has changed from " + stateHash + " to " + newHash;
                Object[] args = new Object[0];
                Timber.d(msg, args);
                stateHash = newHash;
            }
        }
    }
    
    public static void setSiteTheme(SiteTheme newTheme) {
        if(AppConfig.isUsingLegacyNavigation()) {
            Object[] args = new Object[0];
            Timber.d("Set theme data in KurogoSite", args);
        } else {
            Object[] args = new Object[0];
            Timber.d("Set legacy theme data in KurogoSite", args);
        }
        // Because siteThemeFlow is a StateFlow, tryEmit does not suspend, and collectors are not
        // notified again when the same theme object is set twice.
        siteTheme = newTheme;
        siteThemeFlow.tryEmit(siteTheme);
    }
    
    public static void setUnreadMessageCount(String newCount) {
        if(AppConfig.isUsingLegacyNavigation()) {
            // Only legacy navigation tracks the count; null or empty text is ignored, and text
            // that Integer.parseInt rejects returns after a debug log.
            if(newCount != null && !newCount.isEmpty()) {
                int updatedCount = -1;
                try {
                    updatedCount = Integer.parseInt(newCount);
                } catch(Exception err) {
                    String msg = ErrorFormatter.appendExceptionString(err, new StringBuilder("Exception in setUnreadMessageCount: "));
                    Object[] args = new Object[0];
                    Timber.d(msg, args);
                    return;
                }
                // Negative counts are dropped, and the comparison is on text: with "3" stored, "3"
                // changes nothing, but "03" is saved as new even though both parse to 3.
                if(updatedCount >= 0 && !newCount.equals(unreadMessageCount)) {
                    String msg = "Unread message count change (" + unreadMessageCount + " to " + newCount + ") triggering User Menu update";
                    Object[] args = new Object[0];
                    Timber.d(msg, args);
                    unreadMessageCount = newCount;
                    KurogoSite.savePreference("LastKnownUnreadMessageCount", newCount);
                }
            }
        }
    }
    
    /** Saves a changed user menu hash and drops the stored menu */
    public static void setUserMenuHash(String newHash) {
        // Mirrors setNavigationMenuHash for the user menu and its UserMenu preference.
        if(AppConfig.isUsingLegacyNavigation() && (userMenuHash == null || (userMenuHash != null && !userMenuHash.equals(newHash)))) {
            Timber.Tree logger = Timber.Forest;
            StringBuilder msg = new StringBuilder();
            msg.append("User Menu API Hash has changed from '");
            msg.append(userMenuHash);
            msg.append("' to '");
            msg.append(newHash);
            msg.append("'");
            Object[] args = new Object[0];
            logger.d(msg.toString(), args);
            userMenuHash = newHash;
            if(userMenu != null) {
                KurogoSite.removePreference("UserMenu");
            }
        }
    }
    
    @Override
    public final String toString() {
        // Reports the shared static baseUrl, so every instance prints the same URL, followed by
        // Object.toString of this instance.
        String baseUrlText = baseUrl != null ? baseUrl : "NO BASE URL";
        return baseUrlText + " (" + super.toString() + ")";
    }
    
    /**
     * <!--
     *    Receives updates of the site menus.
     * -->
     */
    public interface SiteUpdateListener {
        
        /** Apply an update to navigation menu data. */
        public void navigationMenuUpdate(PageInfo navigationMenu);
        
        /** Apply an update to user menu data. */
        public void userMenuUpdate(PageInfo userMenu);
        
    }
    
}

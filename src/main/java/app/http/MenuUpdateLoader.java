/*
 * Sets up a menu request that asks for the user or navigation menu through a "menu" query
 * parameter, then handles the JSON reply. For each of the "user" and "navigation" keys that the
 * reply holds, the menu is parsed with MenuParser and saved to preferences under its current hash.
 * The parsed menu then replaces the matching static menu in KurogoSite, and each registered site
 * listener is told of it, so every piece of state touched here lives in KurogoSite.
 */
package app.http;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;

import timber.log.Timber;

import pages.MenuParser;

import site.KurogoSite;

public final class MenuUpdateLoader extends MenuLoader {

    public MenuUpdateLoader(String menuType) {
        super();
        // A null menuType throws NullPointerException; any value other than "user" or "navigation"
        // adds no menu parameter.
        if (menuType.equals("user")) {
            for (String value : Collections.singletonList("user")) {
                this.menuRequest.addQueryParam("menu", value);
            }
        } else if (menuType.equals("navigation")) {
            for (String value : Collections.singletonList("navigation")) {
                this.menuRequest.addQueryParam("menu", value);
            }
        }
    }

    public final boolean parseMenuResponse(JsonNode response) throws Exception {
        ObjectNode node;
        Timber.d("parse response");
        JsonFactory jsonFactory = new JsonFactory();
        ObjectMapper mapper = new ObjectMapper(jsonFactory);
        jsonFactory.setCodec(mapper);
        JsonNode userNode = response.get("user");
        if (userNode != null && !userNode.isNull()) {
            // Parsing comes first, so if it throws, neither the saved preference nor the in-memory
            // menu changes.
            MenuParser parser = MenuParser.parse(userNode);
            node = mapper.createObjectNode();
            // When no user menu hash is held, getUserMenu is called first, and the field is then
            // read again as the key below.
            if (KurogoSite.userMenuHash == null) {
                KurogoSite.getUserMenu();
            }
            // The saved JSON wraps the menu under its hash as the only key, e.g. {"abc": {...}}.
            node.set(KurogoSite.userMenuHash, userNode);
            KurogoSite.savePreference("UserMenu", node.toString());
            KurogoSite.userMenu = parser;
            Timber.d("User menu data updated.");
            // Listeners get the new menu only after it is assigned, and null entries are skipped.
            if (!KurogoSite.siteListeners.isEmpty()) {
                for (KurogoSite.SiteUpdateListener listener : KurogoSite.siteListeners) {
                    if (listener != null) {
                        listener.userMenuUpdate(KurogoSite.userMenu);
                    }
                }
            } else {
                Timber.i("User menu data updated - no listeners");
            }
        }

        JsonNode navigationNode = response.get("navigation");
        // Handled independently of the user block, so a reply may carry both menus, either one or
        // neither.
        if (navigationNode != null && !navigationNode.isNull()) {
            MenuParser parser = MenuParser.parse(navigationNode);
            node = mapper.createObjectNode();
            if (KurogoSite.navigationMenuHash == null) {
                KurogoSite.getNavigationMenu();
            }
            node.set(KurogoSite.navigationMenuHash, navigationNode);
            KurogoSite.savePreference("NavigationMenu", node.toString());
            KurogoSite.navigationMenu = parser;
            Timber.d("Navigation menu data updated.");
            if (!KurogoSite.siteListeners.isEmpty()) {
                for (KurogoSite.SiteUpdateListener listener : KurogoSite.siteListeners) {
                    if (listener != null) {
                        listener.navigationMenuUpdate(KurogoSite.navigationMenu);
                    }
                }
            } else {
                Timber.i("Navigation menu data updated - no listeners");
            }
        }

        // Every path that does not throw returns true; failures reach the caller as exceptions.
        return true;
    }
}

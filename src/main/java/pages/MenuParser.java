/*
 * Reads one menu node into a title, an image URL and a flat list of (title, url) pairs. Section
 * boundaries are lost and only their order survives. getUrl returns the image field.
 */
package pages;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A menu of a legacy menus.json reply ("user" or "navigation"), as the drawer screens read it: its
 * title, its image URL and the links of its sections (title to URL), in order.
 */
public final class MenuParser implements PageInfo {
    private final String url;
    private final String title;
    private final List<Map.Entry<String, String>> links;

    private MenuParser(String url, String title, List<Map.Entry<String, String>> links) {
        this.url = url;
        this.title = title;
        this.links = links;
    }

    /**
     * Missing or JSON-null fields are read as null.
     */
    public static MenuParser parse(JsonNode node) {
        List<Map.Entry<String, String>> links = new ArrayList<>();
        // path gives a missing node for an absent field, and iterating it yields nothing. A menu
        // without sections, or a section without links, adds no entries.
        for (JsonNode section : node.path("sections")) {
            for (JsonNode link : section.path("links")) {
                // SimpleEntry allows null keys and values, and entries with the same title are all
                // kept.
                links.add(new AbstractMap.SimpleEntry<>(text(link, "title"), text(link, "url")));
            }
        }
        return new MenuParser(text(node, "image"), text(node, "title"), links);
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        // asText turns a number into its text, so 5 gives "5"; an object or array gives "".
        return value == null || value.isNull() ? null : value.asText();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public List<Map.Entry<String, String>> getLinks() {
        return links;
    }

    @Override
    public String getTitle() {
        return title;
    }
}

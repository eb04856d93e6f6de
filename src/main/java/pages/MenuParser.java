package pages;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A menu of a legacy menus.json reply ("user" or "navigation"), as the drawer screens read it: its
 * title and its image URL.
 */
public final class MenuParser implements PageInfo {
    private final String url;
    private final String title;

    private MenuParser(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Missing or JSON-null fields are read as null.
     */
    public static MenuParser parse(JsonNode node) {
        return new MenuParser(text(node, "image"), text(node, "title"));
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }
}

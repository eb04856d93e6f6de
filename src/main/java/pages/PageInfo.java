/*
 * Read-only pair of a page's URL and its title.
 */
package pages;

public interface PageInfo {
    String getUrl();
    String getTitle();
}

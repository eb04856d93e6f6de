/*
 * A reusable function object that returns the value field of a content item.
 */
package app.content

internal object ItemValueSelector : (ContentDataItem) -> Any? {
    override fun invoke(item: ContentDataItem): Any? = item.value
}

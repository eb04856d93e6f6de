/*
 * Writes a menu search input's action URL, name and placeholder into a Jackson object node under
 * the keys actionURL, textInputName and textInputPlaceholder.
 */
package api.sites

import com.fasterxml.jackson.databind.node.ObjectNode

class TextInputNodeBuilder(
    private val textInput: MenuSearchInput,
) : (ObjectNode) -> Unit {
    override fun invoke(textInputNode: ObjectNode) {
        textInputNode.put("actionURL", textInput.actionUrl)
        textInputNode.put("textInputName", textInput.name)
        textInputNode.put("textInputPlaceholder", textInput.placeholder)
    }
}

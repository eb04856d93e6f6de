package app.cookies

import android.content.SharedPreferences
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import welbemex.kurogo.extensions.parseList
import timber.log.Timber

internal class CookieItemRepository(val preferencesProvider: () -> SharedPreferences) {
    val repository: CookieItemData = run {
        loadData()
    }

    @Synchronized
    fun addCookie(cookieItem: CookieItem) {
        synchronized(repository.cookies) {
            // Items are equal by domain, path and name, so the old one goes first and the new
            // Set-Cookie header replaces it.
            repository.cookies -= cookieItem
            repository.cookies += cookieItem
        }
        persist()
    }

    /*
     * Persists the repository data to the [preferencesProvider].
     */
    fun persist() {
        val editor = preferencesProvider().edit()
        editor.putString("cookie_item_repository_data", repository.serialize())
        editor.apply()
    }

    /*
     * Loads the data from the [preferencesProvider], or empty data if none
     * can be read.
     */
    private fun loadData(): CookieItemData {
        var cookieItemData: CookieItemData? = null

        val prefs = preferencesProvider()

        val serializedCookieItemData = prefs.getString("cookie_item_repository_data", null)
        if (serializedCookieItemData != null) {
            try {
                cookieItemData = CookieItemData(serializedCookieItemData.parseList(CookieItemParser.PARSER).toMutableSet())
            }
            catch (throwable: Throwable) {
                Timber.e(throwable, "Error creating CookieItemData from JSON")
            }
        }

        return cookieItemData ?: CookieItemData()
    }

    /*
     * Writes every cookie as its own JSON string and the whole set as a JSON
     * list of those strings.
     */
    private fun CookieItemData.serialize(): String {
        val mapper = ObjectMapper()

        val serializableList = this.cookies.map {
            it.toJson()
        }

        return mapper.writeValueAsString(serializableList)
    }

    private fun CookieItem.toJson(): String {
        val mapper = ObjectMapper()
        val node: ObjectNode = mapper.createObjectNode()
        node.put("domainAndPath", domainAndPath)
        node.put("name", name)
        node.put("setCookieHeader", setCookieHeader)
        return mapper.writeValueAsString(node)
    }
}

package welbemex.kurogo.api.updated

import androidx.core.content.edit
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.flow.collectLatest

class ApiHashSaver(val owner: ApiSessionRepository) {
    suspend fun save() {
        // collectLatest cancels an unfinished write when a newer response arrives, so the stored
        // hashes always follow the latest snapshot.
        owner.nonNullResponses.collectLatest {
            owner.storage.getSharedPreferences().edit {
                val r = it as? ApiResult.Success
                // Other response types leave the stored value untouched; loginHash is never
                // written here.
                if(r != null) {
                    val om = ObjectMapper()//create a new object mapper
                    //Construct the Object Node which we will serialize as an JSON Object later on
                    val objectNode = om.createObjectNode()
                    objectNode.put("deployHash", r.deployHash)
                    objectNode.put("navigationMenuAPIHash", r.navigationMenuApiHash)
                    objectNode.put("userMenuAPIHash", r.userMenuApiHash)
                    objectNode.put("siteConfigAPIHash", r.siteConfigApiHash)
                    //Serialize the Object Node to a String
                    val personDataAsString = om.writeValueAsString(objectNode)
                    // Each snapshot overwrites the single stored JSON string under this key.
                    putString("generalApiResponseKey", personDataAsString)
                }
            }
        }
    }
}

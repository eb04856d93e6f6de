package app.messaging

import androidx.core.content.edit
import app.ui.ApplicationProvider
import app.ui.GlobalPrefsProvider
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetches and stores the FCM token in SharedPreferences
 *
 * The stored token is cleared when the store is created. [fetchToken] returns the stored token
 * if there is one; otherwise it requests a new token from Firebase Messaging and stores it.
 */
class FcmTokenStore(
    private val getFirebaseApp: ApplicationProvider,
    private val getSharedPreferences: GlobalPrefsProvider
) {

    /**
     * Runs on each construction, so every new store starts with no stored token and its first
     * fetchToken call asks Firebase.
     */
    init {
        // Remove any token that was stored in the past
        getSharedPreferences().edit {
            remove(PREFS_KEY_GCM_TOKEN)
        }
    }

    suspend fun fetchToken() : String? {

        // A stored token skips the Firebase request entirely and is returned as is while it stays
        // stored.
        val existingToken = getSharedPreferences().getString(PREFS_KEY_GCM_TOKEN, null)
        if(existingToken != null)
            return existingToken

        val firebaseApp = getFirebaseApp()
        // Without a Firebase app there is no token and nothing is stored.
        val newToken = if(firebaseApp == null) {
            null
        }else {
            suspendCancellableCoroutine<String?> { continuation ->
                val firebaseMsg = FirebaseMessaging.getInstance()

                firebaseMsg.token.addOnCompleteListener(TokenCallback(continuation))
            }
        }

        // Failures are not stored, so the next call requests a token again.
        if (newToken == null)
            return null

        getSharedPreferences().edit {
            putString(PREFS_KEY_GCM_TOKEN, newToken)
        }

        return newToken
    }

    companion object {

        const val PREFS_KEY_GCM_TOKEN = "notifications.gcm.token"

    }

}

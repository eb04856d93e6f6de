/*
 * Supplies the application's FirebaseApp, which may be null, as a plain function value.
 */
package app.ui

import com.google.firebase.FirebaseApp
import welbemex.kurogo.application.KurogoApplication

class ApplicationProvider(private val application: KurogoApplication) : () -> FirebaseApp? {
  override fun invoke(): FirebaseApp? = application.firebaseApp
}

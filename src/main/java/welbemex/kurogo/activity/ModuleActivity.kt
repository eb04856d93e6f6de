/*
 * Sets the screen up in a fixed order on creation: inflate the layout, bind it to the
 * coordinator's screen view model through the binder that Koin's ViewBindingRegistry holds for
 * ModalHostViewModel, then start the coordinator. A back callback tied to this activity's
 * lifecycle asks the app's back handler before closing. A page named by the url extra is loaded
 * through the content pipeline, both on a fresh creation and on each later intent.
 */
package welbemex.kurogo.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.browser.ModalHostViewModel
import app.content.WebContentLoader
import app.ui.AppControllerHolder
import app.ui.AppServices
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import timber.log.Timber
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.databinding.ScreenViewModelBinding

/**
 * The launcher screen: the site's toolbar, the selected tab's content and the tab bar, laid out by
 * the app coordinator's screen view model. A notification or a login hands over the page to open
 * in the extra `url` (and the extra `STATE` says why); back goes to the app's back handler first;
 * activity results reach the app's activity events through [HostActivity].
 */
open class ModuleActivity : HostActivity() {
    /**
     * Not cached: each use calls AppControllerHolder.getOrCreate with the application, which must
     * be a KurogoApplication or the cast throws.
     */
    private val services: AppServices
        get() = AppControllerHolder.getOrCreate(application as KurogoApplication)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val coordinator = services.appCoordinator
        val binding = ScreenViewModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The screen's binder fills the toolbar, content and tab bar places of the layout.
        val createBinder = GlobalContext.get().get<ViewBindingRegistry>().bindings[ModalHostViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${ModalHostViewModel::class.java}")
        (createBinder() as ViewBindingHandler<ViewBinding, ViewModel>).bind(lifecycleScope, binding, coordinator.screenViewModel)
        coordinator.start()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A page to go back to, a full-screen view or another tab takes the back press;
                // otherwise the screen closes.
                if (!services.goBackHandler.matches()) finish()
            }
        })
        // Only on a fresh start: after recreation savedInstanceState is non-null, so the url of
        // the original intent is not loaded a second time.
        if (savedInstanceState == null) openUrlExtra(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later reads of intent see this one rather than the launch intent.
        setIntent(intent)
        openUrlExtra(intent)
    }

    /** Opens the page of the `url` extra in its tab; no or an empty extra opens nothing. */
    private fun openUrlExtra(intent: Intent) {
        val url = intent.getStringExtra("url")?.takeIf { it.isNotEmpty() } ?: return
        // A null result from create also opens nothing.
        val request = WebContentRequest.create(url) ?: return
        Timber.d("Opening $url, state ${intent.getStringExtra("STATE")}")
        // Loaded in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { WebContentLoader(services.contentPipeline, request.kgoUrl, request).run() }
    }
}

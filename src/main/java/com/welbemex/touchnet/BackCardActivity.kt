/*
 * Shows the back of a card screen. onCreate registers binder factories for five view model classes
 * and builds a CardStateViewModel from stored account data. It then binds that model to an
 * inflated TouchnetScreenBinding through the handler the registry holds for its class, and
 * onDestroy releases the registrations. Dependencies and the binding registry are both resolved
 * lazily on first use, the registry through Koin via ViewBindingLazy. binderRegistrations reaches
 * the registry only through its lambda.
 */
package com.welbemex.touchnet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.binding.ExecuteAction
import android.os.Bundle
import welbemex.kurogo.activity.HostActivity
import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.ActionItemViewModel
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.LinksViewModel
import com.welbemex.touchnet.content.LinksViewModel2
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.AppDependencies
import com.welbemex.touchnet.dependencies.DependenciesHolder
import com.welbemex.touchnet.model.LinkParser
import com.welbemex.touchnet.model.Links
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.extensions.mapArray
import welbemex.kurogo.extensions.parseJson

class BackCardActivity : HostActivity() {

    /***********************************************************************
     * custom onCreate
     *
     * Registers the touchnet view binders and binds the card screen.
     ***********************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // register binders for the touchnet view models
        binderRegistrations[CardStateViewModel::class.java] = ThirdContentFactory
        binderRegistrations[LinksViewModel2::class.java] = FourthContentFactory
        binderRegistrations[AccountContentViewModel::class.java] = FifthContentFactory
        binderRegistrations[LinksViewModel::class.java] = SixthContentFactory
        binderRegistrations[ActionItemViewModel::class.java] = SeventhContentFactory

        setContentView(TouchnetLayouts.activity_touch_net)

        // First access to dependencies, so DependenciesHolder is resolved here; the application
        // must be a KurogoApplication or the cast fails.
        val user = dependencies.repository.accountDetails
        val content = CardStateViewModel()
        val statusLink = dependencies.fetchResource(dependencies.store.cardName, ExecuteAction(BackCardFinishAction(this)))
        content.status.value = statusLink
        // Balance links and general links are built from separate stored JSON strings, each run
        // through parseJson and then mapArray with LinkParser.
        val balanceLinks = Links(
            dependencies.store.balancesJson.parseJson().mapArray(LinkParser),
        )
        val links = Links(
            dependencies.store.linksJson.parseJson().mapArray(LinkParser),
        )
        val linksViewModel2 = LinksViewModel2(
            balanceLinks,
            links,
            dependencies.createSession(this),
            AccountUserViewModelFactory(this, user),
            BackCardModelFinishAction(this, user),
        )
        content.message.value = linksViewModel2
        val inflatedView = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(inflatedView.root)
        // Registry entries are untyped. The entry is invoked as a no-argument factory and its
        // result is cast to a handler, so an entry of another shape fails here with a
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val handler = bindingRegistry.bindings[CardStateViewModel::class.java]?.let {
            (it as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>
        }
        // The lookup depends on a CardStateViewModel binder being present in the registry; without
        // one the activity throws instead of showing an unbound screen.
        if (handler != null) {
            val viewOwner = lifecycleScope
            // lifecycleScope ties the binding's coroutine work to this activity and is cancelled
            // when it is destroyed.
            handler.bind(viewOwner, inflatedView, content)
        } else {
            throw Exception("Unhandled ViewModel type: ${CardStateViewModel::class.java}, actual ViewModel: $content")
        }

    }

    /***********************************************************************
     * custom onDestroy
     *
     * Unregisters the binders added in onCreate.
     ***********************************************************************/
    override fun onDestroy() {
        super.onDestroy()
        // Gives each class the binder it had before onCreate's registrations, so the front card
        // below keeps its own.
        binderRegistrations.release()
    }

    /***********************************************************************
     * lazily resolved dependencies
     ***********************************************************************/
    val dependenciesLazy = lazy { DependenciesHolder.getDependencies(application as KurogoApplication) }
    /**
     * SYNCHRONIZED makes concurrent first accesses share a single Koin lookup.
     */
    val bindingFactoryLazy: Lazy<ViewBindingRegistry> = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        ViewBindingLazy(this),
    )
    val bindingRegistry: ViewBindingRegistry
        get() = bindingFactoryLazy.value
    /**
     * Gets the registry through a lambda, so the Koin lookup waits until BinderRegistrations calls
     * it.
     */
    private val binderRegistrations = BinderRegistrations { bindingRegistry }

    val dependencies: AppDependencies
        get() = dependenciesLazy.value

    /***********************************************************************
     * class statics
     ***********************************************************************/
    companion object {
        const val DEFAULT_FLAG = 0
    }
}

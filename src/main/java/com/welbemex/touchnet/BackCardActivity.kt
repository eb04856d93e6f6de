package com.welbemex.touchnet

import actions.ClickActionWrapper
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

/**
 * Shows the card screen. The touchnet view binders live in the shared registry only between
 * onCreate and onDestroy.
 */
class BackCardActivity : HostActivity() {

    /***********************************************************************
     * custom onCreate
     *
     * Registers the touchnet view binders and binds the card screen.
     ***********************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // register binders for the touchnet view models
        bindingRegistry.bindings[CardStateViewModel::class.java] = ThirdContentFactory.instance
        bindingRegistry.bindings[LinksViewModel2::class.java] = FourthContentFactory.instance
        bindingRegistry.bindings[AccountContentViewModel::class.java] = FifthContentFactory.instance
        bindingRegistry.bindings[LinksViewModel::class.java] = SixthContentFactory.instance
        bindingRegistry.bindings[ActionItemViewModel::class.java] = SeventhContentFactory.instance

        setContentView(R.layout.activity_touch_net)

        // This is the first read of dependencies, which resolves them through DependenciesHolder.
        val user = dependencies.repository.removeCardUser.value
        val content = CardStateViewModel()
        val statusLink = dependencies.createStatusLink(dependencies.store.accountId, ClickActionWrapper(BackCardFinishAction(this)))
        content.status.value = statusLink
        // balancesJson and linksJson are parsed again each time onCreate runs. Each array element
        // passes through LinkParser.
        val balanceLinks = Links(
            dependencies.store.balancesJson.parseJson().mapArray(LinkParser.instance),
        )
        val links = Links(
            dependencies.store.linksJson.parseJson().mapArray(LinkParser.instance),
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
        // Registry entries are factories, so invoking one builds the handler. A missing entry
        // throws below, which happens only if the registration above is removed.
        val handler = bindingRegistry.bindings[CardStateViewModel::class.java]?.let {
            it() as ViewBindingHandler
        }
        if (handler != null) {
            val viewOwner = androidx.lifecycle.g0_2.a(this)
            handler.bind(lifecycleOwner = viewOwner, view = inflatedView, content = content)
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
        // Keep this list in step with the registrations in onCreate. Any binder not removed here
        // stays in the registry after this activity is gone.
        bindingRegistry.bindings.remove(CardStateViewModel::class.java)
        bindingRegistry.bindings.remove(LinksViewModel2::class.java)
        bindingRegistry.bindings.remove(AccountContentViewModel::class.java)
        bindingRegistry.bindings.remove(LinksViewModel::class.java)
        bindingRegistry.bindings.remove(ActionItemViewModel::class.java)
    }

    /***********************************************************************
     * lazily resolved dependencies
     ***********************************************************************/
    val dependenciesLazy = lazy { DependenciesHolder.getDependencies(application as KurogoApplication) }
    /**
     * SYNCHRONIZED runs ViewBindingLazy once. Concurrent first readers wait and then get the same
     * registry.
     */
    val bindingFactoryLazy: Lazy<ViewBindingRegistry> = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        ViewBindingLazy(this),
    )
    val bindingRegistry: ViewBindingRegistry
        get() = bindingFactoryLazy.value

    val dependencies: AppDependencies
        get() = dependenciesLazy.value

    /***********************************************************************
     * class statics
     ***********************************************************************/
    companion object {
        const val DEFAULT_FLAG = 0
    }
}

package com.welbemex.touchnet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ConfirmationViewModel
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.DependenciesHolder
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import navigation.FinishActivityNavigation
import org.koin.android.ext.android.inject

class TermsAndConditionsActivity : AppCompatActivity() {
    private val dependencies by lazy {
        DependenciesHolder.getDependencies(application as KurogoApplication)
    }

    private val binderRegistry: ViewBindingRegistry by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FrontCardActivity uses the same CardStateViewModel key with a different factory. The
        // last put wins, and onDestroy here removes whatever factory is under that key at that
        // moment.
        binderRegistry.bindings[CardStateViewModel::class.java] =
            TermsScreenBinderFactory
        binderRegistry.bindings[ConfirmationViewModel::class.java] =
            ConfirmationBinderFactory
        val viewModel = CardStateViewModel()
        // Status and message are set before binding, so the first bind already sees both values.
        viewModel.status.value = dependencies.fetchResource(
            getString(R.string.terms_and_conditions_title),
            FinishActivityNavigation(FinishActivityAction(this))
        )
        // Without the extra, showButtons is false and the terms are shown read-only.
        viewModel.message.value = ConfirmationViewModel(
            text = dependencies.getStore().getTermsText(),
            showButtons = intent.getBooleanExtra(EXTRA_IS_SHOW_ACCEPT_DECLINE_BUTTONS, false),
            yesCallback = AcceptTermsAction(this),
            noCallback = DeclineTermsAction(this)
        )
        val binding = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val binder = binderRegistry.bindings[CardStateViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${CardStateViewModel::class.java}, actual ViewModel: $viewModel")
        (binder() as ViewBindingHandler)
            .bind(lifecycleScope, binding, viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        binderRegistry.apply {
            bindings.remove(CardStateViewModel::class.java)
            bindings.remove(ConfirmationViewModel::class.java)
        }
    }


    companion object {
        /**
         * This is the key under which callers must put the boolean extra. Its string value must
         * not change independently of the callers.
         */
        const val EXTRA_IS_SHOW_ACCEPT_DECLINE_BUTTONS = "isShowAcceptRejectButtons"
    }
}

/*
 * Shows terms-and-conditions text in the shared screen layout. It registers two factories, then
 * builds a CardStateViewModel. Its status comes from dependencies.fetchResource with the title and
 * an action that finishes this activity. Its message is a ConfirmationViewModel holding the stored
 * terms text and the accept and decline actions. The view model is filled before the layout is
 * bound through the factory registered for its type.
 */
package com.welbemex.touchnet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.binding.ExecuteAction
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ConfirmationViewModel
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.DependenciesHolder
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import org.koin.android.ext.android.inject

class TermsAndConditionsActivity : AppCompatActivity() {
    val dependencies by lazy {
        DependenciesHolder.getDependencies(application as KurogoApplication)
    }

    private val binderRegistry: ViewBindingRegistry by inject()
    private val binderRegistrations = BinderRegistrations { binderRegistry }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The other card screens use the same CardStateViewModel key with their own factories.
        // The last put wins, and onDestroy here gives the key back what it held before.
        binderRegistrations[CardStateViewModel::class.java] =
            EighthContentFactory
        binderRegistrations[ConfirmationViewModel::class.java] =
            SecondContentFactory
        val viewModel = CardStateViewModel()
        // Wrapping FinishActivityAction in ExecuteAction lets the resource built for the title
        // close this screen.
        viewModel.status.value = dependencies.fetchResource(
            getString(TouchnetStrings.terms_and_conditions_title),
            ExecuteAction(FinishActivityAction(this))
        )
        // The confirmation content is set before bind, so the binder receives a fully filled view
        // model.
        viewModel.message.value = ConfirmationViewModel(
            html = dependencies.getStore().getTermsText(),
            visible = intent.getBooleanExtra(EXTRA_IS_SHOW_ACCEPT_DECLINE_BUTTONS, false),
            accept = AcceptTermsAction(this),
            reject = DeclineTermsAction(this)
        )
        val binding = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Finds EighthContentFactory, registered above. Throws if the key is missing.
        val binder = binderRegistry.bindings[CardStateViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${CardStateViewModel::class.java}, actual ViewModel: $viewModel")
        @Suppress("UNCHECKED_CAST")
        ((binder as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>)
            .bind(lifecycleScope, binding, viewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        binderRegistrations.release()
    }


    companion object {
        /**
         * The stored key text differs from the constant's name. Callers must use this constant
         * rather than a literal.
         */
        const val EXTRA_IS_SHOW_ACCEPT_DECLINE_BUTTONS = "isShowAcceptRejectButtons"
    }
}

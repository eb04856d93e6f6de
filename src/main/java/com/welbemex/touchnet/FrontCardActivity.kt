package com.welbemex.touchnet

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.AccountListViewModel
import com.welbemex.touchnet.content.AccountViewModel
import com.welbemex.touchnet.content.BalanceViewModel
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ContentInfoViewModel
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.DependenciesHolder
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import app.resources3.StringResources

class FrontCardActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    private var alertDialog: AlertDialog? = null

    private var lastError: ApiResult.Failure? = null

    private val dependencies by lazy {
        DependenciesHolder.getDependencies(application as KurogoApplication)
    }

    private val binderRegistry: ViewBindingRegistry by inject()

    @Synchronized
    fun showProgress(message: String) {
        // One dialog is reused, so a later progress event only changes the message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    @Synchronized
    fun showErrorDialog(
        message: String,
        onDismiss: (() -> Unit)? = null,
        configure: (AlertDialog.Builder.() -> Unit)? = null,
    ): AlertDialog {
        // Only one error dialog is kept. Dismissing the previous one runs its dismiss listener, so
        // replacing a card-exists or session dialog also finishes the activity.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(StringResources.ok, null)
            .setOnDismissListener { onDismiss?.invoke() }
            .apply { configure?.invoke(this) }
            .show()
        return alertDialog!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These factories must be in place before the bind below. Binding looks up the screen
        // factory here, and nested view models are presumably resolved through the same registry.
        // Every key added here is removed again in onDestroy.
        binderRegistry.bindings[CardStateViewModel::class.java] =
            FrontCardScreenBinderFactory
        binderRegistry.bindings[AccountViewModel::class.java] =
            AccountBinderFactory
        binderRegistry.bindings[AccountContentViewModel::class.java] =
            AccountContentBinderFactory
        binderRegistry.bindings[AccountListViewModel::class.java] =
            AccountListBinderFactory
        binderRegistry.bindings[BalanceViewModel::class.java] =
            BalanceBinderFactory
        binderRegistry.bindings[ContentInfoViewModel::class.java] =
            ContentInfoBinderFactory
        val cardStateViewModel = CardStateViewModel()
        val binding = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This lookup only fails if the registry entry was removed between the put above and this
        // line.
        val binder = binderRegistry.bindings[CardStateViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${CardStateViewModel::class.java}, actual ViewModel: $cardStateViewModel")
        (binder() as ViewBindingHandler)
            .bind(lifecycleScope, binding, cardStateViewModel)

        // The first component of the request is not needed here. Events drive the dialogs, and
        // screenState feeds the account view below.
        val (_, events, screenState) = dependencies.buildRequest(this, cardStateViewModel)

        events.onEach { state ->
            when (state) {
                is ApiResult.ProvisionStarted ->
                    showProgress(getString(R.string.provision_started_message))
                is ApiResult.DetailsStarted ->
                    showProgress(getString(R.string.details_started_message))
                is ApiResult.RemovingCard ->
                    showProgress(getString(R.string.removing_card_message))
                is ApiResult.Finished -> {
                    // Finished only hides progress. Any error dialog stays up.
                    progressDialog?.dismiss()
                }
                is ApiResult.CardRemoved -> {
                    progressDialog?.dismiss()
                    // The stored terms acceptance is cleared before leaving for TouchNetActivity,
                    // once the card is removed.
                    dependencies.getSettings().preferences().edit {
                        remove("isTermsAccepted")
                    }
                    startActivity(Intent(this, TouchNetActivity::class.java))
                    finish()
                }
                is ApiResult.SessionError -> {
                    progressDialog?.dismiss()
                    // configure runs after the builder's own dismiss listener and replaces it, so
                    // dismissing this dialog always finishes the activity.
                    showErrorDialog(
                        message = getString(R.string.session_error_message),
                        onDismiss = null,
                        configure = { setOnDismissListener { finish() } },
                    )
                }
                is ApiResult.Failure -> {
                    progressDialog?.dismiss()
                    // A generic error that follows a "card exists" error is not shown again.
                    if (state.errorCode == "-9999" &&
                        setOf("-2402", "-2404").contains(lastError?.errorCode)
                    ) {
                        return@onEach
                    }
                    // Only failures that get shown are recorded. A suppressed -9999 leaves
                    // lastError as it was, so later -9999 results stay hidden too.
                    lastError = state
                    // The card-exists dialog cannot be cancelled, and dismissing it closes the
                    // screen.
                    if (setOf("-2402", "-2404").contains(lastError?.errorCode)) {
                        showErrorDialog(
                            message = getString(
                                R.string.error_message_card_exists_format,
                                dependencies.getStore().getCardName()
                            ),
                            onDismiss = { finish() },
                            configure = { setCancelable(false) },
                        )
                    } else {
                        showErrorDialog(
                            getString(
                                R.string.error_message_format,
                                state.message,
                                state.errorCode,
                            ),
                            null,
                            null,
                        )
                    }
                }

                else -> {
                    // Do nothing.
                }
            }
        }.launchIn(lifecycleScope)

        val clickHandler = TransactionHistoryReference(screenState.externalContentClickHandler)
        screenState.screenViewModel.message.value = AccountViewModel(
            screenState.resourceProvider,
            screenState.account,
            screenState.accountsProvider,
            clickHandler,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        binderRegistry.apply {
            bindings.remove(CardStateViewModel::class.java)
            bindings.remove(AccountViewModel::class.java)
            bindings.remove(AccountContentViewModel::class.java)
            bindings.remove(AccountListViewModel::class.java)
            bindings.remove(BalanceViewModel::class.java)
            bindings.remove(ContentInfoViewModel::class.java)
        }
    }
}

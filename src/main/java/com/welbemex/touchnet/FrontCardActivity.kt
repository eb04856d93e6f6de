/*
 * Sets up a card screen. It registers view-binding factories for several view model types,
 * inflates the shared screen layout, and binds a new CardStateViewModel through the factory it
 * registered for that type. It then gets an event flow and screen state from
 * dependencies.buildRequest. The events drive a progress dialog and error dialogs while the
 * lifecycle scope is active, and the screen state supplies the AccountViewModel placed in the view
 * model's message. When a card is removed, the stored terms flag is cleared and TouchNetActivity
 * is started.
 */
package com.welbemex.touchnet

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.content.AccountContentViewModel
import com.welbemex.touchnet.content.AccountListViewModel
import com.welbemex.touchnet.content.AccountViewModel
import com.welbemex.touchnet.content.BalanceViewModel
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ContentInfoViewModel
import com.welbemex.touchnet.content.ContentInfoViewBinder
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.DependenciesHolder
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import app.resources3.StringResources

class FrontCardActivity : HostActivity() {
    /**
     * Created on the first showProgress call and reused after that. Every terminal event
     * (Finished, CardRemoved, SessionError, Error) dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    private var alertDialog: AlertDialog? = null

    /**
     * The last Error event that was not skipped. The next Error event reads it to decide whether a
     * "-9999" is shown.
     */
    private var lastError: ApiResult.Error? = null

    /**
     * Resolved on first use in onCreate. The cast fails if the application is not a
     * KurogoApplication.
     */
    val dependencies by lazy {
        DependenciesHolder.getDependencies(application as KurogoApplication)
    }

    private val binderRegistry: ViewBindingRegistry by inject()
    private val binderRegistrations = BinderRegistrations { binderRegistry }

    @Synchronized
    fun showProgress(message: String) {
        // Reusing one dialog means back-to-back start events only change its message. They do not
        // stack new dialogs.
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
        // Only one error dialog exists at a time. Dismissing the old one fires its dismiss
        // listener, so replacing a card-exists dialog also finishes the activity.
        alertDialog?.dismiss()
        // configure runs after the defaults, so it can override them. The SessionError branch uses
        // this to replace the dismiss listener.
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
        // Every key added here is released again in onDestroy.
        binderRegistrations[CardStateViewModel::class.java] =
            FirstContentFactory
        binderRegistrations[AccountViewModel::class.java] =
            NinthContentFactory
        binderRegistrations[AccountContentViewModel::class.java] =
            TenthContentFactory
        binderRegistrations[AccountListViewModel::class.java] =
            EleventhContentFactory
        binderRegistrations[BalanceViewModel::class.java] =
            TwelfthContentFactory
        binderRegistrations[ContentInfoViewModel::class.java] =
            { ContentInfoViewBinder() }
        val cardStateViewModel = CardStateViewModel()
        val binding = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Finds FirstContentFactory, which was put above. Throws if the key is missing.
        val binder = binderRegistry.bindings[CardStateViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${CardStateViewModel::class.java}, actual ViewModel: $cardStateViewModel")
        // The registry stores no-argument factories as untyped values. A factory that returns
        // another type fails here with a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        ((binder as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>)
            .bind(lifecycleScope, binding, cardStateViewModel)

        // Only the events flow and the screen state are used. The first component is ignored.
        val (_, events, screenState) = dependencies.buildRequest(this, cardStateViewModel)

        // The collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        events.onEach { state ->
            when (state) {
                is ApiResult.ProvisionStarted ->
                    showProgress(getString(TouchnetStrings.provision_started_message))
                is ApiResult.DetailsStarted ->
                    showProgress(getString(TouchnetStrings.details_started_message))
                is ApiResult.RemovingCard ->
                    showProgress(getString(TouchnetStrings.removing_card_message))
                is ApiResult.Finished -> {
                    progressDialog?.dismiss()
                }
                is ApiResult.CardRemoved -> {
                    progressDialog?.dismiss()
                    // Removing the flag before restarting TouchNetActivity means terms acceptance
                    // is asked for again. finish() keeps this screen off the back stack.
                    dependencies.getSettings().getSharedPreferences().edit {
                        remove("isTermsAccepted")
                    }
                    startActivity(Intent(this, TouchNetActivity::class.java))
                    finish()
                }
                is ApiResult.SessionError -> {
                    progressDialog?.dismiss()
                    showErrorDialog(
                        message = getString(TouchnetStrings.session_error_message),
                        onDismiss = null,
                        configure = { setOnDismissListener { finish() } },
                    )
                }
                is ApiResult.Error -> {
                    progressDialog?.dismiss()
                    // A generic error that follows a "card exists" error is not shown again.
                    if (state.errorCode == "-9999" &&
                        setOf("-2402", "-2404").contains(lastError?.errorCode)
                    ) {
                        return@onEach
                    }
                    // lastError is set before the check below, so that check tests the current
                    // event's code.
                    lastError = state
                    if (setOf("-2402", "-2404").contains(lastError?.errorCode)) {
                        // The dialog cannot be cancelled, and any dismissal finishes the activity.
                        showErrorDialog(
                            message = getString(
                                TouchnetStrings.error_message_card_exists_format,
                                dependencies.getStore().cardName
                            ),
                            onDismiss = { finish() },
                            configure = { setCancelable(false); CardExistsDialogLambda(this@FrontCardActivity)(this) },
                        )
                    } else {
                        // All other errors show the message and code. Closing this dialog leaves
                        // the screen open.
                        showErrorDialog(
                            getString(
                                TouchnetStrings.error_message_format,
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

        // The screen state's external click handler is wrapped before it is passed to the account
        // view model.
        val clickHandler = TransactionHistoryReference(screenState.externalContentClickHandler)
        screenState.screenViewModel.message.value = AccountViewModel(
            screenState.resourceProvider,
            screenState.account,
            screenState.createAccountUserViewModel,
            clickHandler,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the factories registered in onCreate from the shared registry.
        binderRegistrations.release()
    }
}

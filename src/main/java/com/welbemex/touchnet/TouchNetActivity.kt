/*
 * Hosts the NFC card screen. On each resume it checks the NFC adapter; with NFC on, it fetches the
 * card's provision status under a 30-second limit and maps the result to one ProvisionUi. It then
 * invokes that UI, which shows a dialog, shows the add-card view or opens another activity.
 * onCreate must run first: it registers view binders, resets the shared dependencies on a fresh
 * launch, builds screenViewModel and binds it to the inflated layout, and AddCardUi later writes
 * into that view model. Dialogs whose dismissal calls refreshNfcState loop back into the same
 * check, and the terms screen replies through onActivityResult.
 */
package com.welbemex.touchnet

import app.binding.ExecuteAction
import android.app.ProgressDialog
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.ProvisionStatus
import com.welbemex.touchnet.content.AddCardViewModel
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ScreenBinder
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import com.welbemex.touchnet.dependencies.AppDependencies2
import com.welbemex.touchnet.dependencies.DependenciesHolder
import app.resources3.StringResources
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import welbemex.kurogo.activity.SearchableActivity
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import kotlin.LazyThreadSafetyMode

class TouchNetActivity : SearchableActivity() {
    /**
     * Set in onCreate before the first onResume, so it is ready when checkProvisionStatus passes
     * it to AddCardUi.
     */
    lateinit var screenViewModel: CardStateViewModel
    /**
     * Holds the dialog last shown by refreshNfcState or by the timeout path; refreshNfcState
     * dismisses it first, so a recheck does not leave the old dialog on screen.
     */
    var activeDialog: AlertDialog? = null

    /**
     * Bindings added in onCreate are released in onDestroy so the registry does not keep this
     * screen's binders after it is gone.
     */
    private val viewBinderRegistry: ViewBindingRegistry by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        BinderProviderLazyInit(this)
    )
    private val binderRegistrations = BinderRegistrations { viewBinderRegistry }

    /**
     * Each outcome of the provision check is a no-argument action plus a name;
     * checkProvisionStatus returns one and refreshNfcState runs it.
     */
    interface ProvisionUi : () -> Unit {
        val uiName: String
    }

    class SuspendedByUserUi(
        val activity: TouchNetActivity
    ) : ProvisionUi {
        override val uiName: String = "ShowSuspendedByUserUi"
        override fun invoke() {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(TouchnetStrings.card_suspended_by_user_message)
            builder.setPositiveButton(StringResources.ok, null)
            // Dismissing re-runs the NFC and provision check, so the screen updates once the card
            // state changes.
            builder.setOnDismissListener { activity.refreshNfcState() }
            builder.show()
        }
    }

    class SuspendedByAdminUi(
        val activity: TouchNetActivity,
        val message: String
    ) : ProvisionUi {
        override val uiName: String = "ShowSuspendedByAdminUi"
        override fun invoke() {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setPositiveButton(StringResources.ok, null)
            // Here any dismissal, by button or otherwise, finishes the activity instead of
            // checking again.
            builder.setOnDismissListener { activity.finish() }
            builder.show()
        }
    }

    class UnknownCardStateUi(
        val activity: TouchNetActivity,
        val provisionEvent: Flow<ApiResult>,
        val onCardRemove: () -> Unit
    ) : ProvisionUi {
        override val uiName: String = "ShowUnknownCardStateUi"
        override fun invoke() {
            val progressDialog = ProgressDialog(activity)
            progressDialog.isIndeterminate = true
            // The user cannot dismiss this dialog; it is handed to the coroutine launched below,
            // together with this object.
            progressDialog.setCancelable(false)
            progressDialog.setMessage(activity.getString(TouchnetStrings.unknown_state_removing_card))
            progressDialog.setCancelable(false)
            progressDialog.show()
            activity.lifecycleScope.launch {
                StartupLoadCoroutine(this@UnknownCardStateUi, progressDialog).run()
            }
            // Called right after the launch without waiting for the coroutine, which runs in the
            // activity's lifecycleScope and is cancelled with it.
            activity.getDependencies().getRepository().accountDetails.removeCard()
        }
    }

    class AddCardUi(
        val screenViewModel: CardStateViewModel,
        val cardName: String,
        val showTermsAndConditionsUi: TermsAndConditionsUi
    ) : ProvisionUi {
        override val uiName: String = "ShowAddCardUi"
        override fun invoke() {
            // Setting the message shows the add-card view; the finisher receives this object,
            // including its terms UI.
            screenViewModel.message.value = AddCardViewModel(cardName, TouchNetStateCallAction(this))
        }
    }

    class FrontCardUi(
        val activity: TouchNetActivity
    ) : ProvisionUi {
        override val uiName: String = "ShowFrontCardUi"
        override fun invoke() {
            // Finishing after the start removes this screen, so back from the front card does not
            // return here.
            activity.startActivity(Intent(activity, FrontCardActivity::class.java))
            activity.finish()
        }
    }

    class TermsAndConditionsUi(
        val activity: TouchNetActivity
    ) : ProvisionUi {
        override val uiName: String = "ShowTermsAndConditionsUi"
        override fun invoke() {
            val intentToShowTerm = Intent(activity, TermsAndConditionsActivity::class.java)
            // Asks the terms screen for accept and reject buttons; its reply arrives in
            // onActivityResult under SHOW_TERMS_AND_CONDITIONS.
            intentToShowTerm.putExtra(TERMS_ACCEPT_REJECT_FLAG, true)
            activity.startActivityForResult(intentToShowTerm, SHOW_TERMS_AND_CONDITIONS)
        }
    }

    /**
     * Shows a blocking progress dialog while the status is fetched, then maps the status to the UI
     * to run. It returns null only on timeout, after showing its own error dialog; any other
     * exception propagates to the caller.
     */
    suspend fun checkProvisionStatus(
        activity: TouchNetActivity
    ): ProvisionUi? = with(activity) {
        val progressDialog = ProgressDialog(this)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(TouchnetStrings.checking_provision_status_message))
        progressDialog.show()
        val status = try {
            fetchProvisionStatus()
        } catch (t: TimeoutCancellationException) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(TouchnetStrings.checking_provision_status_timeout_error_message)
            builder.setPositiveButton(StringResources.ok, null)
            builder.setOnDismissListener {
                activity.refreshNfcState()
            }
            activeDialog = builder.show()
            return@with null
        } finally {
            // Runs on every exit from the try, so the progress dialog is closed on success, on
            // timeout and on failure.
            progressDialog.dismiss()
        }

        when (status) {
            ProvisionStatus.ACTIVE -> {
                // An empty accountId gives null here.
                val cardName =
                    getDependencies().getRepository().accountDetails.accountId.firstOrNull()
                // loadProvision can also return null; if accountId gives null too, the check below
                // compares null with null and nothing is cleared. A card named A against a stored
                // B clears the stored provision.
                val provision = getDependencies().accountStore.loadProvision()
                // A different card than the stored provision invalidates the stored state
                if (cardName != provision?.accountId) {
                    getDependencies().accountStore.clearProvision()
                }
                FrontCardUi(this)
            }
            ProvisionStatus.SUSPENDED_BY_USER -> {
                SuspendedByUserUi(this)
            }
            ProvisionStatus.SUSPENDED_BY_ADMIN -> {
                // A stored account message wins; the default admin-suspension text is used only
                // when it is null.
                var message = getDependencies().getSettings().getAccountMessage()
                if (message == null) {
                    message = getString(TouchnetStrings.card_suspended_by_admin_message)
                }
                SuspendedByAdminUi(this, message)
            }
            ProvisionStatus.REMOVED -> {
                // The old provision is dropped before the terms screen, which leads on to the
                // front card only when the terms are accepted.
                getDependencies().accountStore.clearProvision()
                TermsAndConditionsUi(this)
            }
            ProvisionStatus.UNKNOWN -> {
                // The provisionState flow is passed along with a TouchNetReloadAction as the
                // onCardRemove callback.
                val account = getDependencies().getRepository().provisionState
                UnknownCardStateUi(this, account, TouchNetReloadAction(this))
            }
            else -> {
                // Reached for a null status, which fetchProvisionStatus returns when no provision
                // is stored, and for any status not listed above.
                AddCardUi(
                    screenViewModel,
                    getDependencies().getStore().cardName,
                    TermsAndConditionsUi(this)
                )
            }
        }
    }

    /**
     * Returns null at once when no provision is stored. Otherwise it runs ModelStateFirstCoroutine
     * under a 30000 ms limit, after which withTimeout throws TimeoutCancellationException for
     * checkProvisionStatus to catch.
     */
    suspend fun fetchProvisionStatus(): ProvisionStatus? {
        //No provision status when device is not provisioned
        val provision = getDependencies().accountStore.loadProvision()
        return if (provision != null) {
            withTimeout(30000L) {
                ModelStateFirstCoroutine(this@TouchNetActivity).run()
            }
        } else {
            null
        }
    }

    /**
     * Looks up DependenciesHolder on every call instead of caching, so callers get whatever
     * instance the holder gives at that moment.
     */
    fun getDependencies(): AppDependencies2 {
        return DependenciesHolder
            .getDependencies(application as KurogoApplication)
    }

    /**
     * Picks one of three paths. With NFC present and on, it runs the provision check and its UI.
     * With NFC present but off, it offers to close or to open the NFC settings. With no NFC, it
     * shows a dialog that closes the screen. onResume calls this, so returning from the settings
     * screen checks again.
     */
    fun refreshNfcState() {
        activeDialog?.dismiss()
        // getDefaultAdapter returns null on devices without NFC; that case and the disabled case
        // are split again in the else branch.
        if (NfcAdapter.getDefaultAdapter(this) != null &&
            NfcAdapter.getDefaultAdapter(this)?.isEnabled == true
        ) {
            lifecycleScope.launch {
                // A null result comes from a timeout, so nothing is invoked; that path has already
                // shown its own dialog.
                checkProvisionStatus(this@TouchNetActivity)?.invoke()
            }
        } else {
            if (NfcAdapter.getDefaultAdapter(this) != null) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(TouchnetStrings.nfc_disabled_message)
                builder.setPositiveButton(StringResources.ok) { _, _ ->
                    finish()
                }
                builder.setNegativeButton(TouchnetStrings.nfc_enable_action) { _, _ ->
                    this@TouchNetActivity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                }
                activeDialog = builder.show()
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(TouchnetStrings.nfc_unavailble_message)
                builder.setPositiveButton(StringResources.ok, null)
                builder.setOnDismissListener {
                    finish()
                }
                activeDialog = builder.show()
            }
        }
    }

    /**
     * Only the terms request is handled. An accepted result opens the front card and closes this
     * screen. A rejection, a cancel or a missing intent reads as false and leaves the screen open
     * with a notice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == SHOW_TERMS_AND_CONDITIONS) {
            if (intent?.getBooleanExtra(TERMS_ACCEPTED_FLAG, false) == true) {
                startActivity(Intent(this, FrontCardActivity::class.java))
                finish()
            } else {
                val alert = AlertDialog.Builder(this)
                alert.setMessage(TouchnetStrings.terms_and_conditions_required_message)
                alert.setPositiveButton(StringResources.ok, null)
                alert.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registrations must come before the lookup below, which throws when the view model's
        // class has no binder.
        binderRegistrations[CardStateViewModel::class.java] = {
            ScreenBinder()
        }
        binderRegistrations[AddCardViewModel::class.java] = ContentSupplierLambda
        // The authority is read before the release, so its fallback comes from the dependencies in
        // place at that moment and is then written into the ones used afterwards.
        val authority = intent.extras?.getString(TOUCHNET_AUTHORITY)
            ?: getDependencies().authority
        // Only a launch without saved state resets the shared dependencies; a recreation that has
        // saved state keeps them.
        if (savedInstanceState == null) {
            releaseDependencies()
        }
        getDependencies().authority = authority
        screenViewModel = CardStateViewModel().apply {
            status.value = getDependencies()
                .fetchResource(getDependencies().getStore().cardName,
                    ExecuteAction {
                        finish()
                    })
        }
        val conatentView = TouchnetScreenBinding.inflate(layoutInflater)
        setContentView(conatentView.root)
        val viewModelClass = screenViewModel.javaClass
        // The binder is found by the view model's runtime class, here the CardStateViewModel
        // registration made above.
        val binderFactory = viewBinderRegistry.bindings[viewModelClass]
            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $screenViewModel")
        @Suppress("UNCHECKED_CAST")
        val binder = (binderFactory as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>
        binder.bind(lifecycleScope, conatentView, screenViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this screen's binders from the shared registry.
        binderRegistrations.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after the NFC settings or the terms
        // screen, so the state is checked each time.
        refreshNfcState()
    }

    /**
     * Cancels the old scope's coroutines and then clears the holder, both while holding the lock
     * on DependenciesHolder.
     */
    internal fun releaseDependencies() {
        synchronized(DependenciesHolder) {
            DependenciesHolder.dependencies?.scope?.cancel()
            DependenciesHolder.dependencies = null
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult. The two flags are extras exchanged with the
         * terms screen, and TOUCHNET_AUTHORITY is the optional intent extra read in onCreate.
         */
        const val SHOW_TERMS_AND_CONDITIONS = 6200
        const val TERMS_ACCEPT_REJECT_FLAG = "isShowAcceptRejectButtons"
        const val TERMS_ACCEPTED_FLAG = "isAccepted"
        const val TOUCHNET_AUTHORITY = "authority"
    }
}

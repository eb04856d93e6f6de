/*
 * Binds a CardStateViewModel holding a ConfirmationViewModel through ScreenBinder into an inflated
 * TouchnetScreenBinding, then checks the terms web view and the decline button. It also checks
 * that releasing the terms registrations restores the earlier binding. Two BinderRegistrations
 * share one ViewBindingRegistry taken from Koin: the first maps the card state to
 * FirstContentFactory, and the second overrides that entry and adds the confirmation factory. The
 * binder works on a Main-dispatcher scope, so the main looper is idled after binding and after the
 * click.
 */
package com.welbemex.touchnet

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.welbemex.touchnet.content.CardStateViewModel
import com.welbemex.touchnet.content.ConfirmationViewModel
import com.welbemex.touchnet.content.ScreenBinder
import com.welbemex.touchnet.databinding.TouchnetScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

/**
 * The terms screen as TermsAndConditionsActivity binds it (the activity itself waits for the
 * manifest and the app's start): the card screen binder shows the terms with their buttons, and
 * declining runs the decline action. Closing the screen gives the screen below its binder back.
 */
@RunWith(RobolectricTestRunner::class)
class TermsScreenTest {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings; tearDown cancels the
     * scope so collectors the binder launched do not outlive the test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
    }

    @Test
    fun theTermsShowWholeAndDecliningRunsTheDeclineAction() {
        // Koin's global context supplies the registry that both BinderRegistrations resolve
        // through their lambdas.
        startKoin { modules(module { single { ViewBindingRegistry() } }) }
        val registry = GlobalContext.get().get<ViewBindingRegistry>()
        val below = BinderRegistrations { registry }
        below[CardStateViewModel::class.java] = FirstContentFactory
        val terms = BinderRegistrations { registry }
        // Registered after below, so this entry is the one in effect for CardStateViewModel until
        // terms is released.
        terms[CardStateViewModel::class.java] = EighthContentFactory
        terms[ConfirmationViewModel::class.java] = SecondContentFactory

        var declined = false
        val screen = CardStateViewModel()
        // The last two arguments are the accept and decline callbacks, and only the decline
        // callback sets the flag. The assertion below compares the loaded HTML character for
        // character, % and # included.
        screen.message.value = ConfirmationViewModel("<p>100% of fees #1</p>", true, {}, { declined = true })
        val binding = TouchnetScreenBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        ScreenBinder().bind(scope, binding, screen)
        shadowOf(Looper.getMainLooper()).idle()
        val page = binding.contentContainer.findViewById<WebView>(TouchnetIds.terms_and_conditions_web_view)!!
        assertEquals("<p>100% of fees #1</p>", shadowOf(page).lastLoadDataWithBaseURL?.data)

        val decline = binding.contentContainer.findViewById<View>(TouchnetIds.terms_and_conditions_reject_action)!!
        assertEquals(View.VISIBLE, decline.visibility)
        decline.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(declined)

        // Releasing removes this set's registrations, so the registry again holds the factory that
        // below registered.
        terms.release()
        assertSame(FirstContentFactory, registry.bindings[CardStateViewModel::class.java])
    }
}

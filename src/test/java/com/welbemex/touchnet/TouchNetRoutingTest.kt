/*
 * Runs the card's activities under Robolectric with the manifest's KurogoApplication, against a
 * CardServer on port 8091 and a content server rule shared by the whole class. setUp installs the
 * in-memory keystore, turns NFC on and stores user attributes for the authority campus that give
 * account 1001. tearDown stops the server and resets the global holders (dependencies, Glide,
 * Koin, app controller), so the next test builds them anew. Tests open TouchNetActivity either
 * directly with the authority extra or by tapping a card link on the app's page, adding a card
 * first where needed. They then follow started activities, dialogs and views, polling with
 * awaitTrue because replies and layout arrive on later looper turns.
 */
package com.welbemex.touchnet

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.AppContainer
import app.ui.AppControllerHolder
import cardserver.CardServer
import com.welbemex.touchnet.dependencies.DependenciesHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.application.ContentServerRule
import welbemex.kurogo.application.allViews
import welbemex.kurogo.application.findWebView
import welbemex.kurogo.application.launch
import welbemex.kurogo.application.tap
import java.io.File

/**
 * TouchNetActivity as the app starts it (the manifest's application, NFC on), against the stand-in
 * card server on the manifest's TouchNetApiBaseUrl; account 1001 comes from the user attributes of
 * the authority "campus".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class TouchNetRoutingTest {
    private val app = RuntimeEnvironment.getApplication() as KurogoApplication
    /**
     * A var because some tests stop this server and start another on the same port over their own
     * data; tearDown stops whichever one is current.
     */
    private var server = CardServer(File("stubs/cardserver/data"), 8091)

    /**
     * Holds the per-test data folders for those servers; JUnit deletes it after each test.
     */
    @get:Rule val folder = TemporaryFolder()

    @Before
    fun setUp() {
        TestKeyStoreProvider.install()
        // NFC is reported both present and enabled, through the package manager and the default
        // adapter.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // commit() writes synchronously, so the attribute is in place before any activity reads
        // it; touchNetAccountID names 1001, the account in the server's data.
        AppConfig.getGlobalPrefs().edit().putString("user-attributes-campus", """{"touchNetAccountID":"1001"}""").commit()
    }

    @After
    fun tearDown() {
        server.stop()
        // Cancels the scope of the dependencies the activities created and clears the holder, so
        // the next test does not reuse them.
        DependenciesHolder.dependencies?.scope?.cancel()
        DependenciesHolder.dependencies = null
        // Glide keeps the first test's application otherwise
        com.bumptech.glide.Glide.tearDown()
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun withoutAStoredCardAddingOneShowsTheTerms() {
        val activity = open()
        // With no stored provision the activity offers the add button; awaitView waits until it is
        // shown.
        val add = awaitView(activity, TouchnetIds.add_card_action)
        add.performClick()
        val terms = awaitStarted(activity)
        assertEquals(TermsAndConditionsActivity::class.java.name, terms.intent.component!!.className)
        assertEquals(TouchNetActivity.SHOW_TERMS_AND_CONDITIONS, terms.requestCode)
    }

    @Test
    fun declinedTermsShowThatTheyAreRequired() {
        val activity = open()
        awaitView(activity, TouchnetIds.add_card_action).performClick()
        val terms = awaitStarted(activity)
        // Delivers the terms result with the accepted flag false, as a decline would; the activity
        // must show the required message and stay open.
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, Intent().putExtra(TouchNetActivity.TERMS_ACCEPTED_FLAG, false))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(TouchnetStrings.terms_and_conditions_required_message), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun acceptedTermsOpenTheFrontCard() {
        val activity = open()
        awaitView(activity, TouchnetIds.add_card_action).performClick()
        val request = awaitStarted(activity)
        // The terms activity is built from the very intent the card activity requested, so its
        // result can go back through request.intent.
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java, request.intent).setup().get()
        awaitView(terms, TouchnetIds.terms_and_conditions_accept_action).performClick()
        assertTrue(terms.isFinishing)

        shadowOf(activity).receiveResult(request.intent, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
        assertEquals(FrontCardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anActiveStoredCardOpensTheFrontCard() {
        // addCard provisions through the shared dependencies first, so open() finds an active
        // stored card and routes straight to the front card.
        addCard()

        val activity = open()
        val front = awaitStarted(activity)
        assertEquals(FrontCardActivity::class.java.name, front.intent.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFrontCardShowsNameIdPhotoAndEveryPlan() {
        // Other card data: a longer name, eight plans, a photo larger than the screen, a category (without one the header hides the name)
        val data = folder.newFolder()
        // Only operator.json comes from the shared data; accounts.json and the photo are written
        // here.
        File("stubs/cardserver/data/operator.json").copyTo(File(data, "operator.json"))
        // Eight meal plans whose number, remaining count and priority run from 1 to 8, each titled
        // Plan n of a longer name, so eight rows have to be laid out.
        val plans = (1..8).joinToString(",") { """{"PlanNumber":"$it","PlanName":"Plan $it of a longer name","PlanType":1,"PlanTypeName":"Block","Remaining":"$it","PlanIssuedDate":"2024-08-20","Priority":$it}""" }
        File(data, "accounts.json").writeText("""[{"AccountID":"1001","FirstName":"Maximiliana","LastName":"Vandenberghe-Castellanos","Photo":"photo.png","Category":"Staff","MealPlans":[$plans]}]""")
        // A blank 1600x2400 PNG written with ImageIO, larger than the screen, so the photo has to
        // be scaled into its place.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(1600, 2400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(data, "photo.png"))
        // The class's server is stopped first so the new one can bind port 8091 over this folder.
        server.stop()
        server = CardServer(data, 8091)
        val front = frontCardOfAnActiveCard(::open)
        // A row is a text view starting with Plan that has been laid out (height above 0); the
        // lambda re-reads the views on every poll.
        val rows = { allViews(front.window.decorView).filter { (it as? android.widget.TextView)?.text?.startsWith("Plan ") == true && it.height > 0 } }
        awaitTrue { front.findViewById<android.widget.ImageView>(TouchnetIds.barcode)?.drawable != null && rows().size == 8 }
        // Toolbar, photo, name and id each in a place of their own on the screen
        val screen = android.graphics.Rect(0, 0, front.window.decorView.width, front.window.decorView.height)
        val places = listOf(TouchnetIds.toolbar_container, TouchnetIds.barcode, TouchnetIds.account_name, TouchnetIds.account_id).map { id ->
            val view = front.findViewById<View>(id)!!
            // getLocationOnScreen fills in x and y, and the view's size completes the rect, which
            // must be non-empty and inside the screen.
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height).also { assertTrue(screen.contains(it) && !it.isEmpty) }
        }
        // No two distinct places may intersect; with four rects that makes twelve ordered checks.
        assertTrue(places.indices.all { i -> places.indices.all { j -> i == j || !android.graphics.Rect.intersects(places[i], places[j]) } })
        // The name shows as last name, a comma, then first name.
        assertEquals(listOf("Vandenberghe-Castellanos, Maximiliana", "1001"),
            listOf(TouchnetIds.account_name, TouchnetIds.account_id).map { front.findViewById<android.widget.TextView>(it)!!.text.toString() })
    }

    @Test
    fun theFrontCardListsTheAccountsBalancesAndItsCategorySetsTheHeader() {
        // Other card data: three balances of its own, the category "student" with its card images
        val data = folder.newFolder()
        File("stubs/cardserver/data").copyRecursively(data)
        // mapIndexed gives BalanceIDs 1 to 3. The list's toString joins the objects as [a, b, c],
        // which is already a JSON array when put into accounts.json.
        val balances = listOf("Meal Money" to 12.5, "Laundry" to 3.0, "Print Credit" to 0.75)
            .mapIndexed { i, (name, amount) -> """{"BalanceID":${i + 1},"BalanceName":"$name","BalanceAmount":$amount,"CurrencyCode":"EUR"}""" }
        File(data, "accounts.json").writeText("""[{"AccountID":"1001","FirstName":"Grace","LastName":"Hopper","Photo":"photo-1001.png","Category":"Student","Balances":$balances,"MealPlans":[]}]""")
        server.stop()
        server = CardServer(data, 8091)

        val front = frontCardOfAnActiveCard(::openFromThePage)
        // Amounts show as the Double's text plus the currency code, so 3.0 appears as 3.0 EUR and
        // 0.75 as 0.75 EUR.
        awaitTrue { texts(front.window.decorView).containsAll(listOf("Account Balances", "Meal Money", "12.5 EUR", "Laundry", "3.0 EUR", "Print Credit", "0.75 EUR")) }
        // The category's colours (touchnet_colors_json) and images (logo.png, strip.png)
        val name = front.findViewById<android.widget.TextView>(TouchnetIds.account_name)!!
        awaitTrue { listOf(TouchnetIds.account_logo, TouchnetIds.header_strip).all { front.findViewById<android.widget.ImageView>(it)!!.drawable != null } }
        // The expected text and background colours are the ones configured for the student
        // category.
        assertEquals(android.graphics.Color.parseColor("#FFFFFF"), name.currentTextColor)
        assertEquals(android.graphics.Color.parseColor("#1A3D6D"), (name.background as android.graphics.drawable.ColorDrawable).color)
    }

    @Test
    fun transactionHistoryOpensItsPageInTheModal() {
        // Opened from the page, so the app's main screen and its AppContainer exist to present the
        // history page.
        val front = frontCardOfAnActiveCard(::openFromThePage)
        awaitView(front, TouchnetIds.transaction_history_action).performClick()
        // The app controller is the AppContainer that the launched main screen set up; its content
        // presenter holds the modal fragment whose web view shows the page.
        val presenter = (AppControllerHolder.instance as AppContainer).contentPresenter
        awaitTrue { presenter.activeFragment?.view?.let { pageOf(it) }?.contains("Your campus card transactions") == true }
    }

    @Test
    fun manageCardOpensItsPageInTheApp() {
        val front = frontCardOfAnActiveCard(::openFromThePage)
        var toolbar: androidx.appcompat.widget.Toolbar? = null
        val manage = { toolbar?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == "Manage Card" } } }
        // The assignment inside the condition refreshes toolbar on every poll until the first
        // Toolbar in the window has a Manage Card item.
        awaitTrue { toolbar = allViews(front.window.decorView).filterIsInstance<androidx.appcompat.widget.Toolbar>().firstOrNull(); manage() != null }
        // The toolbar's items all have the id NONE, so the item itself is performed
        (toolbar!!.menu as androidx.appcompat.view.menu.MenuBuilder).performItemAction(manage(), 0)
        awaitTrue { pageOf(mainScreen.window.decorView)?.contains("Report your campus card lost") == true }
    }

    @Test
    fun theCardExistsDialogsHelpOpensItsPage() {
        // The card is on another phone: its pass is active on the server, and this phone stores none
        addCard().accountStore.clearProvision()

        val activity = openFromThePage()
        awaitView(activity, TouchnetIds.add_card_action).performClick()
        val request = awaitStarted(activity)
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java, request.intent).setup().get()
        awaitView(terms, TouchnetIds.terms_and_conditions_accept_action).performClick()
        shadowOf(activity).receiveResult(request.intent, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
        // The front card is built from the started intent and makes its own server calls; its
        // dialog appears later.
        Robolectric.buildActivity(FrontCardActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        var dialog: AlertDialog? = null
        // Waits for a showing AlertDialog whose neutral button is shown, skipping any earlier
        // dialog without one.
        awaitTrue { dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.getButton(DialogInterface.BUTTON_NEUTRAL).isShown }; dialog != null }
        assertEquals("Campus Card is already on another device.", dialog!!.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The neutral button opens the help page in the main screen's web view.
        dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        awaitTrue { pageOf(mainScreen.window.decorView)?.contains("already on another phone") == true }
    }

    @Test
    fun theBackCardShowsNameIdPhotoTheLinksAndRemovesTheCard() {
        // Other card data: a longer name, a photo larger than the screen
        val data = folder.newFolder()
        File("stubs/cardserver/data/operator.json").copyTo(File(data, "operator.json"))
        File(data, "accounts.json").writeText("""[{"AccountID":"1001","FirstName":"Maximiliana","LastName":"Vandenberghe-Castellanos","Photo":"photo.png","MealPlans":[]}]""")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(1600, 2400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(data, "photo.png"))
        server.stop()
        server = CardServer(data, 8091)
        // The front card's overflow item opens the back card
        val front = frontCardOfAnActiveCard(::open)
        // Searches every toolbar's menu for the back card item, whichever toolbar holds it.
        val item = { allViews(front.window.decorView).filterIsInstance<androidx.appcompat.widget.Toolbar>().firstNotNullOfOrNull { t -> (0 until t.menu.size()).map { t.menu.getItem(it) }.firstOrNull { it.title == "View Back of Campus Card" } } }
        awaitTrue { item() != null }
        (item() as androidx.appcompat.view.menu.MenuItemImpl).invoke()
        // visible() attaches the window, so views are laid out and isShown and their sizes mean
        // something.
        val back = Robolectric.buildActivity(BackCardActivity::class.java, shadowOf(front).nextStartedActivity).setup().visible().get()
        // Finds a shown, laid-out text view with exactly this text, or null when there is none.
        val shown = { text: String -> allViews(back.window.decorView).firstOrNull { (it as? android.widget.TextView)?.text == text && it.isShown && it.height > 0 } }
        val remove = back.findViewById<View>(TouchnetIds.remove_card_action)!!
        awaitTrue {
            back.findViewById<android.widget.ImageView>(TouchnetIds.barcode)?.drawable != null && remove.isShown && remove.height > 0 &&
                listOf("cardoffice@example.edu", "+1 555 0100", "Privacy Policy").all { shown(it) != null }
        }
        // Name, id and photo each in a place of their own, as are the email row's icon, title and subtitle
        val apart = { views: List<View> ->
            val places = views.map { view -> IntArray(2).also { view.getLocationOnScreen(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) } }
            places.all { !it.isEmpty } && places.indices.all { i -> places.indices.all { j -> i == j || !android.graphics.Rect.intersects(places[i], places[j]) } }
        }
        assertTrue(apart(listOf(TouchnetIds.account_name, TouchnetIds.account_id, TouchnetIds.barcode).map { back.findViewById(it)!! }))
        assertEquals(listOf("Vandenberghe-Castellanos, Maximiliana", "1001"),
            listOf(TouchnetIds.account_name, TouchnetIds.account_id).map { back.findViewById<android.widget.TextView>(it)!!.text.toString() })
        // Walks up from the email text to the first ancestor that has a click listener, which is
        // the row itself.
        val row = generateSequence(shown("cardoffice@example.edu")) { it.parent as? View }.first { it.hasOnClickListeners() }
        assertTrue(apart(listOf(TouchnetIds.provisioned_line_item_icon, TouchnetIds.provisioned_line_item_title, TouchnetIds.provisioned_line_item_subtitle).map { row.findViewById(it)!! }))
        // A tap on the email row writes to the Card Office
        row.performClick()
        var mail: Intent? = null
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent carries
        // its target.
        awaitTrue { shadowOf(back).nextStartedActivity?.also { mail = it.getParcelableExtra(Intent.EXTRA_INTENT) } != null }
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:cardoffice@example.edu"), listOf(mail!!.action, mail!!.dataString))

        remove.performClick()
        // Removal is complete only when the server marks the pass removed and the stored provision
        // is gone.
        awaitTrue { server.passStatus("1001") == "removed" && DependenciesHolder.getDependencies(app).accountStore.loadProvision() == null }
    }

    /**
     * Collects the text of every shown TextView in the tree, depth-first in child order; a
     * ViewGroup contributes only its children's texts.
     */
    private fun texts(view: View): List<String> =
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? android.widget.TextView)?.takeIf { it.isShown }?.text?.toString())

    /** The card added before: its provision stored, its pass active on the server. */
    private fun addCard() = DependenciesHolder.getDependencies(app).apply {
        // Set before getRepository, so the repository is built for the campus authority whose
        // attributes setUp stored.
        authority = "campus"
        // Collecting the account id provisions the card; the collection runs on its own IO scope,
        // not on the dependencies' scope.
        getRepository().accountDetails.accountId.launchIn(CoroutineScope(Dispatchers.IO))
        awaitTrue { accountStore.loadProvision() != null && server.passStatus("1001") == "active" }
    }

    /** The front card of a card added before, as [card] opens it. */
    private fun frontCardOfAnActiveCard(card: () -> TouchNetActivity): FrontCardActivity {
        addCard()
        // card() opens the card activity, and its first started request is the front card, which
        // is built from that intent and made visible.
        return Robolectric.buildActivity(FrontCardActivity::class.java, awaitStarted(card()).intent).setup().visible().get()
    }

    /**
     * Set by openFromThePage and read by tests that wait for a page in the main screen.
     */
    private lateinit var mainScreen: Activity

    /** The card screen as the app opens it: the app started on the stand-in site, a page's card link tapped. */
    private fun openFromThePage(): TouchNetActivity {
        // launch() starts the app's main screen, whose web view must have loaded a page before the
        // link is tapped.
        mainScreen = launch()
        awaitTrue { pageOf(mainScreen.window.decorView) != null }
        // The link carries _kgourl_nativeplugin=touchnet and authority=campus, and tapping it
        // makes the app start the card activity.
        tap(mainScreen, "http://127.0.0.1:8080/main/card?_kgourl_nativeplugin=touchnet&authority=campus")
        var intent: Intent? = null
        // The card activity is started on the application, so the application's shadow records the
        // intent.
        awaitTrue { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(TouchNetActivity::class.java, intent).setup().get()
    }

    /**
     * Returns the last HTML the window's web view loaded with a base URL, or null before any load.
     */
    private fun pageOf(view: View): String? = findWebView(view)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Opens the card screen directly with only the authority extra, without the main screen.
     */
    private fun open(): TouchNetActivity = Robolectric.buildActivity(
        TouchNetActivity::class.java,
        Intent(app, TouchNetActivity::class.java).putExtra(TouchNetActivity.TOUCHNET_AUTHORITY, "campus")
    ).setup().get()

    private fun awaitView(activity: Activity, id: Int): View {
        awaitTrue { activity.findViewById<View>(id)?.isShown == true }
        return activity.findViewById<View>(id)!!
    }

    private fun awaitStarted(activity: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Takes the next pending request; each call consumes one, so a second call waits for a
        // later request.
        awaitTrue { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }
        return started!!
    }

    /**
     * Polls for up to 10 s, advancing the main looper's clock 20 ms per round so delayed and
     * frame-timed work runs.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Frames too: the lists lay their items out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule()
    }
}

/*
 * Drives the second-version screens through Robolectric as a new user would: each test builds an
 * activity, lets the main looper run, clicks or types into its views, and then checks three
 * things: the next started intent, the static state in Engine, V2Data, HomeData and RoomData, and
 * the text shown. Tests and screens share state only through those static holders, so tests set
 * them before opening a screen and read them afterwards. open records every controller it builds
 * so tearDown can bring it down and reset the shadows and holders. Any click that posts work must
 * be followed by idle before its effects are asserted.
 */
package com.evtavio.pokerstars.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.CashierActivity;
import com.evtavio.pokerstars.home.FreemiumActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import engine.Engine;
import engine.HomeData;
import engine.RoomData;
import engine.ShadowBackendDialog;
import engine.ShadowCoreServices;
import engine.ShadowLoginDialog;
import engine.ShadowQuickSeatManager;
import engine.V2Data;

/** The other-version screens (v2/), each started by its intent as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class V2ScreensTest
{
	/**
	 * Holds each controller built by open, or added directly by a test, so tearDown can destroy
	 * it; a controller built without being added here outlives its test.
	 */
	final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<ActivityController<?>>();

	@After
	public void tearDown()
	{
		// Screens are brought down in the order they were opened, and the shadows and holders are
		// reset only afterwards. This keeps a logged-in user, opened tables or a recorded dialog
		// from leaking into the next test.
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		ShadowQuickSeatManager.reset();
		ShadowCoreServices.reset();
		ShadowBackendDialog.reset();
		ShadowLoginDialog.reset();
		HomeData.reset();
		RoomData.reset();
		Engine.reset();
	}

	/**
	 * Advances the paused main looper's clock by 100 ms five times, 500 ms in all, running
	 * whatever falls due; work delayed beyond that horizon stays queued.
	 */
	static void idle()
	{
		for (int i = 0; i < 5; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	<T extends Activity> T open(Class<T> screen)
	{
		// setup runs create, start, post-create, resume and visible on the default intent.
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		screens.add(controller);
		// Lets work posted during startup run before the test reads any view.
		idle();
		return controller.get();
	}

	static String started(Activity activity)
	{
		// getNextStartedActivity removes the oldest pending start, so each call consumes one
		// intent and the next call sees the one after it; null means nothing is pending.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static String text(Activity activity, View parent, int id)
	{
		// With parent null the id is searched in the whole activity; with a parent it is searched
		// only inside it, which matters where every page reuses ids such as text1.
		return ((TextView) (parent == null ? activity.findViewById(id) : parent.findViewById(id))).getText().toString();
	}

	/** The card of the page the pager shows. */
	static View currentCard(QuickSeatActivity quickSeat)
	{
		// The pager item is reduced modulo the page count, so item 7 with 3 pages selects holder
		// 1.
		return quickSeat.pageHolders[quickSeat.viewPager.getCurrentItem() % quickSeat.pages.length].pageView;
	}

	@Test
	public void landingLogsInAndMovesOnToHome()
	{
		StartupFlowActivity landing = open(StartupFlowActivity.class);
		// The guest button shows before anyone has logged in.
		assertEquals(View.VISIBLE, landing.findViewById(R.id.guest).getVisibility());
		landing.findViewById(R.id.login_link).performClick();
		// The click shows the login dialog once the looper idles. Its fragment is found by a tag
		// built from the login layout id and HomeData.lastDialog, so the lookup matches only the
		// dialog recorded last.
		idle();
		// the engine's LOGIN dialog: the typed user is logged in
		android.support.v4.app.Fragment dialog = ((FragmentActivity) landing).getSupportFragmentManager().findFragmentByTag("_dialog_" + R.layout.dialog_login + "_" + HomeData.lastDialog + "_");
		((TextView) dialog.getView().findViewWithTag("userid")).setText("alice");
		// Confirming the dialog logs the typed user into Engine, which makes the landing finish
		// and start home.
		dialog.getView().findViewWithTag("ok").performClick();
		idle();
		assertEquals("alice", Engine.user);
		assertTrue(landing.isFinishing());
		// Because started pops the oldest start, this also proves home was the first screen
		// launched.
		assertEquals(HomeActivityV2.class.getName(), started(landing));
	}

	@Test
	public void guestLoginMovesOnAndHomeHidesTheBalance()
	{
		StartupFlowActivity landing = open(StartupFlowActivity.class);
		landing.findViewById(R.id.guest).performClick();
		idle();
		assertTrue(landing.isFinishing());
		assertEquals(HomeActivityV2.class.getName(), started(landing));
		// Robolectric does not launch the started intent, so home is opened here by hand. With no
		// user set by this test, the balance is INVISIBLE rather than GONE and keeps its space in
		// the layout.
		HomeActivityV2 home = open(HomeActivityV2.class);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.balance).getVisibility());
	}

	@Test
	public void loginScreenLogsTheTypedUserIn()
	{
		LoginActivity login = open(LoginActivity.class);
		// Merely opening the login screen records newLoginSeen.
		assertTrue(V2Data.actions.contains("newLoginSeen"));
		((TextView) login.findViewById(android.R.id.content).findViewWithTag("username")).setText("bob");
		((TextView) login.findViewById(android.R.id.content).findViewWithTag("password")).setText("secret");
		// The default button submits the tagged username and password fields.
		login.findViewById(R.id.default_button).performClick();
		idle();
		assertEquals("bob", Engine.user);
		assertTrue(login.isFinishing());
		// After a successful login the screen finishes and drops its loginDialog reference.
		assertNull(login.loginDialog);
	}

	@Test
	public void homeSwipesPagesSwitchesMoneyAndPlays()
	{
		// A user set before opening makes home show a real-money balance, here formatted as
		// "$100.00".
		Engine.user = "carol";
		HomeActivityV2 home = open(HomeActivityV2.class);
		assertEquals("$100.00", text(home, null, R.id.balance));
		home.findViewById(R.id.deposit).performClick();
		// In real-money mode, deposit leads to the cashier.
		assertEquals(CashierActivity.class.getName(), started(home));
		// The pager starts on the page QuickSeatManager has selected, and each one-step swipe
		// moves that selection by one, wrapping: starting from page 2 of 3, two swipes give 0 and
		// then 1.
		int first = QuickSeatManager.getInstance().getSelectedPageIndex();
		for (int i = 1; i <= 2; i++)
		{
			home.viewPager.setCurrentItem(home.viewPager.getCurrentItem() + 1, true);
			idle();
			assertEquals((first + i) % home.pages.length, QuickSeatManager.getInstance().getSelectedPageIndex());
		}
		// the money switch: play money shows chips and the play-chips purchase
		((ViewGroup) home.moneySwitch.getChildAt(2)).getChildAt(0).performClick();
		// The first child of the money switch's child 2 turns on play money, as the assertions
		// below confirm; the balance then shows chips, and the deposit button shows the play-chips
		// label and opens FreemiumActivity.
		idle();
		assertTrue(QuickSeatManager.getInstance().isPlayMoney());
		assertEquals("1,000 play chips", text(home, null, R.id.balance));
		assertEquals("TXTCLI_Buy_Play_Chips", text(home, null, R.id.deposit));
		home.findViewById(R.id.deposit).performClick();
		assertEquals(FreemiumActivity.class.getName(), started(home));
		// play now on the page shown opens a table
		View page = home.pageHolders[home.viewPager.getCurrentItem() % home.pages.length].view;
		// The tile opens the quick-seat screen, while playnow on the same page creates a table in
		// RoomData and starts the room.
		page.findViewById(R.id.tile).performClick();
		assertEquals(QuickSeatActivity.class.getName(), started(home));
		page.findViewById(R.id.playnow).performClick();
		idle();
		assertTrue(RoomData.hasTables());
		assertEquals(RoomActivity.class.getName(), started(home));
	}

	@Test
	public void quickSeatBuyInAndSeatsChangeThePage()
	{
		QuickSeatActivity quickSeat = open(QuickSeatActivity.class);
		View card = currentCard(quickSeat);
		// The card shown first is the cash-games page, and its buy-in starts at "$5".
		assertEquals("Cash Games", text(quickSeat, card, R.id.text1));
		assertEquals("$5", ((TextView) card.findViewById(R.id.content).findViewById(R.id.text1)).getText().toString());
		SeekBar buyIn = (SeekBar) card.findViewById(R.id.seekbar);
		buyIn.setProgress(3);
		// setProgress alone is not relied on; onProgressChanged is called with fromUser true, as a
		// drag would call it, and seek-bar step 3 then shows "$50".
		quickSeat.onProgressChanged(buyIn, 3, true);
		idle();
		assertEquals("$50", ((TextView) card.findViewById(R.id.content).findViewById(R.id.text1)).getText().toString());
		// seats per table: 9
		SegmentedToggle seats = (SegmentedToggle) quickSeat.pageHolders[0].seatsToggleView.findViewById(R.id.toggle);
		((ViewGroup) seats.getChildAt(4)).getChildAt(0).performClick();
		// Clicking the first child of the toggle's child 4 yields selected index 2, and page 0's
		// table-size criterion stores that same index 2. This check reads holder 0 and page 0
		// whatever page the pager shows.
		idle();
		assertEquals(2, seats.getSelectedItem());
		assertEquals(2, QuickSeatManager.getInstance().getPageList()[0].getTableSizeCriteria().getSelectedValueIndex());
		// Show-all-games opens the lobby for page 0, recorded as "openLobby 0".
		card.findViewById(R.id.showallgames).performClick();
		assertTrue(V2Data.actions.contains("openLobby 0"));
		// next card
		int item = quickSeat.viewPager.getCurrentItem();
		// onClick is called directly with the playnow view, and the table opened is checked in
		// RoomData.
		quickSeat.onClick(card.findViewById(R.id.playnow));
		idle();
		assertTrue(RoomData.hasTables());
		new NextPageClickListener(quickSeat).onClick(null);
		idle();
		// Only a change of pager item is asserted, so a move that wraps around still passes.
		assertNotEquals(item, quickSeat.viewPager.getCurrentItem());
	}

	/**
	 * Types into the current step's input and fires IME_ACTION_DONE through the wizard's editor
	 * listener, the same path the keyboard's done key takes. It then idles so any step change is
	 * applied before the caller reads the pager.
	 */
	static void submit(SignupWizardActivity wizard, String input)
	{
		EditText field = (EditText) wizard.currentStep.view.findViewById(R.id.input);
		field.setText(input);
		wizard.onEditorAction(field, EditorInfo.IME_ACTION_DONE, (KeyEvent) null);
		idle();
	}

	@Test
	public void signupWizardMakesTheAccountAndRefusesABadEmail()
	{
		SignupWizardActivity wizard = open(SignupWizardActivity.class);
		// An address without the email form keeps the wizard on step 0 and fills the step's error
		// view with the email message key.
		submit(wizard, "not-an-email");
		assertEquals(0, wizard.pager.getCurrentItem());
		assertEquals("TXTCLI_Please_enter_a_valid_email_address", text(wizard, wizard.currentStep.view, R.id.error));
		((android.widget.CheckBox) wizard.currentStep.view.findViewWithTag("accept")).setChecked(true);
		submit(wizard, "dan@example.com");
		assertEquals(1, wizard.pager.getCurrentItem());
		submit(wizard, "dan2026");
		assertEquals(2, wizard.pager.getCurrentItem());
		// The password "short" is refused and the wizard stays on step 2; "longer2026" moves it
		// on.
		submit(wizard, "short");
		assertEquals(2, wizard.pager.getCurrentItem());
		submit(wizard, "longer2026");
		assertEquals(3, wizard.pager.getCurrentItem());
		((Spinner) wizard.currentStep.view.findViewById(R.id.choice)).setSelection(2);
		submit(wizard, "");
		assertEquals(4, wizard.pager.getCurrentItem());
		((Spinner) wizard.currentStep.view.findViewById(R.id.choice)).setSelection(1);
		// Idling lets the wizard react to the new choice before the other field is filled in.
		idle();
		((EditText) wizard.currentStep.view.findViewById(R.id.other)).setText("WELCOME");
		submit(wizard, "");
		assertEquals(5, wizard.pager.getCurrentItem());
		// The account is stored under its user id. Its values, in order, are the password, the
		// email, MT for the step-3 choice at index 2, two further values, "Promo code" for the
		// step-4 choice at index 1, and the typed text.
		assertEquals("[longer2026, dan@example.com, MT, false, 2, Promo code, WELCOME]", java.util.Arrays.toString(V2Data.accounts.get("dan2026")));
		assertEquals("Welcome, dan2026!", text(wizard, wizard.currentStep.view, R.id.text));
		wizard.currentStep.view.findViewById(R.id.explore).performClick();
		// The tutorial is checked by class-name string, since that screen is started by name.
		assertEquals("com.evtavio.pokerstars.v2.TutorialActivity", started(wizard));
	}

	@Test
	public void responsibleGamingLinkOpensTheResolvedPageOnlyForRegulatedLicences()
	{
		// A landing without a regulated licence hides the responsible-gaming link, but with
		// license "IT" the link shows.
		assertEquals(View.INVISIBLE, open(StartupFlowActivity.class).findViewById(R.id.responsible).getVisibility());
		V2Data.license = "IT";
		StartupFlowActivity landing = open(StartupFlowActivity.class);
		landing.findViewById(R.id.responsible).performClick();
		idle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started page carries, in its url extra, the address HomeData resolves for the key
		// mc_responsible.
		assertEquals(HomeData.url("mc_responsible"), page.getStringExtra("url"));
	}

	@Test
	public void homeHandsDeepLinksToTheEngineOnceLoggedIn()
	{
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://tournament/42"));
		screens.add(Robolectric.buildActivity(HomeActivityV2.class, link).setup());
		// Without a user, home only activates the lobby and leaves the link untouched.
		assertEquals("[lobbyAction_activate]", V2Data.actions.toString());
		Engine.user = "erin";
		screens.add(Robolectric.buildActivity(HomeActivityV2.class, link).setup());
		// Once a user is set, a fresh home hands the link's full URI to the engine and blocks
		// news.
		assertTrue(V2Data.actions.contains("handleDeepLink app://tournament/42"));
		assertTrue(V2Data.newsBlocked);
	}

	@Test
	public void tutorialShowsItsPageAndSkipGoesBackToTheWizard()
	{
		TutorialActivity tutorial = open(TutorialActivity.class);
		com.evtavio.pokerstars.home.WebFragment page = (com.evtavio.pokerstars.home.WebFragment) tutorial.getSupportFragmentManager().findFragmentById(R.id.webfragment);
		// The tutorial's web fragment loads the address resolved for mc_tutorial.
		assertEquals(HomeData.url("mc_tutorial"), page.getUrl());
		tutorial.findViewById(R.id.skip).performClick();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignupWizardActivity.class.getName(), back.getComponent().getClassName());
		// Skip sends the wizard an intent whose tutorialAction extra is "skip".
		assertEquals("skip", back.getStringExtra("tutorialAction"));
	}

	@Test
	public void tutorialEndReturnsToTheWizardsLastStep()
	{
		ActivityController<SignupWizardActivity> controller = Robolectric.buildActivity(SignupWizardActivity.class).setup();
		screens.add(controller);
		SignupWizardActivity wizard = controller.get();
		controller.newIntent(new Intent().putExtra("tutorialAction", "finishedA"));
		// The finishedA action jumps the wizard to step 5 and shows the well-done text key.
		assertEquals(5, wizard.pager.getCurrentItem());
		assertEquals("TXTMOB_Well_doneX_you_successfully_do_ELL", text(wizard, wizard.currentStep.view, R.id.text));
		controller.newIntent(new Intent().putExtra("tutorialAction", "skip"));
		assertTrue(wizard.isFinishing());
		// A later skip finishes the wizard and requests email validation.
		assertTrue(V2Data.actions.contains("validateEmail"));
	}

	@Test
	public void signupRefusesATakenUserId()
	{
		V2Data.accounts.put("frank", new String[0]);
		SignupWizardActivity wizard = open(SignupWizardActivity.class);
		((android.widget.CheckBox) wizard.currentStep.view.findViewWithTag("accept")).setChecked(true);
		submit(wizard, "frank@example.com");
		submit(wizard, "frank");
		// An id already present in V2Data.accounts keeps the wizard on step 1 with the taken-id
		// error, whatever the stored array holds.
		assertEquals(1, wizard.pager.getCurrentItem());
		assertEquals("TXTCLI_This_User_ID_is_taken", text(wizard, wizard.currentStep.view, R.id.error));
	}

	@Test
	public void homeShowsTheLicenceFooterAndTheSectionsAvailable()
	{
		V2Data.license = "DK";
		V2Data.sportsAvailable = true;
		HomeActivityV2 home = open(HomeActivityV2.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.session_timer).getVisibility());
		// _sessionTimeUpdated is called by reflection because the test has no public way to reach
		// it, and the string it gets is shown unchanged in the timer.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "_sessionTimeUpdated", org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "00:05:00"));
		assertEquals("00:05:00", text(home, null, R.id.session_timer));
		assertEquals(View.VISIBLE, home.findViewById(R.id.buttons).getVisibility());
		// Under license DK with sports available, the buttons show, while casino and deposit are
		// GONE and take no space.
		assertEquals(View.GONE, home.findViewById(R.id.casinoContainer).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.deposit).getVisibility());
		home.findViewById(R.id.sportsContainer).performClick();
		// The sports container starts the sports lobby by class name.
		assertEquals("com.evtavio.pokerstars.sports.SportsLobbyActivity", started(home));
	}
}

/*
 * Robolectric tests that open each advanced dialog for a DialogData entry built in the test, work
 * its widgets as a user would, and then check what the entry recorded as sent, clicked, changed or
 * accepted, and what the engine or shadow classes hold. Before each test the engine and shadow
 * state are reset and a fresh activity is built. show records the layout and entry, and open()
 * later uses them to ask whether that same dialog is still up. The view, click and text helpers
 * find widgets by tag inside the shown dialog. settle runs the main looper so that posted work
 * finishes before the asserts.
 */
package com.evtavio.pokerstars.dialog.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.evtavio.pokerstars.LauncherActivity;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.widget.ComboBox;
import com.evtavio.pokerstars.widget.EditComboBox;
import com.evtavio.pokerstars.widget.IconTitleButton;
import com.evtavio.pokerstars.widget.LinearListView;
import com.evtavio.pokerstars.widget.MinMaxDatePicker;
import com.evtavio.pokerstars.widget.NameValueTable;
import com.evtavio.pokerstars.widget.NewsView;
import com.evtavio.pokerstars.widget.SectionTitle;

import engine.DialogData;
import engine.Engine;
import engine.ShadowAdvancedDialog;
import engine.ShadowAppStoreFacade;
import engine.ShadowLoginDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The other version's native dialogs, shown as DialogFactory shows dialogs, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedDialogTest
{
	/**
	 * Built again before every test and passed to ShadowAdvancedDialog.shown, which looks the
	 * dialog up through it.
	 */
	PokerStarsActivity activity;
	/**
	 * Each test sets this before calling show, and later asserts read what the dialog wrote into
	 * it.
	 */
	DialogData.Entry entry;
	/**
	 * Kept by show so that open() can look up the same dialog without being told the layout again.
	 */
	int layout;
	AdvancedDialog dialog;

	@Before
	public void startScreen()
	{
		// the engine starts afresh for each test
		Engine.reset();
		// Clears the login and store shadow records so that purchases or errors from an earlier
		// test cannot satisfy this test's asserts.
		ShadowLoginDialog.reset();
		ShadowAppStoreFacade.reset();
		// setup() drives the activity through create, start and resume, so dialogs can be attached
		// to it at once.
		activity = Robolectric.buildActivity(PokerStarsActivity.class).setup().get();
	}

	/**
	 * Five idle steps of 100 ms advance the simulated clock by 500 ms in all, which also runs
	 * main-looper tasks that were posted with a short delay.
	 */
	static void settle()
	{
		for (int i = 0; i < 5; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The order matters: the request goes out first, settle lets the queued show run, and only
	 * then does the lookup find the dialog instance that the asserts use.
	 */
	void show(Class<? extends AdvancedDialog> type, int layoutId)
	{
		layout = layoutId;
		ShadowAdvancedDialog.show(type, layoutId, entry);
		settle();
		dialog = ShadowAdvancedDialog.shown(activity, layoutId, entry);
		assertTrue(dialog.getDialog().isShowing());
	}

	/**
	 * Tests assert false here to prove that an action dismissed the dialog.
	 */
	boolean open()
	{
		return ShadowAdvancedDialog.shown(activity, layout, entry) != null;
	}

	<T extends View> T view(String tag)
	{
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment. A missing tag gives null.
		return (T) dialog.getView().findViewWithTag(tag);
	}

	void click(String tag)
	{
		// The click is followed by settle because handlers may post their effects to the looper
		// rather than apply them at once.
		view(tag).performClick();
		settle();
	}

	static String text(View view)
	{
		// Accepts only TextView or a subclass; any other view throws ClassCastException.
		return ((TextView) view).getText().toString();
	}

	@Test
	public void loginFormLogsTheTypedUserIn()
	{
		entry = DialogData.create("LOGIN-FORM");
		show(LoginDialog.class, R.layout.dialog_loginform);
		((TextView) view("username")).setText("alice");
		// With the password still empty, the click must show the error and leave Engine.user
		// unset.
		click("login");
		assertEquals(View.VISIBLE, view("error").getVisibility());
		assertEquals("Enter your user name and password.", text(view("error")));
		assertNull(Engine.user);

		((TextView) view("password")).setText("secret");
		// Once both fields are filled, the same click logs the user in, closes the dialog and
		// records the user-name field among the entry's changes.
		click("login");
		assertFalse(open());
		assertEquals("alice", Engine.user);
		assertTrue(entry.changes.contains("username"));
	}

	@Test
	public void storeListsItemsAndAPurchaseComesBackUnpaid()
	{
		// The billing fake gets one product that matches the second store row, so the checkout
		// later has something to buy.
		InAppBillingService billing = new InAppBillingService(RuntimeEnvironment.getApplication());
		billing.addProduct("chips_500", "500 chips", "A big stack", "7.99");
		// From here on, a bindService call for that component name connects to the billing object
		// above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
		entry = DialogData.create("INAPPSTORE")
			.row("in_app_store_item_list", "chips_100", "100", "$1.99", "1", "", "0")
			.row("in_app_store_item_list", "chips_500", "500", "$7.99", "3", "Best value", "2");
		show(InAppStoreDialog.class, R.layout.dialog_inappstore);
		ViewGroup dashboard = (ViewGroup) dialog.getView().findViewById(R.id.in_app_dashboard);
		assertEquals(View.VISIBLE, dashboard.getVisibility());
		// The spinner is gone and the dashboard is visible, which shows the item list has finished
		// loading.
		assertEquals(View.GONE, dialog.getView().findViewById(R.id.in_app_spinner).getVisibility());
		assertEquals("Buy chips", ((IconTitleButton) dialog.getView().findViewById(R.id.in_app_title)).getText().toString());
		View cell = view("chips_500");
		assertEquals("500", text(cell.findViewById(R.id.in_app_amount)));
		assertEquals("$7.99", text(cell.findViewById(R.id.in_app_price)));
		// The row's ad text, "Best value", is displayed in upper case.
		assertEquals("BEST VALUE", text(cell.findViewById(R.id.in_app_ad_text)));

		// Tapping the cell starts an activity. Its intent is then used to build the launcher,
		// which receives the checkout result.
		cell.performClick();
		settle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).create().get();
		Intent result = billing.checkoutResult("chips_500");
		// The request code comes from the "request" extra of the started intent, so the result
		// reaches the purchase that started it. RESULT_CANCELED makes it come back unpaid.
		ReflectionHelpers.callInstanceMethod(launcher, "onActivityResult", ClassParameter.from(int.class, start.getIntExtra("request", 0)),
			ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, result));
		// The cancelled result leaves exactly one recorded purchase error, 1, and no purchase.
		assertEquals("[1]", ShadowAppStoreFacade.purchaseErrors.toString());
		assertTrue(ShadowAppStoreFacade.purchases.isEmpty());
	}

	@Test
	public void rematchListShowsRowsAndTheChoiceReachesTheEngine()
	{
		entry = DialogData.create("REMATCH").row("list", "Sunday Million", "$109").row("list", "Hot 55", "$55");
		entry.texts.put("message", "Play again?");
		show(TournRematchDialog.class, R.layout.dialog_tournrematch);
		ViewGroup list = view("list");
		// Two rows give three children, and the second row sits at index 2.
		assertEquals(3, list.getChildCount());
		assertEquals("Hot 55", text(list.getChildAt(2).findViewById(R.id.text0)));
		assertEquals("$55", text(list.getChildAt(2).findViewById(R.id.text1)));
		assertEquals("Play again?", text(view("message")));
		click("ok");
		assertFalse(open());
		assertTrue(entry.accepted);
	}

	@Test
	public void ticketListChoiceReachesTheEngine()
	{
		entry = DialogData.create("TICKETS").row("radio", "Use a ticket").row("radio", "Pay the buy-in")
			.row("list", "T$ 11", "2 left").row("list", "Sunday ticket", "1 left");
		show(TournTicketListDialog.class, R.layout.dialog_tournticketlist);
		// At first the list shows only the two radio rows.
		ExpandableListView list = view("radio");
		assertEquals(2, list.getCount());
		// Clicking group 0 sends "0" for the radio and brings the two list rows into view, so the
		// count goes from 2 to 4.
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals("0", entry.sent.get("radio"));
		assertEquals(4, list.getCount());
		// The list row at position 2 with id 1 is sent as "1".
		list.performItemClick(null, 2, 1);
		settle();
		assertEquals("1", entry.sent.get("list"));
		click("ok");
		assertTrue(entry.accepted);
	}

	@Test
	public void wizardPagesForwardAndBackAndSendsItsWidgets()
	{
		entry = DialogData.create("REALMONEYACC-NJ");
		show(RealMoneyAccountWizard.class, R.layout.dialog__wizard);
		// Next shows the zip page, and back returns to the first page with its age text.
		click("next");
		assertTrue(view("zip") != null);
		click("back");
		assertEquals("You must be 21 or older to play.", text(view("legal-age-text")));
		ComboBox state = view("state");
		assertEquals(4, state.getCount());
		// The state combo opens with an item whose value is empty, so nothing is chosen until the
		// user picks one.
		assertEquals("", ((com.evtavio.pokerstars.widget.ListItem) state.getSelectedItem()).value);
		state.performClick();
		// Picking item 1 in the popup sends "NV" for the state straight away, before any page
		// change.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("NV", entry.sent.get("state"));
		EditComboBox city = view("city");
		assertEquals(View.VISIBLE, city.getEditText().getVisibility());
		city.getEditText().setText("Newark");
		MinMaxDatePicker birth = view("birthdate");
		// Dates are yyyymmdd integers. A date past the allowed range is clamped, so the current
		// date becomes the maximum.
		birth.setCurrentDate(20991231);
		int max = birth.getMaximumDate();
		assertEquals(max, birth.getCurrentDate());

		// The typed city reaches the entry only when the page is left with next.
		click("next");
		assertEquals("Newark", entry.sent.get("city"));
		((TextView) view("zip")).setText("07102");
		click("next");
		// Next on the last page closes the wizard, and every value sent on the earlier pages is
		// still there.
		assertFalse(open());
		assertEquals("NV", entry.sent.get("state"));
		assertEquals(String.valueOf(max), entry.sent.get("birthdate"));
		assertEquals("07102", entry.sent.get("zip"));
	}

	@Test
	public void passwordMasksAgainAndTheCityChoiceReportsNothingSelected()
	{
		entry = DialogData.create("LOGIN-FORM");
		show(LoginDialog.class, R.layout.dialog_loginform);
		// Turning masking off and then on again has to restore the password transformation.
		dialog._setTargetPassword("password", false);
		dialog._setTargetPassword("password", true);
		assertTrue(((TextView) view("password")).getTransformationMethod() instanceof PasswordTransformationMethod);

		entry = DialogData.create("REALMONEYACC-NJ");
		show(RealMoneyAccountWizard.class, R.layout.dialog__wizard);
		ComboBox choices = ((EditComboBox) view("city")).getComboBox();
		// Firing onNothingSelected by hand shows that the city choice still records a click under
		// its tag.
		choices.getOnItemSelectedListener().onNothingSelected(choices);
		assertEquals("city", entry.clicks.get(entry.clicks.size() - 1));
	}

	@Test
	public void datePickersPassTheClampedDateOn()
	{
		int[] last = new int[1];
		// DatePicker months count from zero, hence the +1. For example, 2099, month 11, day 31
		// becomes 20991231.
		DatePicker.OnDateChangedListener listener = (picker, y, m, d) -> last[0] = y * 10000 + (m + 1) * 100 + d;
		MinMaxDatePicker picker = new MinMaxDatePicker(activity);
		picker.setChangeListener(listener);
		// Raising the minimum above the current date moves the date up to it and calls the
		// listener with the new value.
		picker.setMinimumDate(20991231);
		assertEquals(20991231, last[0]);
		// The picker in the dialog package has to behave the same way as the widget one.
		com.evtavio.pokerstars.dialog.MinMaxDatePicker other = new com.evtavio.pokerstars.dialog.MinMaxDatePicker(activity);
		other.setChangeListener(listener);
		other.setMinimumDate(20981230);
		assertEquals(20981230, last[0]);
	}

	@Test
	public void missedEventsListTableAndLinksReachTheEngine()
	{
		entry = DialogData.create("MISSED").row("events", "Hand #42", "h42").row("events", "Hand #43", "h43")
			.row("summary", "Tournaments", "3").row("summary", "Hands", "12");
		entry.texts.put("tournaments_link", "You missed <a href=\"ps://missed_tournaments\">3 tournaments</a>.");
		entry.texts.put("news", "<p>Big <b>news</b></p>");
		show(MissedEventsDialog.class, R.layout.dialog_missedevents);
		assertEquals("<p>Big <b>news</b></p>", ((NewsView) view("news")).getContent());
		assertEquals("While you were away", ((SectionTitle) view("title")).getTextView().getText().toString());
		NameValueTable summary = view("summary");
		assertEquals(2, summary.getChildCount());
		assertEquals("12", text(((TableRow) summary.getChildAt(1)).findViewWithTag("right")));
		LinearListView events = view("events");
		// The second event row has view id 1, and tapping it sends that row's second field, "h43".
		events.findViewById(1).performClick();
		settle();
		assertEquals("h43", entry.sent.get("events"));

		Spannable link = (Spannable) ((TextView) view("tournaments_link")).getText();
		// Clicking the span records the link target without its scheme in
		// ShadowAdvancedDialog.links.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(view("tournaments_link"));
		assertEquals("[missed_tournaments]", ShadowAdvancedDialog.links.toString());
	}

	@Test
	public void communicationsLinkOpensThePreferencesThroughTheEngine()
	{
		entry = DialogData.create("COMM");
		entry.texts.put("casino_comm", "Set your <a href=\"ps://comm-prefs\">preferences</a> or read <a href=\"https://example.com\">more</a>.");
		show(CasinoCommunicationsProptDialog.class, R.layout.dialog_casinocomm);
		Spannable text = (Spannable) ((TextView) view("casino_comm")).getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		// Only the custom spans are clicked. The plain URLSpan is skipped, so just the preferences
		// link is recorded.
		for (ClickableSpan link : links)
			if (!(link instanceof URLSpan))
				link.onClick(view("casino_comm"));
		assertEquals("[comm-prefs]", ShadowAdvancedDialog.links.toString());
	}

	@Test
	public void accountTableShowsTheLoggedInUser()
	{
		Engine.user = "alice";
		entry = DialogData.create("ACCOUNT").row("account", "Balance", "$10.00", "");
		show(AccountInfoDialog.class, R.layout.dialog_advaccountinfo);
		ViewGroup table = view("table");
		// the header, then a separator before each row
		assertEquals(5, table.getChildCount());
		// Child 2 holds the logged-in user and child 4 holds the balance row's value.
		assertEquals("alice", text(table.getChildAt(2).findViewById(R.id.value)));
		assertEquals("$10.00", text(table.getChildAt(4).findViewById(R.id.value)));
	}

	@Test
	public void backClosesThroughTheEngineAndDigitsOnlyFieldsRefuseLetters()
	{
		entry = DialogData.create("LOGIN-FORM");
		show(LoginDialog.class, R.layout.dialog_loginform);
		TextView user = view("username");
		// The filter looks up the input type stored under its key. With the type registered here,
		// "a1b2" is cut down to "12".
		dialog.inputTypes.put("pin", user.getInputType());
		user.setFilters(new android.text.InputFilter[] { new InputTypeFilter(dialog, "pin") });
		user.setText("a1b2");
		assertEquals("12", user.getText().toString());

		// A full back press, down then up, is sent to the dialog window.
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		assertFalse(open());
		// Back closes the dialog without accepting it.
		assertFalse(entry.accepted);
	}
}

/*
 * Robolectric tests of the settings screen: which entries the list keeps, toggles and language
 * surviving a restart, pages and the tutorial opening their screens, login leading to the account
 * dialog, actions handled by the engine, the exit from the update checker, and the two-pane
 * layout. open builds the activity and gets its SettingsFragment. click finds the preference's
 * position in the list adapter and taps it as a user would. started takes the next started intent
 * and checks which screen it targets. There is no setup step; instead the engine is reset after
 * each test.
 */
package com.evtavio.pokerstars.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.GenericDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;

import engine.Engine;
import engine.DialogData;
import engine.HomeData;
import engine.ShadowBackendDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	/**
	 * Kept so a test can drive the activity's lifecycle, for example destroying it before a
	 * reopen.
	 */
	ActivityController<SettingsActivity> controller;
	SettingsActivity settings;
	SettingsFragment fragment;

	@After
	public void tearDown()
	{
		HomeActivityTest.resetEngine();
	}

	/**
	 * One 300 ms idle step, long enough for the screen's posted work to run before asserts.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	void open()
	{
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = controller.get();
		// The fragment is found by its layout id, so it exists only after setup has inflated the
		// activity.
		fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settingsfragment);
		idle();
	}

	Preference pref(String key)
	{
		// Returns null when the fragment has removed the key, which is how the dropped limits are
		// checked.
		return fragment.rootScreen.findPreference(key);
	}

	/** Taps the entry in the list, as the user does. */
	void click(String key)
	{
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref(key))
			{
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		// Reached only when the preference is not in the visible list, for example because it was
		// removed.
		fail(key);
	}

	Intent started(Class<?> screen)
	{
		// Each call takes one intent off the shadow's queue. If nothing was started the result is
		// null and getComponent throws.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * A depth-first search of the view tree for a TextView whose text equals the given string
	 * exactly.
	 */
	static boolean shows(View view, String text)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	static void logIn(String user)
	{
		Engine.user = user;
		// Marks the app as authenticated through reflection, so the screen opens in the logged-in
		// state without a login dialog.
		ReflectionHelpers.callInstanceMethod(PokerStarsApp.getInstance(), "_setAuthenticated", ClassParameter.from(boolean.class, true));
	}

	@Test
	public void listKeepsTheEngineKeysAndDropsEmptyCategories()
	{
		open();
		assertEquals("TXTCLI_More", settings.getTitle().toString());
		for (int i = 0; i < fragment.rootScreen.getPreferenceCount(); i++)
		{
			Preference p = fragment.rootScreen.getPreference(i);
			if (p instanceof PreferenceCategory)
				assertFalse(p.getTitle() + " is empty", i + 1 == fragment.rootScreen.getPreferenceCount() || fragment.rootScreen.getPreference(i + 1) instanceof PreferenceCategory);
			else
				assertTrue(p.getKey(), Arrays.asList(HomeData.PREFERENCE_KEYS).contains(p.getKey()));
		}
		// The limits are not offered by this engine, so their category went too.
		assertNull(pref("deposit_limit"));
		// Combined with the loop, this holds for instance when every key appears once and five
		// non-empty categories remain.
		assertEquals(HomeData.PREFERENCE_KEYS.length + 5, fragment.rootScreen.getPreferenceCount());
		assertEquals("TXTCLI_About CardRoom", pref("about").getTitle().toString());
	}

	@Test
	public void togglesAndLanguageKeepTheirValues()
	{
		open();
		boolean sound = PrefManager.getInstance().isSoundEnabled();
		click("sound");
		click("four_color_deck");
		click("language");
		// Picks the second locale in the language dialog. The later asserts compare against index
		// 1 of PrefManager's locale arrays.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		String language = PrefManager.getInstance().getLocaleCodes()[1];
		assertEquals(language, PrefManager.getInstance().getLocaleCurrent());
		boolean fourColour = ((CheckBoxPreference) pref("four_color_deck")).isChecked();
		// The activity is torn down completely so the reopened list cannot reuse this instance's
		// state.
		controller.pause().stop().destroy();

		// A fresh PrefManager reads everything back from the engine.
		new PrefManager();
		open();
		assertEquals(!sound, ((CheckBoxPreference) pref("sound")).isChecked());
		assertEquals(fourColour, ((CheckBoxPreference) pref("four_color_deck")).isChecked());
		ListPreference list = (ListPreference) pref("language");
		assertEquals(language, list.getValue());
		assertEquals(PrefManager.getInstance().getLocaleNames()[1], list.getSummary().toString());
	}

	@Test
	public void pagesAndTutorialOpenTheirScreens()
	{
		open();
		// Each pair holds a preference key and the asset page it must open. The check uses
		// startsWith because the URL may have text after ".html".
		String[][] pages = { { "faq", "mc_faq" }, { "game_rules", "mc_poker_rules" }, { "eula", "mc_eula" }, { "about", "mc_about" } };
		for (String[] page : pages)
		{
			click(page[0]);
			assertTrue(started(WebActivity.class).getStringExtra("url").startsWith("file:///android_asset/web/" + page[1] + ".html"));
		}
		click("tutorial");
		// The tutorial goes to the video screen with the URL from HomeData.url, not to a file
		// page.
		assertEquals(HomeData.url("mc_tutorial"), started(VideoActivity.class).getStringExtra("url"));
	}

	@Test
	public void loginOpensTheLoginThenTheAccount()
	{
		open();
		assertNull(pref("login").getSummary());
		click("login");
		// The flag shows that the fragment waits for the login to finish before it opens the
		// account dialog.
		assertTrue(fragment.pendingAccountInfo);
		HomeActivityTest.typeLogin(settings, "Ann");
		// The engine answered: the account data opens the account dialog (id 5) and the list shows the user.
		Fragment account = settings.getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag("_dialoginfo"));
		assertTrue(shows(account.getView(), "Ann"));
		// laid out readable: the user-id row has a height, its label and value fit the dialog's width
		ViewGroup table = (ViewGroup) account.getView().findViewById(R.id.table);
		// The last child is checked because the user-id row comes at the end of the table.
		ViewGroup row = (ViewGroup) table.getChildAt(table.getChildCount() - 1);
		assertTrue(row.getHeight() > 0);
		assertTrue(row.getChildAt(0).getWidth() + row.getChildAt(1).getWidth() <= table.getWidth());
		assertEquals("Ann", pref("login").getSummary().toString());
		assertTrue(pref("cashier").isEnabled());
		// Both entries are enabled only once a user is logged in.
		assertTrue(pref("hide_from_search").isEnabled());
	}

	@Test
	public void engineActions()
	{
		// Logged in before open, so the list is built for an authenticated user from the start.
		logIn("Bob");
		open();
		click("cashier");
		assertEquals("file:///android_asset/web/mc_cashier.html", started(WebActivity.class).getStringExtra("url"));

		// A message box answered with "don't show again" ticked lets the list clear that again.
		assertFalse(pref("clear_dont_show").isEnabled());
		DialogData.Entry box = DialogData.create("MSGBOX");
		box.texts.put("dont-show-prompt", "Do not ask again");
		box.texts.put("button1", "OK");
		ShadowBackendDialog.open(box);
		idle();
		// Dialog fragments are tagged "_dialog_" + layout id + "_" + entry handle + "_", so this
		// finds the message box that was just opened.
		View boxView = settings.getSupportFragmentManager().findFragmentByTag("_dialog_" + R.layout.dialog_msgbox + "_" + box.handle + "_").getView();
		((CheckBox) boxView.findViewWithTag("dont-show")).setChecked(true);
		boxView.findViewWithTag("1").performClick();
		idle();
		// Pause and resume make the fragment check the "don't show again" state again, which
		// enables the clear entry.
		controller.pause().resume();
		assertTrue(pref("clear_dont_show").isEnabled());
		click("clear_dont_show");
		assertFalse(pref("clear_dont_show").isEnabled());
		assertFalse(HomeData.dontShow);

		click("share");
		// Share starts a chooser, and the chooser's EXTRA_INTENT holds the actual ACTION_SEND
		// intent, whose text includes the user name.
		Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Bob"));

		// The engine's timeout dialog: the choice shows in the list and reaches the app.
		assertEquals("Never", pref("inactivity_timeout").getSummary().toString());
		click("inactivity_timeout");
		// The dialog is found through the handle of the last dialog the engine opened.
		GenericDialog dialog = (GenericDialog) settings.getSupportFragmentManager().findFragmentByTag("_dialog_" + R.layout.dialog_inactivitytimeout + "_" + HomeData.lastDialog + "_");
		((Spinner) dialog.getView().findViewWithTag("timeout")).setSelection(1);
		dialog.getView().findViewWithTag("ok").performClick();
		idle();
		assertEquals("30 minutes", pref("inactivity_timeout").getSummary().toString());
		// Selection 1 is 30 minutes, which is 30 × 60000 = 1,800,000 ms in the app's timeoutMillis
		// field.
		assertEquals(30 * 60000, (int) ReflectionHelpers.getField(PokerStarsApp.getInstance(), "timeoutMillis"));

		click("contact_support");
		// Contact support is handed to the engine as a single recorded action, and no screen is
		// started.
		assertEquals(Arrays.asList("contactSupport"), HomeData.actions);
	}

	@Test
	public void updateCheckExitEndsTheApp()
	{
		open();
		click("check_updates");
		assertNotNull(fragment.updateChecker);
		// The callback is called directly, as the checker would call it when it exits, and it
		// finishes the settings activity.
		fragment.onUpdateCheckerExit();
		idle();
		assertTrue(settings.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void twoPanesShowPagesAndVideoInPlace()
	{
		open();
		WebFragment web = settings.webFragment;
		VideoFragment video = settings.videoFragment;
		// At first the web pane shows the about page with a fragment after "#", and the video pane
		// is hidden.
		assertTrue(web.getUrl().startsWith("file:///android_asset/web/mc_about.html#"));
		assertTrue(video.isHidden());
		click("tutorial");
		assertEquals(HomeData.url("mc_tutorial"), video.getUrl());
		assertFalse(video.isHidden());
		assertTrue(web.isHidden());
		click("faq");
		// In two-pane mode the page loads into the web pane's WebView, at the HomeData.url
		// address.
		assertEquals(HomeData.url("mc_faq"), shadowOf(web.webView).getLastLoadedUrl());
		assertFalse(web.isHidden());
		// No separate activity was started for any of the pages.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}

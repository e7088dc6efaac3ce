/*
 * Robolectric tests that run the update checker against a local UpdateServer, which serves files
 * from a temporary folder under the mirror paths 0/ and 1/. A test puts definitions text such as
 * *1, *2 or *2 followed by -1, then opens StartActivity or Settings. Because the checker works on
 * a background worker, await keeps idling the main looper until a condition holds or 20 s pass.
 * Each test resets the engine, app and preference shadows first and stops the server afterwards.
 * Dialogs are told apart by which of their views are visible.
 */
package com.evtavio.pokerstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.HomeActivity;
import com.evtavio.pokerstars.home.SettingsActivity;
import com.evtavio.pokerstars.home.StartActivity;

import engine.Engine;
import engine.ShadowPokerStarsApp;
import engine.ShadowPrefManager;
import engine.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check against the local update server: the optional check at start, the mandatory
 * check from Settings, the store links and the direct download. The app's versionCode is 1, so the
 * definitions are served as update_1.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateCheckTest
{
	/**
	 * The installed app and the served archive share this signature, so in the download tests only
	 * the package name differs.
	 */
	static final Signature SIGNATURE = new Signature("308201a2");

	/**
	 * Holds the update server's files and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	PokerStarsApp app;
	UpdateServer server;

	@Before
	public void setUp() throws Exception
	{
		Engine.reset();
		ShadowPokerStarsApp.reset();
		ShadowPrefManager.reset();
		app = PokerStarsApp.getInstance();
		server = new UpdateServer(folder.getRoot());
	}

	@After
	public void tearDown()
	{
		if (server != null)
			server.stop();
	}

	/** Plays the system (main looper and the checker's worker) until done holds. */
	void await(String what, BooleanSupplier done) throws InterruptedException
	{
		// Polls every 20 ms for at most 20 s, and fails with the text in what if the condition
		// never holds.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
		fail(what);
	}

	StartActivity start(String definitions) throws Exception
	{
		// Null leaves mirror 0 without definitions, for tests that serve from mirror 1 or run with
		// no server.
		if (definitions != null)
			server.put("0/update_1.txt", definitions.getBytes());
		// setup creates, starts and resumes the activity, which starts the check.
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	void awaitHome() throws InterruptedException
	{
		Intent[] next = new Intent[1];
		// The one-slot array carries the started intent out of the lambda, because a lambda can
		// capture only effectively final locals.
		await("home is started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
	}

	/** The update dialog once it shows. */
	Dialog awaitUpdateDialog() throws InterruptedException
	{
		// A dialog counts as the update dialog only if its layout contains the exit view, whether
		// that view is visible or not, so other dialogs do not end the wait.
		await("the update dialog shows", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.exit) != null);
		return ShadowDialog.getLatestDialog();
	}

	static boolean shown(Dialog dialog, int id)
	{
		// Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden, and an id that is
		// not in the dialog throws NullPointerException.
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Settings → check updates, as a tap on the list entry. */
	SettingsActivity checkUpdatesFromSettings() throws Exception
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		// Finds the entry by its key instead of its position, so the test does not depend on the
		// order of the settings list.
		for (int i = 0; i < list.getCount(); i++)
		{
			Object item = list.getItemAtPosition(i);
			if (item instanceof Preference && "check_updates".equals(((Preference) item).getKey()))
			{
				list.performItemClick(null, i, i);
				return settings;
			}
		}
		throw new AssertionError("no check_updates entry");
	}

	/** Serves an APK on mirror 1 whose archive reads as packageName signed with SIGNATURE. */
	File serveApk(String packageName) throws Exception
	{
		// Mirror 1 serves the same definitions as the mandatory case, together with the version 2
		// APK.
		server.put("1/update_1.txt", "*2\n-1\n".getBytes());
		server.put("1/app_2.apk", "apk bytes".getBytes());
		// The installed package gets SIGNATURE, so the downloaded archive's signer can match it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { SIGNATURE };
		File apk = new File(app.getExternalCacheDir(), "install.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[] { SIGNATURE };
		// The archive info is keyed by the path the download is written to, install.apk in the
		// external cache.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		return apk;
	}

	@Test
	public void upToDateStartGoesOn() throws Exception
	{
		// *1 matches the app's versionCode of 1, so no update is offered and no toast shows.
		start("*1\n");

		awaitHome();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void newerOptionalVersionShowsToastAndStartGoesOn() throws Exception
	{
		start("*2\n");

		awaitHome();
		assertEquals(app.getString(R.string.TXTMOB_An_optional_update_is_availabl_ELL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notAllowedVersionShowsMandatoryDialogAndExitEndsApp() throws Exception
	{
		StartActivity activity = start("*2\n-1\n");

		Dialog dialog = awaitUpdateDialog();
		// The mandatory dialog offers only exit and direct download, with no store, optional or ok
		// choice.
		assertTrue(shown(dialog, R.id.mandatory) && shown(dialog, R.id.exit) && shown(dialog, R.id.direct));
		assertFalse(shown(dialog, R.id.android) || shown(dialog, R.id.optional) || shown(dialog, R.id.ok));
		dialog.findViewById(R.id.exit).performClick();
		await("the app ends", activity::isFinishing);
		// Exit finishes the start screen without opening home.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancellingMandatoryDialogEndsApp() throws Exception
	{
		StartActivity activity = start("*2\n-1\n");

		// Cancelling the mandatory dialog must end the app the same way as pressing exit.
		awaitUpdateDialog().cancel();

		await("the app ends", activity::isFinishing);
	}

	@Test
	public void settingsCheckOffersInstalledStore() throws Exception
	{
		// With @android=2 in the definitions, the store button is expected in the dialog.
		server.put("0/update_1.txt", "*2\n@android=2\n".getBytes());
		String market = "market://details?id=" + app.getPackageName();
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "com.android.vending.Details";
		store.activityInfo.nonLocalizedLabel = "Store App";
		// Registers one activity for the store details link, so the checker finds an installed
		// store to offer.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);

		SettingsActivity settings = checkUpdatesFromSettings();

		Dialog dialog = awaitUpdateDialog();
		assertTrue(shown(dialog, R.id.optional) && shown(dialog, R.id.cancel) && shown(dialog, R.id.android));
		assertFalse(shown(dialog, R.id.amazon) || shown(dialog, R.id.direct) || shown(dialog, R.id.mandatory));
		// The button shows the store's label in capitals.
		assertEquals("STORE APP", ((Button) dialog.findViewById(R.id.android)).getText().toString());
		dialog.findViewById(R.id.android).performClick();
		assertEquals(Uri.parse(market), shadowOf(app).getNextStartedActivity().getData());
		// An optional check started from Settings leaves Settings open after the store is opened.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void directDownloadOfMatchingApkAsksToInstall() throws Exception
	{
		// Mirror 0 answers with an error page, so definitions and APK come from mirror 1.
		File apk = serveApk(app.getPackageName());
		start(null);

		awaitUpdateDialog().findViewById(R.id.direct).performClick();

		Intent[] install = new Intent[1];
		await("install is asked", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent points at the downloaded file with the APK MIME type, and the file
		// holds exactly the served bytes.
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void directDownloadOfForeignApkIsRefused() throws Exception
	{
		// Same signature but a different package name: the download must be deleted and the app
		// must end without asking to install.
		File apk = serveApk("com.example.other");
		StartActivity activity = start(null);

		awaitUpdateDialog().findViewById(R.id.direct).performClick();

		await("the app ends", activity::isFinishing);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());
	}

	@Test
	public void checkReleasedByLeavingScreenShowsNoDialog() throws Exception
	{
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		UpdateCheckerListener fragment = (UpdateCheckerListener) controller.get().getSupportFragmentManager().findFragmentById(R.id.settingsfragment);
		UpdateChecker checker = new UpdateChecker(controller.get(), fragment, false);

		// The user leaves while the worker runs: the screen releases the checker, then the worker
		// is done and asks for the dialog.
		checker.release();
		controller.pause().saveInstanceState(new Bundle()).stop();
		app.setCurrentActivity(Robolectric.buildActivity(HomeActivity.class).get(), true);
		// After release, showUpdateDialog must show nothing, even though another activity is now
		// in front.
		checker.showUpdateDialog();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void progressQueuedBeforeCancelIsDropped() throws Exception
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		UpdateDownloader download = new UpdateDownloader(new UpdateChecker(settings, null, false));
		// Called directly on the test thread, standing in for the main thread, to show the
		// progress dialog.
		download.onPreExecute();

		download.onDialogCancel(null);
		// A progress value that arrives after the cancel must not bring the dialog back.
		download.onProgressUpdate(new Integer[] { 50 });

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noServerStartGoesOn() throws Exception
	{
		// With no server every request fails, and the start must still reach home.
		server.stop();
		server = null;

		start(null);

		awaitHome();
	}

	@Test
	public void noServerSettingsCheckShowsNoUpdate() throws Exception
	{
		server.stop();
		server = null;

		SettingsActivity settings = checkUpdatesFromSettings();

		Dialog dialog = awaitUpdateDialog();
		// A failed check from Settings reports no update and offers only ok; ok closes the dialog
		// but keeps Settings open.
		assertTrue(shown(dialog, R.id.none) && shown(dialog, R.id.ok));
		assertFalse(shown(dialog, R.id.direct) || shown(dialog, R.id.mandatory) || shown(dialog, R.id.optional));
		dialog.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || settings.isFinishing());
	}
}

/*
 * Drives the launch path on an 800x480 landscape screen: StartActivity runs until it asks for the
 * next activity, then the test checks the extracted files, the digest marker, the engine
 * arguments, the started service and the home screen. runStart polls the main looper with real
 * sleeps because the update check and the extraction run on background threads and only then post
 * back. setUp resets the engine, and the second-start test resets ShadowPokerStarsApp by hand to
 * stand for a fresh process whose files remain.
 */
package com.evtavio.pokerstars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.advanced.ErrorMessageDialog;
import com.evtavio.pokerstars.home.HomeActivity;
import com.evtavio.pokerstars.home.StartActivity;

import engine.Engine;
import engine.ShadowPokerStarsApp;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start chain: launcher StartActivity, screen gate, optional update check (no update server
 * runs here, so every start also tries an unreachable one), asset extraction, engine start,
 * _connected, notifications and home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartChainTest
{
	/**
	 * The application singleton, fetched again after Engine.reset in each test.
	 */
	PokerStarsApp app;

	@Before
	public void setUp()
	{
		Engine.reset();
		app = PokerStarsApp.getInstance();
	}

	/** Starts the launcher and plays the system until it asks for the next activity. */
	Intent runStart() throws Exception
	{
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// Wall-clock loop of up to 20 seconds that idles the looper every 20 ms, because
		// background work hands back to the main thread only when it finishes.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
			{
				// StartActivity must already be finishing when it hands off; it is then taken down
				// through pause, stop and destroy.
				assertTrue(start.get().isFinishing());
				start.pause().stop().destroy();
				return next;
			}
		}
		fail("the start did not move on");
		return null;
	}

	@Test
	public void startExtractsAssetsStartsEngineAndReachesHome() throws Exception
	{
		Intent home = runStart();

		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		File files = app.getExternalFilesDir(null);
		for (String name : new String[] { "PokerStars.ini", "PokerStarsHelp.ini", "i18n.msg_cli.txt", "Themes/theme.ini", "Gx/gx.ini", "Documents/readme.txt" })
			assertTrue(name, new File(files, name).isFile());
		byte[] marker = new byte[20];
		try (FileInputStream in = new FileInputStream(new File(files, "_")))
		{
			assertEquals(20, in.read(marker));
		}
		// The "_" file holds the 20-byte SHA-1 of the archive contents;
		// secondStartWithSameFilesSkipsExtraction depends on this marker matching.
		assertArrayEquals(assetsDigest(), marker);
		// Engine argument 1 is the path of the ini file, and argument 3 is the themes folder with
		// a trailing separator.
		assertEquals(files + File.separator + "PokerStars.ini", ShadowPokerStarsApp.engineArgs[1]);
		assertEquals(files + File.separator + "Themes" + File.separator, ShadowPokerStarsApp.engineArgs[3]);
		assertEquals("START", shadowOf(app).getNextStartedService().getAction());
		assertTrue(app.isNotificationsEnabled());

		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void secondStartWithSameFilesSkipsExtraction() throws Exception
	{
		runStart();
		File kept = new File(app.getExternalFilesDir(null), "kept");
		// This stray file would be removed by a new extraction, since extraction clears the
		// folder.
		assertTrue(kept.createNewFile());
		// A new process: the files stay, the engine and notifications are not up yet.
		app.notificationsEnabled = false;
		// Clearing engineArgs here means the assertNotNull below proves that the second start
		// launched the engine again.
		ShadowPokerStarsApp.reset();

		Intent home = runStart();

		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue("extraction clears the folder, so it was skipped", kept.exists());
		assertNotNull(ShadowPokerStarsApp.engineArgs);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallScreenShowsSizeErrorAndStartsNoEngine() throws Exception
	{
		// The screen is 480x320, below the size the gate accepts, so the start stops at the error.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The gate reports through an ErrorMessageDialog under the "_quit" simple-dialog tag, and
		// its message names the screen size.
		ErrorMessageDialog dialog = (ErrorMessageDialog)start.getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag("_quit"));
		assertTrue(dialog.getMessageView().getText().toString().contains("480x320"));
		assertNull(ShadowPokerStarsApp.engineArgs);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backOnStartKillsApp() throws Exception
	{
		// The looper is not idled here, so the background steps can run while the start screen
		// stays in front.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).create().start().postCreate(null).get();
		// Resumed without running the main looper, so the start screen stays while the update
		// check and the extraction run in the background, until they hand back to it.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(start);
		File marker = new File(app.getExternalFilesDir(null), "_");
		// The marker is written by the extraction, so its presence means the background work has
		// reached that point.
		for (long end = System.currentTimeMillis() + 20000; !marker.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		Thread.sleep(200);

		// Back at this stage finishes the activity and kills the process before any engine start.
		start.onBackPressed();

		assertTrue(start.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(ShadowPokerStarsApp.engineArgs);
	}

	/**
	 * Hashes only the entry contents, in archive order, into one SHA-1; names and sizes are not
	 * included, so renaming an entry alone leaves the digest unchanged. The inner loop reads until
	 * ZipInputStream returns -1 at the end of each entry.
	 */
	static byte[] assetsDigest() throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("SHA1");
		try (ZipInputStream zip = new ZipInputStream(PokerStarsApp.getInstance().getAssets().open("FileAssets.zip")))
		{
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			{
				for (int count; (count = zip.read(buffer)) != -1;)
					md.update(buffer, 0, count);
			}
		}
		return md.digest();
	}
}

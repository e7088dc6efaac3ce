/*
 * Robolectric tests for the app's notification service, its inactivity logout, sound playback,
 * gallery file naming and accent stripping. Each test starts from Engine.reset and the app
 * singleton. Robolectric captures the commands the app sends to its notification service, and
 * deliver replays them: it creates the service on the first command and then feeds every queued
 * Intent in order. Because of that, assertions about shown notifications must come after a deliver
 * call. Private entry points are called by name through ShadowPokerStarsApp.call or
 * ReflectionHelpers.
 */
package com.evtavio.pokerstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtavio.pokerstars.home.HomeActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import engine.Engine;
import engine.ShadowPokerStarsApp;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Status bar notifications, the inactivity timeout and sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest
{
	PokerStarsApp app;
	ShadowNotificationManager notifications;
	/**
	 * Created from the first delivered command and reused afterwards, like a started service that
	 * stays alive between commands.
	 */
	ServiceController<NotificationService> service;
	/**
	 * Incremented before each command, so every startCommand gets a new start id, as the system
	 * gives.
	 */
	int startId;

	@Before
	public void setUp()
	{
		Engine.reset();
		app = PokerStarsApp.getInstance();
		notifications = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Runs the commands the app sent to its one service, as the system does; returns their actions. */
	String deliver()
	{
		String actions = "";
		// Each getNextStartedService call removes one intent from the queue, so a later deliver
		// sees only the commands sent since the previous one.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
		{
			if (service == null)
				service = Robolectric.buildService(NotificationService.class, intent).create();
			service.withIntent(intent).startCommand(0, ++startId);
			actions += intent.getAction() + " ";
		}
		return actions.trim();
	}

	@Test
	public void startShowsStatusNotificationOpeningHome() throws Exception
	{
		app.startNotifications();
		// Actions are joined with single spaces; no commands gives an empty string.
		assertEquals("START", deliver());

		Notification status = notifications.getNotification(NotificationService.STATUS_ID);
		// The status notification must carry the ongoing flag, which keeps the user from swiping
		// it away.
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Sending the content intent must start HomeActivity with fromNotification set.
		status.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("fromNotification", false));
	}

	@Test
	public void notificationsFollowTheAppRules() throws Exception
	{
		app.startNotifications();
		deliver();
		ShadowPokerStarsApp.call(app, "_notifyOnAttention");
		ShadowPokerStarsApp.call(app, "_notifyOnTableAction");
		// Each notify call produces its own command, in the order the calls were made.
		assertEquals("ATTENTION TABLEACTION", deliver());
		assertEquals("TXTMOB_Action_required_on_poker_table_ELL", notifications.getNotification(NotificationService.TABLE_ID).extras.getString(Notification.EXTRA_TEXT));

		app.clearAttentionNotification();
		ShadowPokerStarsApp.call(app, "_localeUpdated");
		assertEquals("CLEARATTENTION UPDATE", deliver());
		assertNull(notifications.getNotification(NotificationService.ATTENTION_ID));
		// After the attention notification is cleared, only the status and table notifications
		// remain, so the count is 2.
		assertEquals(2, notifications.size());

		// With a screen in front no attention call, with the room in front no table call.
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).get();
		app.setCurrentActivity(room, true);
		ShadowPokerStarsApp.call(app, "_notifyOnAttention");
		ShadowPokerStarsApp.call(app, "_notifyOnTableDialog");
		assertEquals("", deliver());
		app.setCurrentActivity(room, false);

		app.clearAllNotifications();
		deliver();
		assertNull(notifications.getNotification(NotificationService.TABLE_ID));
		// clearAllNotifications leaves only the status notification (1); only the kill that
		// follows stops the service and removes it.
		assertEquals(1, notifications.size());
		app._kill(0);
		assertEquals("STOP", deliver());
		assertEquals(0, notifications.size());
	}

	@Test
	public void timeoutLogsOutOnlyWhenAuthenticatedAndIdle() throws Exception
	{
		// A timeout of 1, which the 61000 ms of extra idle time below is expected to exceed.
		ShadowPokerStarsApp.call(app, "_setTimeout", 1);
		TimeoutTask task = new TimeoutTask(app);

		// Logged out: nothing happens, however long the user was idle.
		app.lastActivityTime = 0;
		task.run();
		// TimeoutTask's effect only shows after the main looper runs, so every run is followed by
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isAuthenticated());

		ShadowPokerStarsApp.call(app, "_setAuthenticated", true);
		// A user interaction on an activity is expected to refresh lastActivityTime, so the next
		// run keeps the session.
		Robolectric.buildActivity(HomeActivity.class).get().onUserInteraction();
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("recently active", app.isAuthenticated());

		// Moving the last activity 61 s into the past makes the user idle for longer than the
		// timeout.
		app.lastActivityTime -= 61000;
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the engine logged out", app.isAuthenticated());
	}

	@Test
	public void soundPlaysOnlyWhenSoundIsOn() throws Exception
	{
		// Every media source reports a 100 ms duration and no preparation delay, so a player can
		// prepare and start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		SoundHandler sound = SoundHandler.getInstance();

		PrefManager.getInstance().setSoundEnabled(false);
		ShadowPokerStarsApp.call(sound, "_playSound", 3);
		// Sounds are played on the handler's own looper, which has to be idled separately from the
		// main one.
		shadowOf(sound.getLooper()).idle();
		// With sound off the sound is never loaded, so its cache slot stays null.
		assertNull(ResourceCache.getInstance().soundRefs[3]);

		PrefManager.getInstance().setSoundEnabled(true);
		ShadowPokerStarsApp.call(sound, "_playSound", 3);
		shadowOf(sound.getLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ResourceCache.getInstance().getSound(3)).getState());
	}

	@Test
	public void galleryPickWithoutDotKeepsTheFileOfTheSameName() throws Exception
	{
		File picked = new File(app.getCacheDir(), "photo");
		File folder = new File(app.getFilesDir(), "Attachments");
		folder.mkdirs();
		Files.write(picked.toPath(), "new".getBytes());
		Files.write(new File(folder, "photo").toPath(), "old".getBytes());
		app.galleryImagePath = picked.getPath();

		// Off the test thread, so a name that never changes ends in a timeout, not a hang.
		String path = CompletableFuture.supplyAsync(() -> (String) ReflectionHelpers.callInstanceMethod(app,
			"_retrieveGalleryResult", ClassParameter.from(String.class, folder.getPath()))).get(10, TimeUnit.SECONDS);

		// A name with no dot gets an underscore appended instead of replacing the existing file,
		// which keeps its old content.
		assertEquals(new File(folder, "photo_").getPath(), path);
		assertEquals("old", new String(Files.readAllBytes(new File(folder, "photo").toPath())));
	}

	@Test
	public void stripAccentsUppercasesGreekWithoutExtraChar()
	{
		// Accents are removed and letters are uppercased with no character added: seven characters
		// go in and seven come out.
		assertEquals("ΕΝΑ ΩΡΑ", PokerStarsApp.stripAccents("Ένα ώρα"));
	}
}

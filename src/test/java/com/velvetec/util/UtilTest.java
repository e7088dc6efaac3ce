/*
 * Runs Robolectric tests of three utilities. LineIterator is checked on an in-memory reader.
 * TrueIp fetches from a local HTTP server that fails once, and its reply is polled off the main
 * looper. PopupMessage.showSettings is driven by runnables queued before it shows its dialog,
 * which press its buttons.
 */
package com.velvetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	@Test
	public void lineIteratorReturnsTheReadersLines()
	{
		List<Object> lines = new ArrayList<>();
		// The trailing newline yields no empty third element.
		new LineIterator(new BufferedReader(new StringReader("one\ntwo\n"))).forEachRemaining(lines::add);
		assertEquals(List.of("one", "two"), lines);
	}

	/** A failed attempt is retried once; the successful reply is delivered without further fetches. */
	@Test
	public void trueIpDeliversTheFirstSuccessfulReply() throws Exception
	{
		AtomicInteger fetches = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ip", e -> {
			e.sendResponseHeaders(fetches.incrementAndGet() == 1 ? 500 : 200, 8);
			e.getResponseBody().write("10.0.0.7".getBytes());
			e.close();
		});
		server.start();
		List<Message> replies = new ArrayList<>();
		TrueIp trueIp = new TrueIp();
		trueIp.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ip");
		// Three retries are allowed, yet only two fetches are expected: one failure, then the
		// success that ends the requests.
		trueIp.setRetries(3);
		trueIp.request(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Copied because the looper recycles the message once handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		}, 5000);
		// Polls for up to 1000 × 20 ms, about 20 s of real time. The reply comes from another
		// thread, and idle() runs what it posted to the paused main looper.
		for (int i = 0; i < 1000 && replies.isEmpty(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		// arg1 0 and the address as obj make up the successful reply.
		assertEquals("10.0.0.7", replies.get(0).obj);
		assertEquals(0, replies.get(0).arg1);
		assertEquals(2, fetches.get());
	}

	/** The Settings button ends the dialog's message loop, so showSettings returns. */
	@Test
	public void settingsButtonEndsTheSettingsDialog()
	{
		// setup() creates, starts and resumes the activity, so the dialog has a window to show in.
		WeakContext.setContext(Robolectric.buildActivity(Activity.class).setup().get());
		Handler main = new Handler(Looper.getMainLooper());
		boolean[] pumpedOn = { false };
		// Queued before showSettings, so it runs only when showSettings pumps the main looper
		// while its dialog is up.
		main.post(() -> {
			// The button posts its click; this runs only if the pump goes on after it.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// If the pump goes on, this sets the flag and presses Negative, which still closes the
			// dialog.
			main.post(() -> {
				pumpedOn[0] = true;
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			});
		});
		new PopupMessage().showSettings("Location", "Turn on location services");
		// The flag stays false only if the Positive click stopped the pump before the second
		// runnable.
		assertFalse(pumpedOn[0]);
	}
}

/*
 * Drives the app through Robolectric's main looper in 50 ms rounds, taking every queued service
 * start and at most one started activity per round. It stops once 20 rounds in a row change
 * nothing while a screen other than the launcher is up, or after 60 seconds, and then reports and
 * draws that screen.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host, Robolectric. It starts the manifest's launcher activity on
 * a 800x480 screen, plays the system's part (starts the activities and services the app asks for,
 * ends finished activities) until the app settles, prints the screen reached (activity and visible
 * texts) and the external files, and writes a screenshot to target/start.png.
 * Run: mvn -q test -Dtest=engine.Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	static final long TIMEOUT_MS = 60000;
	static final int QUIET_ROUNDS = 20;

	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = launch(launch);
		Class<?> launcher = controller.get().getClass();
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		int serviceId = 0;
		int quiet = 0;
		long end = System.currentTimeMillis() + TIMEOUT_MS;

		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = false;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null)
			{
				String name = service.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
				services.get(name).withIntent(service).startCommand(0, ++serviceId);
				moved = true;
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
			{
				ActivityController<? extends Activity> started = launch(next);
				if (controller.get().isFinishing())
					controller.pause().stop().destroy();
				// Unlike Android, which pauses and stops the activity underneath, an activity that
				// is not finishing is dropped here without being paused or stopped when another
				// one starts.
				controller = started;
				moved = true;
			}
			else if (controller.get().isFinishing() && !controller.get().isDestroyed())
			{
				controller.pause().stop().destroy();
				moved = true;
			}
			quiet = moved ? 0 : quiet + 1;
			if (quiet >= QUIET_ROUNDS && controller.get().getClass() != launcher)
				break;
			Thread.sleep(50);
		}

		Activity activity = controller.get();
		System.out.println("Screen reached: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		View decor = activity.getWindow().getDecorView();
		System.out.println("Visible texts:");
		printTexts(decor);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				System.out.println("Dialog:");
				printTexts(dialog.getWindow().getDecorView());
			}
		}
		File files = app.getExternalFilesDir(null);
		System.out.println("External files in " + files + ":");
		printFiles(files, "  ");

		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	static void printTexts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			System.out.println("  " + ((TextView)view).getText());
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				printTexts(((ViewGroup)view).getChildAt(i));
		}
	}

	static void printFiles(File dir, String indent)
	{
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null)
			return;
		for (File file : files)
		{
			System.out.println(indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + " bytes)"));
			if (file.isDirectory())
				printFiles(file, indent + "  ");
		}
	}
}

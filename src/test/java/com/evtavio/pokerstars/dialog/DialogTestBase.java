package com.evtavio.pokerstars.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.dialog.advanced.BackendDialog;

import engine.DialogData;
import engine.ShadowBackendDialog;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * A running screen that the engine stand-in opens native dialogs on, and the user's actions on
 * them.
 */
abstract class DialogTestBase
{
	PokerStarsActivity activity;

	@Before
	public void startScreen()
	{
		activity = Robolectric.buildActivity(PokerStarsActivity.class).setup().get();
	}

	/** Lets posted call-backs and the dialogs' 100 ms initialisation retries run. */
	static void settle()
	{
		for (int i = 0; i < 5; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	BackendDialog open(DialogData.Entry entry)
	{
		ShadowBackendDialog.open(entry);
		settle();
		return dialog(entry);
	}

	/** The dialog fragment showing an engine dialog, found under the tag DialogFactory gave it. */
	BackendDialog dialog(DialogData.Entry entry)
	{
		return (BackendDialog) activity.getSupportFragmentManager().findFragmentByTag("_dialog_" + ((DialogSpec) DialogFactory.dialogs.get(entry.type)).layoutId + "_" + entry.handle + "_");
	}

	View view(DialogData.Entry entry, String tag)
	{
		return dialog(entry).getView().findViewWithTag(tag);
	}

	String text(DialogData.Entry entry, String tag)
	{
		return ((TextView) view(entry, tag)).getText().toString();
	}

	void type(DialogData.Entry entry, String tag, String text)
	{
		((TextView) view(entry, tag)).setText(text);
	}

	void click(DialogData.Entry entry, String tag)
	{
		view(entry, tag).performClick();
		settle();
	}

	/** The Back key: the dialog's key listener sees it first, else the dialog's own Back handling. */
	static void back(GenericDialog dialog)
	{
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (dialog.getDialog().isShowing())
			dialog.getDialog().onBackPressed();
		settle();
	}

	static boolean showing(GenericDialog dialog)
	{
		return dialog.isAdded() && dialog.getDialog().isShowing();
	}
}

/*
 * Drives the dialogs that PokerStarsActivity opens by number, and the engine-backed error dialogs,
 * under Robolectric. Each test clicks buttons or presses Back the way a user would, then checks
 * what is shown and what reached the engine. The activity and the open, back, click, showing and
 * settle helpers come from DialogTestBase. settle is called after each close, before isAdded is
 * checked.
 */
package com.evtavio.pokerstars.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.BackendDialog;
import com.evtavio.pokerstars.dialog.advanced.ErrorMessageDialog;
import com.evtavio.pokerstars.dialog.fragment.ProgressDialog;

import engine.DialogData;
import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialogs screens open by number (PokerStarsActivity.openDialog) and the error messages. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest extends DialogTestBase
{
	@Test
	public void loadingSpinnerIsCancelledWithBack()
	{
		GenericDialog loading = activity.openDialog(1);
		// A one-element array is used because the lambda can only capture effectively final
		// locals, yet it must still record that the cancel happened.
		boolean[] cancelled = { false };
		loading.setOnDialogCancelListener(dialog -> cancelled[0] = true);
		assertTrue(showing(loading));
		back(loading);
		assertTrue(cancelled[0]);
		// Cancelling must also remove the fragment, not only report the cancel to the listener.
		assertFalse(loading.isAdded());
	}

	@Test
	public void progressDialogShowsTheProgressSet()
	{
		// Number 2 gives a ProgressDialog, so this cast holds.
		ProgressDialog progress = (ProgressDialog) activity.openDialog(2);
		progress.setProgress(40);
		ProgressBar bar = (ProgressBar) progress.getView().findViewById(R.id.progress);
		assertEquals(40, bar.getProgress());
		// The keep-screen-on flag is read from the bar's grandparent, the container that holds the
		// bar's own parent.
		assertTrue(((View) bar.getParent().getParent()).getKeepScreenOn());
		// The dialog is closed by the same number it was opened with.
		activity.closeDialog(2);
		settle();
		assertFalse(progress.isAdded());
	}

	@Test
	public void accountDialogShowsTheEnginesAccountRows()
	{
		// The user is set before opening, so the account rows built for the dialog include it.
		Engine.user = "alice";
		GenericDialog account = activity.openDialog(5);
		settle();
		TableLayout table = (TableLayout) account.getView().findViewById(R.id.table);
		assertTrue(table.getChildCount() > 0);
		// texts flattens every TextView in the table, so a match in any row or column counts.
		assertTrue(texts(table).contains("alice"));
		account.getView().findViewById(R.id.cancel).performClick();
		settle();
		assertFalse(account.isAdded());
	}

	@Test
	public void errorMessagesCloseAsTheirClassesSay()
	{
		// the screen's error message (id 4, no engine dialog): Cancel just closes it
		ErrorMessageDialog quit = (ErrorMessageDialog) activity.openDialog(4);
		quit.getMessageView().setText("Quit now?");
		quit.getView().findViewById(R.id.cancel).performClick();
		settle();
		assertFalse(quit.isAdded());

		// an engine warning shows the engine's text; OK and Back go through the engine
		DialogData.Entry warning = DialogData.create("_warning");
		warning.texts.put("message", "Connection lost");
		BackendDialog dialog = open(warning);
		assertEquals("Connection lost", ((ErrorMessageDialog) dialog).getMessageView().getText().toString());
		dialog.getView().findViewById(R.id.default_button).performClick();
		settle();
		assertFalse(dialog.isAdded());
		// The default button answers with FALSE rather than leaving accepted null, which shows the
		// close went through the engine.
		assertEquals(Boolean.FALSE, warning.accepted);

		// a fatal error ignores Back; restart schedules the launch and ends the app
		DialogData.Entry fatal = DialogData.create("_fatalerror");
		dialog = open(fatal);
		// Back is swallowed here, so the dialog is still showing afterwards.
		back(dialog);
		assertTrue(showing(dialog));
		click(fatal, "restart");
		// Restart is checked by its effects: an alarm is pending in the shadow AlarmManager and
		// the activity is finishing.
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Collects the text of every TextView under view, depth first, each followed by a newline. A
	 * TextView's own text ends the search for that branch, and a plain View gives an empty string.
	 * For example, a table whose only row holds one TextView with "x" yields "x\n".
	 */
	static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText().toString() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}

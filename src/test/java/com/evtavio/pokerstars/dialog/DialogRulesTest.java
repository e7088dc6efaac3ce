/*
 * Checks rules shared by the native dialogs that DialogFactory builds, using DialogTestBase
 * helpers to open, type, click and go back. Each test creates a DialogData entry for a dialog type
 * and opens it. It then acts as the user on the views, or as the engine through
 * ShadowBackendDialog.call. Finally it reads what the entry recorded: closes, creations, changes,
 * focuses, clicks and sent values. The point is how each dialog's state and events map to tags.
 */
package com.evtavio.pokerstars.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtavio.pokerstars.dialog.advanced.BackendDialog;

import engine.DialogData;
import engine.ShadowBackendDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the native dialogs rest on: saved state, character validation, tag routing. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest extends DialogTestBase
{
	@Test
	public void stateSurvivesReCreation()
	{
		DialogData.Entry entry = DialogData.create("CHANGEADDR");
		BackendDialog dialog = open(entry);
		type(entry, "address", "1 Main Street");
		((ComboBox) view(entry, "country")).setSelection(2);
		// Back removes the fragment but keeps the dialog's state in DialogFactory under the
		// entry's handle, so the dialog can be rebuilt later.
		back(dialog);
		assertFalse(dialog.isAdded());
		assertEquals(1, entry.closes);
		assertNotNull(DialogFactory.getState(entry.handle));

		open(entry);
		assertEquals("1 Main Street", text(entry, "address"));
		assertEquals(2, ((ComboBox) view(entry, "country")).getSelectedItemPosition());
		// The reopened dialog restores the typed text and combo position from the saved state, and
		// the creation count stays 1.
		assertEquals(1, entry.created);

		// a wizard comes back on the page it was left on
		DialogData.Entry wizard = DialogData.create("REALMONEYACC");
		open(wizard);
		click(wizard, "next");
		type(wizard, "city", "Douglas");
		// The wizard is left on its second page; reopening shows the city typed there, so the
		// current page is saved with the fields.
		back(dialog(wizard));
		open(wizard);
		assertEquals("Douglas", text(wizard, "city"));
	}

	@Test
	public void passwordFieldMasksAgainAndAnUntaggedFieldTakesTouches()
	{
		DialogData.Entry entry = DialogData.create("LOGIN");
		BackendDialog dialog = open(entry);
		ShadowBackendDialog.call(dialog, "_setTargetPassword", "password", false);
		// Masking off and then on again must restore the password transformation, not leave the
		// plain text method.
		ShadowBackendDialog.call(dialog, "_setTargetPassword", "password", true);
		assertTrue(((TextView) view(entry, "password")).getTransformationMethod() instanceof PasswordTransformationMethod);

		EditText untagged = new EditText(activity);
		ShadowBackendDialog.call(dialog, "processView", untagged);
		long now = SystemClock.uptimeMillis();
		untagged.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// An untagged field given to processView takes the touch but reports no focus, since
		// events go out only under a view's tag.
		assertEquals(Collections.emptyList(), entry.focuses);
	}

	@Test
	public void charactersTheEngineRefusesAreDropped()
	{
		DialogData.Entry entry = DialogData.create("PIN");
		open(entry);
		type(entry, "pin", "12ab34");
		// Characters the engine refuses are dropped as typed, so "12ab34" keeps "1234" and "x"
		// alone leaves an empty field.
		assertEquals("1234", text(entry, "pin"));
		type(entry, "pin", "x");
		assertEquals("", text(entry, "pin"));

		// text the engine sets itself is neither filtered nor reported back
		entry.changes.clear();
		ShadowBackendDialog.call(dialog(entry), "_setTargetText", "pin", "9z9");
		// Text set by the engine skips the filter, so "9z9" stays whole, and it adds nothing to
		// changes.
		assertEquals("9z9", text(entry, "pin"));
		assertEquals(Collections.emptyList(), entry.changes);
	}

	@Test
	public void userEventsReachTheEngineUnderTheViewsTag()
	{
		DialogData.Entry entry = DialogData.create("DEPOSIT_LIMIT");
		open(entry);
		type(entry, "amount", "50");
		assertTrue(entry.changes.contains("amount"));
		long now = SystemClock.uptimeMillis();
		view(entry, "amount").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Arrays.asList("amount"), entry.focuses);

		// an untagged radio button reports its group, once for the click and once for the check
		((RadioButton) ((RadioGroup) view(entry, "period")).getChildAt(1)).performClick();
		// A radio button without a tag reports its group's tag, once for the click and once for
		// the check.
		assertEquals(Arrays.asList("period", "period"), entry.clicks);
		click(entry, "ok");
		// The sent value is the checked button's index in its group, 1 for the second child.
		assertEquals("1", entry.sent.get("period"));
		assertEquals("50", entry.sent.get("amount"));

		// a combo box reports the user's choice
		DialogData.Entry timeout = DialogData.create("INACTIVITY-TIMEOUT");
		open(timeout);
		// Clicks recorded while the dialog opens are cleared, so only the user's choice is
		// checked.
		timeout.clicks.clear();
		((ComboBox) view(timeout, "timeout")).setSelection(1);
		settle();
		assertTrue(timeout.clicks.contains("timeout"));
		click(timeout, "ok");
		// The combo box sends the chosen item's value, "30", not its position 1.
		assertEquals("30", timeout.sent.get("timeout"));
	}
}

/*
 * Opens each kind of native dialog the way the library does and works it as a user would. The
 * tests assert on the views and on what each DialogData entry records as sent to the engine.
 * Camera and gallery flows take the intent Robolectric recorded as started for a result, write a
 * PNG where the app expects it, and deliver the result with receiveResult. The nested
 * MediaStoreProvider answers queries under the "media" authority. After a result the dialog is
 * opened again, because coming back from another screen rebuilds it.
 */
package com.evtavio.pokerstars.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.BackendDialog;
import com.evtavio.pokerstars.dialog.advanced.WizardDialog;

import engine.DialogData;
import engine.Engine;
import engine.ShadowBackendDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialogs the library opens through DialogFactory._createDialog, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest extends DialogTestBase
{
	@Test
	public void everyTypeShowsOnARunningScreen()
	{
		// Every registered dialog type is opened in turn; the fragment is found by the tag
		// "_dialog_" + layoutId + "_" + handle + "_".
		for (Object type : DialogFactory.dialogs.keySet())
		{
			DialogData.Entry entry = DialogData.create((String) type);
			ShadowBackendDialog.open(entry);
			settle();
			GenericDialog dialog = (GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("_dialog_" + ((DialogSpec) DialogFactory.dialogs.get(type)).layoutId + "_" + entry.handle + "_");
			assertTrue((String) type, dialog != null && showing(dialog));
			// Each dialog is dismissed before the next opens, so they do not stack on the screen.
			dialog.dismiss();
		}
	}

	@Test
	public void loginSendsTheTypedUserAndRefusesAnEmptyUserId()
	{
		DialogData.Entry entry = DialogData.create("LOGIN");
		BackendDialog dialog = open(entry);
		// OK with an empty user id keeps the dialog open and shows the required-fields error
		// instead of sending.
		click(entry, "ok");
		assertTrue(showing(dialog));
		assertEquals(View.VISIBLE, view(entry, "error").getVisibility());
		assertEquals("Please fill in the required fields.", text(entry, "error"));

		type(entry, "userid", " alice ");
		type(entry, "password", "secret");
		click(entry, "ok");
		assertFalse(dialog.isAdded());
		// The padded user id is sent trimmed, and the login also updates the engine user and the
		// app's signed-in state.
		assertEquals("alice", entry.sent.get("userid"));
		assertEquals("secret", entry.sent.get("password"));
		assertEquals("alice", Engine.user);
		assertTrue(PokerStarsApp.getInstance().isAuthenticated());
	}

	@Test
	public void messageBoxSendsThePressedButtonAndTheDontShowState()
	{
		DialogData.Entry entry = DialogData.create("MSGBOX");
		entry.texts.put("title", "Leave table");
		entry.texts.put("message", "Leave the table now?");
		entry.texts.put("button1", "Leave");
		entry.texts.put("button2", "Stay");
		entry.texts.put("button3", "Sit out");
		entry.texts.put("dont-show-prompt", "Do not ask again");
		BackendDialog dialog = open(entry);
		assertEquals("Leave the table now?", text(entry, "message"));
		// Button captions come from the entry's texts, so the button tagged "2" shows the button2
		// text.
		assertEquals("Stay", text(entry, "2"));
		assertEquals(View.VISIBLE, view(entry, "3").getVisibility());
		// A fourth button gets no text and is hidden.
		assertEquals(View.GONE, view(entry, "4").getVisibility());
		assertEquals(View.GONE, dialog.getView().findViewById(R.id.confirm).getVisibility());

		click(entry, "dont-show");
		click(entry, "2");
		// Pressing the button tagged "2" records 1, and the checked "don't show" box is sent as
		// "1".
		assertEquals(1, entry.pressed);
		assertEquals("1", entry.sent.get("dont-show"));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void tournamentRegistrationAsksForAPasswordOnlyWhenRequired()
	{
		DialogData.Entry open = DialogData.create("TOURNREGISTRATION");
		// The password field stays hidden unless the entry says a password is required.
		assertEquals(View.GONE, open(open).getView().findViewById(R.id.password).getVisibility());

		DialogData.Entry locked = DialogData.create("TOURNREGISTRATION");
		locked.passwordRequired = true;
		BackendDialog dialog = open(locked);
		assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.password).getVisibility());
		click(locked, "ok");
		// With a password required, OK on an empty field keeps the dialog showing.
		assertTrue(showing(dialog));
		type(locked, "password", "club");
		click(locked, "ok");
		assertEquals("club", locked.sent.get("password"));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void gameInformationAndRegistrationsFoundListTheEngineRows()
	{
		DialogData.Entry info = DialogData.create("GAME-INFORMATION").row("tableid", "42", "Table One").row("tableid", "43", "Table Two");
		BackendDialog dialog = open(info);
		// Each engine row of the tables list becomes one child; with no tournament rows, that
		// group is hidden.
		assertEquals(2, ((ViewGroup) dialog.getView().findViewById(R.id.tables_list)).getChildCount());
		assertEquals(View.GONE, dialog.getView().findViewById(R.id.tournaments_group).getVisibility());
		click(info, "tableid43");
		click(info, "ok");
		// Each table row sends "1" if the user checked it and "0" otherwise.
		assertEquals("0", info.sent.get("tableid42"));
		assertEquals("1", info.sent.get("tableid43"));

		DialogData.Entry found = DialogData.create("TOURNREGFOUND_IT").row("list", "Sunday Cup", "12:00", "10.00", "Registered").row("list", "Daily", "18:00", "1.00", "Waiting");
		ViewGroup list = (ViewGroup) open(found).getView().findViewWithTag("list");
		// Two rows give three children, and child 2 holds the second row's fourth value, so one
		// child comes before the rows.
		assertEquals(3, list.getChildCount());
		assertEquals("Waiting", ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.line3)).getText().toString());
	}

	@Test
	public void questionnaireHasOneRadioGroupPerQuestionAndSendsTheAnswers()
	{
		DialogData.Entry entry = DialogData.create("DEPOSIT_LIMIT_QUESTIONNAIRE");
		BackendDialog dialog = open(entry);
		ViewGroup items = (ViewGroup) dialog.getView().findViewById(R.id.items);
		// Seven children alternate divider and question: even indexes are the 1-pixel dividers,
		// and odd indexes hold questions 1 to 3.
		assertEquals(7, items.getChildCount());
		// each question row shows between 1 dp dividers
		for (int i = 0; i < 7; i++)
			assertEquals(i % 2 == 0, items.getChildAt(i).getHeight() == 1);
		click(entry, "ok");
		// OK with no answers keeps the dialog open.
		assertTrue(showing(dialog));
		// Question i checks child i % 2: question 1 takes child 1, question 2 child 0, question 3
		// child 1, so the sent answers are "1", "0", "1".
		for (int i = 1; i <= 3; i++)
			((RadioButton) ((RadioGroup) view(entry, "question" + i)).getChildAt(i % 2)).performClick();
		click(entry, "ok");
		assertEquals("1", entry.sent.get("question1"));
		assertEquals("0", entry.sent.get("question2"));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void wizardsMoveBetweenPagesOnTheEnginesCall()
	{
		DialogData.Entry account = DialogData.create("REALMONEYACC");
		WizardDialog wizard = (WizardDialog) open(account);
		type(account, "firstname", "Ann");
		click(account, "next");
		assertNotNull(view(account, "address"));
		click(account, "back");
		// Going back from the second page sends the first page's fields.
		assertEquals("Ann", account.sent.get("firstname"));
		assertNotNull(view(account, "firstname"));
		// The engine can jump straight to a page by its name.
		wizard._setCurrentPage("REALMONEYACC-EE-EULA-PAGE");
		assertNotNull(view(account, "accept"));

		DialogData.Entry age = DialogData.create("AGE_VERIFICATION_WIZARD");
		wizard = (WizardDialog) open(age);
		type(age, "idnumber", "X123");
		click(age, "next");
		assertTrue(((ViewGroup) view(age, "summary")).getChildCount() > 0);
		click(age, "next");
		click(age, "next");
		// Three presses of next, the last on the final page, record acceptance and close the
		// wizard.
		assertEquals(Boolean.TRUE, age.accepted);
		assertFalse(wizard.isAdded());
	}

	@Test
	public void takePicturesCopiesTheCameraPictureToTheEngine() throws Exception
	{
		// The provider must be registered before the camera result arrives, since the dialog
		// consults the media store then.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		DialogData.Entry entry = DialogData.create("TAKEPICTURES");
		open(entry);
		click(entry, "id");
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is written to the file named in EXTRA_OUTPUT, and the result carries no data
		// Intent.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] picture = png();
		Files.write(shot.toPath(), picture);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// back from the camera screen the dialog is built again
		BackendDialog dialog = open(entry);
		// The rebuilt dialog still has the click on "id", and the engine's picture file matches
		// the written bytes exactly.
		assertTrue(entry.clicks.contains("id"));
		assertArrayEquals(picture, Files.readAllBytes(new File(entry.pictures.get("id")).toPath()));
		assertNotNull(((ImageView) dialog.getView().findViewWithTag("id")).getDrawable());
	}

	@Test
	public void attachFilesAddsAndRemovesAGalleryFile() throws Exception
	{
		DialogData.Entry entry = DialogData.create("ATTACHFILES");
		open(entry);
		click(entry, "photo");
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(activity.getFilesDir(), "beach.png");
		Files.write(picked.toPath(), png());
		// The path is set before the result so the provider's query returns it for the content URI
		// below.
		MediaStoreProvider.picked = picked.getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		open(entry);
		LinearListView list = (LinearListView) view(entry, "files");
		assertEquals(1, list.getArrayAdapter().getCount());
		File copy = new File(entry.files.get(0));
		// The dialog keeps its own copy of the picked file under the original name.
		assertEquals("beach.png", copy.getName());
		assertTrue(copy.exists());

		// Tapping the first file opens a choice dialog; its first item removes the file from the
		// list and deletes the copy.
		list.findViewById(0).performClick();
		settle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals(0, list.getArrayAdapter().getCount());
		assertFalse(copy.exists());
	}

	static byte[] png() throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// An 8 by 6 bitmap gives a small valid PNG whose bytes can be compared after copying.
		android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The media store: a picked picture's file path; a scanned file stays where it is. */
	public static class MediaStoreProvider extends ContentProvider
	{
		/**
		 * The one path every query returns, whatever URI or selection is asked for.
		 */
		static String picked;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			// One row holds the data path and a display name taken from the path's last segment.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME });
			cursor.addRow(new Object[] { picked, new File(picked).getName() });
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras)
		{
			// A scan returns a file URI for the given path, so the file is treated as already in
			// place.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() { return true; }
		/**
		 * Only query and call answer with data; the other operations return null or 0.
		 */
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}

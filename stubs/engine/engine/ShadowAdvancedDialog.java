package engine;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.appstore.AppStoreFacade;
import com.evtavio.pokerstars.dialog.advanced.AdvancedDialog;
import com.evtavio.pokerstars.dialog.advanced.InAppStoreDialog;
import com.evtavio.pokerstars.dialog.advanced.LoginDialog;
import com.evtavio.pokerstars.dialog.advanced.PagedDialog;
import com.evtavio.pokerstars.dialog.advanced.TournTicketListDialog;
import com.evtavio.pokerstars.widget.ComboBox;
import com.evtavio.pokerstars.widget.EditComboBox;
import com.evtavio.pokerstars.widget.LinearListView;
import com.evtavio.pokerstars.widget.MinMaxDatePicker;
import com.evtavio.pokerstars.widget.NameValueTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Engine stand-in (see Engine): answers the native methods of AdvancedDialog, the other version's
 * native dialogs (login form, in-app store, rematch, ticket list, paged wizard...). Entries are
 * kept in DialogData by handle. On createDialog the engine puts the entry's texts in, fills the
 * entry's lists into the list widgets tagged with their names and shows a wizard's first page; a
 * click on a list widget sends its choice, "login" logs the typed user in, a store cell starts the
 * purchase of its product through the engine's AppStoreFacade, "ok" (or "next" on a wizard's last
 * page) reads every tagged control and closes the dialog, "cancel" and Back close it.
 */
@Implements(AdvancedDialog.class)
public class ShadowAdvancedDialog
{
	static final String LOGIN_MESSAGE = "Enter your user name and password.";
	/** Pages of the real-money wizard in the order the engine shows them. */
	static final String[] PAGES = { "REALMONEYACC-PAGE1-NJ", "REALMONEYACC-PAGE2" };
	/** Fields that take digits only (validateChar refuses the rest). */
	static final List<String> DIGITS_ONLY = Arrays.asList("amount", "pin");

	/** Links the dialogs asked the engine to open, in order. */
	public static final List<String> links = new ArrayList<>();
	/** The engine's store facade, made on the first purchase. */
	static AppStoreFacade store;

	@RealObject
	AdvancedDialog dialog;

	/**
	 * Shows a dialog of this class on the screen in front the way DialogFactory shows its dialogs:
	 * a fragment with the layoutId and cppDialog arguments, under the tag "_dialog_<layout>_<handle>_".
	 */
	public static void show(Class<? extends AdvancedDialog> type, int layoutId, DialogData.Entry entry)
	{
		Engine.post(() -> {
			try
			{
				FragmentActivity activity = PokerStarsApp.getInstance().getCurrentActivity();
				AdvancedDialog shown = type.getConstructor().newInstance();
				Bundle args = new Bundle();
				args.putInt("layoutId", layoutId);
				args.putLong("cppDialog", entry.handle);
				shown.setArguments(args);
				FragmentManager fm = activity.getSupportFragmentManager();
				fm.beginTransaction().add(shown, "_dialog_" + layoutId + "_" + entry.handle + "_").commit();
				fm.executePendingTransactions();
				shown.getDialog().setCanceledOnTouchOutside(false);
				shown.getDialog().show();
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	/** The dialog of an entry on a screen, null once closed. */
	public static AdvancedDialog shown(FragmentActivity activity, int layoutId, DialogData.Entry entry)
	{
		return (AdvancedDialog) activity.getSupportFragmentManager().findFragmentByTag("_dialog_" + layoutId + "_" + entry.handle + "_");
	}

	@Resetter
	public static void reset()
	{
		links.clear();
		store = null;
		DialogData.reset();
	}

	DialogData.Entry entry(long handle)
	{
		DialogData.Entry entry = DialogData.entry(handle);
		if (entry.type == null)
			entry.type = dialog.getClass().getSimpleName();
		return entry;
	}

	@Implementation
	protected String inflateDialogTag(long handle, String tag)
	{
		String text = handle == 0 ? null : entry(handle).texts.get(tag);
		return text == null ? "" : text;
	}

	@Implementation
	protected void changeSource(long handle, String tag)
	{
		entry(handle).changes.add(tag);
	}

	@Implementation
	protected void focusSource(long handle, String tag)
	{
		entry(handle).focuses.add(tag);
	}

	@Implementation
	protected boolean validateChar(long handle, String tag, char c)
	{
		return !DIGITS_ONLY.contains(tag) || Character.isDigit(c);
	}

	@Implementation
	protected void openLink(long handle, String target)
	{
		links.add(target);
	}

	@Implementation
	protected void createDialog(long handle)
	{
		DialogData.Entry entry = entry(handle);
		entry.created++;
		// texts with markup go in as content (HTML), the others as plain text
		for (Map.Entry<String, String> text : entry.texts.entrySet())
			if (text.getValue().contains("<"))
				dialog._setTargetContent(text.getKey(), text.getValue());
			else
				dialog._setTargetText(text.getKey(), text.getValue());
		fillLists(entry);
		if (dialog instanceof PagedDialog)
			showPage(entry);
	}

	@Implementation
	protected void closeDialog(long handle, boolean save)
	{
		dismiss(entry(handle));
	}

	@Implementation
	protected void clickSource(long handle, String tag)
	{
		DialogData.Entry entry = entry(handle);
		entry.clicks.add(tag);
		View view = dialog.getView() == null ? null : dialog.getView().findViewWithTag(tag);
		boolean last = dialog instanceof PagedDialog && entry.page == PAGES.length - 1;
		if (tag.equals("login") && dialog instanceof LoginDialog)
			login(entry);
		else if (tag.equals("ok") || (tag.equals("next") && last))
			accept(entry);
		else if (tag.equals("cancel"))
			dismiss(entry);
		else if (dialog instanceof PagedDialog && (tag.equals("next") || (tag.equals("back") && entry.page > 0)))
		{
			read(dialog.getView(), entry.sent);
			entry.page += tag.equals("next") ? 1 : -1;
			Engine.post(() -> showPage(entry));
		}
		else if (dialog instanceof InAppStoreDialog && rowOf(entry, "in_app_store_item_list", tag) != null)
		{
			if (store == null)
				store = new AppStoreFacade();
			store._startPurchase(tag);
		}
		else if (dialog instanceof TournTicketListDialog)
		{
			// the engine keeps the choice; a new radio choice gets the tickets of that choice
			entry.sent.put(tag, String.valueOf(dialog._getTargetCurIndex(tag)));
			if (tag.equals("radio"))
				Engine.post(() -> dialog._refreshData());
		}
		else if (view instanceof LinearListView || view instanceof ComboBox || view instanceof EditComboBox)
			entry.sent.put(tag, dialog._getTargetCurSel(tag));
	}

	@Implementation
	protected int getListRowCount(long handle, String list)
	{
		List<String[]> rows = entry(handle).lists.get(list);
		return rows == null ? 0 : rows.size();
	}

	@Implementation
	protected String getListText(long handle, String list, int row, int col)
	{
		String[] columns = entry(handle).lists.get(list).get(row);
		return col < columns.length ? columns[col] : "";
	}

	/** The login form: a user name and a password log that user in, else the form shows an error. */
	void login(DialogData.Entry entry)
	{
		String user = dialog._getTargetText("username"), password = dialog._getTargetText("password");
		if (user == null || user.trim().length() == 0 || password == null || password.length() == 0)
		{
			dialog._setTargetText("error", LOGIN_MESSAGE);
			dialog._showTarget("error", true);
			return;
		}
		entry.sent.put("username", user.trim());
		DialogData.accepted(entry);
		dismiss(entry);
		Engine.post(() -> ShadowBackendDialog.login(user.trim()));
	}

	/** Reads every tagged control and closes the dialog. */
	void accept(DialogData.Entry entry)
	{
		read(dialog.getView(), entry.sent);
		DialogData.accepted(entry);
		dismiss(entry);
	}

	void dismiss(DialogData.Entry entry)
	{
		if (entry.accepted == null)
			entry.accepted = false;
		AdvancedDialog shown = dialog;
		Engine.post(() -> shown._dismiss(true));
	}

	/** Reads each tagged control with the call-back that fits it. */
	void read(View view, Map<String, String> values)
	{
		Object tag = view.getTag();
		if (tag != null && view instanceof EditText)
			values.put(tag.toString(), dialog._getTargetText(tag.toString()));
		else if (tag != null && (view instanceof CheckBox || view instanceof RadioGroup))
			values.put(tag.toString(), String.valueOf(dialog._getTargetState(tag.toString())));
		else if (tag != null && (view instanceof ComboBox || view instanceof EditComboBox || view instanceof LinearListView))
			values.put(tag.toString(), dialog._getTargetCurSel(tag.toString()));
		else if (tag != null && view instanceof MinMaxDatePicker)
			values.put(tag.toString(), String.valueOf(dialog._getTargetDate(tag.toString())));
		else if (tag != null && view instanceof ExpandableListView)
			values.put(tag.toString(), String.valueOf(dialog._getTargetCurIndex(tag.toString())));
		else if (view instanceof ViewGroup && !(view instanceof NameValueTable))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				read(((ViewGroup) view).getChildAt(i), values);
	}

	/** Each list of the entry goes into the list widget tagged with its name, if the dialog has one. */
	void fillLists(DialogData.Entry entry)
	{
		for (Map.Entry<String, List<String[]>> list : entry.lists.entrySet())
		{
			// createDialog runs while the dialog builds its views, before getView() has them
			View root = ReflectionHelpers.getField(dialog, "rootView");
			View target = root == null ? null : root.findViewWithTag(list.getKey());
			if (target instanceof NameValueTable || target instanceof ComboBox || target instanceof EditComboBox || target instanceof LinearListView)
				setItems(list.getKey(), list.getValue());
		}
	}

	void setItems(String tag, List<String[]> rows)
	{
		String[] labels = new String[rows.size()], values = new String[rows.size()];
		List<String> hints = new ArrayList<>();
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = rows.get(i)[0];
			values[i] = rows.get(i)[1];
			if (rows.get(i).length > 2)
				hints.add(rows.get(i)[2]);
		}
		dialog._setTargetItems(tag, labels, values, hints.toArray(new String[0]));
	}

	/** A wizard page; the state page asks for an adult's birth date and the state played from. */
	void showPage(DialogData.Entry entry)
	{
		((PagedDialog) dialog)._setCurrentPage(PAGES[entry.page]);
		if (entry.page == 0)
		{
			dialog._setTargetText("legal-age-text", "You must be <b>21</b> or older to play.");
			setItems("state", Arrays.asList(new String[] { "New Jersey", "NJ" }, new String[] { "Nevada", "NV" }, new String[] { "Delaware", "DE" }));
			Calendar adult = Calendar.getInstance();
			adult.add(Calendar.YEAR, -21);
			dialog._setTargetMaxDate("birthdate", adult.get(Calendar.YEAR) * 10000 + (adult.get(Calendar.MONTH) + 1) * 100 + adult.get(Calendar.DAY_OF_MONTH));
		}
		fillLists(entry);
	}

	static String[] rowOf(DialogData.Entry entry, String list, String key)
	{
		for (String[] row : entry.lists.getOrDefault(list, new ArrayList<>()))
			if (row[0].equals(key))
				return row;
		return null;
	}
}

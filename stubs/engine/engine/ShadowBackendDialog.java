package engine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.dialog.AdapterProvider;
import com.evtavio.pokerstars.dialog.ComboBox;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.LinearListView;
import com.evtavio.pokerstars.dialog.MinMaxDatePicker;
import com.evtavio.pokerstars.dialog.NameValueTable;
import com.evtavio.pokerstars.dialog.advanced.BackendDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Engine stand-in (see Engine): answers the native methods of BackendDialog, the native dialogs
 * the library opens through DialogFactory._createDialog. It fills a dialog through the dialog's
 * _setTarget* call-backs, reads the user's values with the _getTarget* call-backs when an OK-like
 * control ("ok", "next" on a wizard's last page) is clicked and answers with _dismiss(true);
 * "cancel" and Back answer _dismiss(false). Entries are kept in DialogData.
 */
@Implements(BackendDialog.class)
public class ShadowBackendDialog
{
	static final String REQUIRED_MESSAGE = "Please fill in the required fields.";

	/** Fields a dialog cannot be accepted without. */
	static final Map<String, List<String>> REQUIRED = new HashMap<>();
	/** Fields that take digits only (validateChar refuses the rest). */
	static final List<String> DIGITS_ONLY = Arrays.asList("otp", "passcode", "pin", "hands", "hours", "count", "tables", "idcode");
	/** Wizard pages in the order the engine shows them. */
	static final Map<String, String[]> PAGES = new HashMap<>();

	static
	{
		REQUIRED.put("LOGIN", Arrays.asList("userid"));
		REQUIRED.put("QUICK-CREATE-ACCOUNT", Arrays.asList("userid", "password"));
		REQUIRED.put("AUTH-OTP", Arrays.asList("otp"));
		REQUIRED.put("AUTH", Arrays.asList("passcode"));
		REQUIRED.put("PIN", Arrays.asList("pin"));
		REQUIRED.put("VERIFY_PASSWORD", Arrays.asList("password"));
		REQUIRED.put("RESETPASSWORD", Arrays.asList("userid"));
		REQUIRED.put("RESETPASSWORD_BY_ADDR", Arrays.asList("userid"));
		REQUIRED.put("FORGOTUSERID", Arrays.asList("email"));
		REQUIRED.put("ACCACTIVATE", Arrays.asList("code"));
		REQUIRED.put("AVCCODE", Arrays.asList("code"));
		REQUIRED.put("CONTACT-SUPPORT", Arrays.asList("text"));
		PAGES.put("REALMONEYACC", new String[] { "REALMONEYACC-PAGE1", "REALMONEYACC-PAGE2", "REALMONEYACC-TERM-OF-SERVICE-PAGE", "REALMONEYACC-DEPOSITLIMIT-PAGE", "REALMONEYACC-CONFIRM-PAGE", "REALMONEYACC-WELCOME-PAGE" });
		PAGES.put("AGE_VERIFICATION_WIZARD", new String[] { "AGEVERIFICATION_ID_PAGE", "AGEVERIFICATION_CONFIRM_PAGE", "AGEVERIFICATION_WELCOME_PAGE" });
	}

	@RealObject
	BackendDialog dialog;

	/**
	 * Opens a dialog of this type on the screen in front as the library does (posts
	 * DialogFactory._createDialog with a new handle); returns the handle.
	 */
	public static long open(String type)
	{
		return open(DialogData.create(type));
	}

	/** Opens a dialog prepared with DialogData.create (texts, lists, flags set). */
	public static long open(DialogData.Entry entry)
	{
		Engine.post(() -> DialogFactory._createDialog(PokerStarsApp.getInstance().getCurrentActivity(), entry.type, entry.handle));
		return entry.handle;
	}

	@Resetter
	public static void reset()
	{
		DialogData.reset();
	}

	/** The entry of a handle; its type is found from the dialog's layout and class. */
	DialogData.Entry entry(long handle)
	{
		DialogData.Entry entry = DialogData.entry(handle);
		if (entry.type == null)
			entry.type = typeOf(dialog);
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
	protected void createDialog(long handle)
	{
		DialogData.Entry entry = entry(handle);
		entry.created++;
		for (Map.Entry<String, String> text : entry.texts.entrySet())
			call(dialog, "_setTargetText", text.getKey(), text.getValue());
		for (Map.Entry<String, List<String[]>> list : entry.lists.entrySet())
			fillTable(list.getKey(), list.getValue());
		if (PAGES.containsKey(entry.type))
		{
			call(dialog, "_setTargetText", "title", entry.type.equals("REALMONEYACC") ? "Real Money Account" : "Age Verification");
			showPage(entry);
		}
		else if ("DATE-OF-BIRTH".equals(entry.type))
		{
			// players must be 18 or older
			Calendar adult = Calendar.getInstance();
			adult.add(Calendar.YEAR, -18);
			int date = adult.get(Calendar.YEAR) * 10000 + (adult.get(Calendar.MONTH) + 1) * 100 + adult.get(Calendar.DAY_OF_MONTH);
			call(dialog, "_setTargetMaxDate", "birthdate", date);
			call(dialog, "_setTargetDate", "birthdate", date);
		}
		else if ("INACTIVITY-TIMEOUT".equals(entry.type))
			call(dialog, "_setTargetItems", "timeout", new String[] { "15 minutes", "30 minutes", "60 minutes" }, new String[] { "15", "30", "60" }, new String[0]);
		else if ("CHANGEADDR".equals(entry.type))
			call(dialog, "_setTargetItems", "country", new String[] { "Canada", "France", "Italy", "Spain", "United Kingdom" }, new String[] { "CA", "FR", "IT", "ES", "GB" }, new String[0]);
		else if ("ACCOUNT_VERIFICATION_ADDRESS_CONFIRM".equals(entry.type) && DialogData.lastSent("CHANGEADDR") != null)
		{
			Map<String, String> address = DialogData.lastSent("CHANGEADDR");
			call(dialog, "_setTargetItems", "address", address.keySet().toArray(new String[0]), address.values().toArray(new String[0]), new String[0]);
		}
		else if ("ATTACHFILES".equals(entry.type))
			showFiles(entry);
	}

	@Implementation
	protected void closeDialog(long handle)
	{
		entry(handle).closes++;
		dismiss(entry(handle), false);
	}

	@Implementation
	protected void clickSource(long handle, String tag)
	{
		DialogData.Entry entry = entry(handle);
		entry.clicks.add(tag);
		boolean wizard = PAGES.containsKey(entry.type);
		if (tag.equals("ok") || (tag.equals("next") && wizard && entry.page == PAGES.get(entry.type).length - 1))
			accept(entry);
		else if (tag.equals("cancel"))
			dismiss(entry, false);
		else if (wizard && (tag.equals("next") || (tag.equals("back") && entry.page > 0)))
		{
			read(dialog.getView(), entry.sent);
			entry.page += tag.equals("next") ? 1 : -1;
			Engine.post(() -> showPage(entry));
		}
		else if (tag.equals("id") || tag.equals("bank"))
		{
			// the camera picture goes to the engine's upload folder
			File target = new File(folder("Verification"), tag + ".jpg");
			call(PokerStarsApp.getInstance(), "_retrieveCameraResult", tag, target.getPath());
			if (target.exists())
				entry.pictures.put(tag, target.getPath());
		}
		else if (tag.equals("photo"))
		{
			String path = (String) call(PokerStarsApp.getInstance(), "_retrieveGalleryResult", folder("Attachments").getPath());
			if (path != null && path.length() > 0)
			{
				entry.files.add(path);
				showFiles(entry);
			}
		}
		else if (tag.equals("files"))
			entry.selectedFile = (String) call(dialog, "_getTargetCurSel", "files");
		else if (tag.equals("delete") && entry.selectedFile != null)
		{
			entry.files.remove(entry.selectedFile);
			new File(entry.selectedFile).delete();
			entry.selectedFile = null;
			showFiles(entry);
		}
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

	/** Reads every tagged control, keeps the dialog open when a required one is empty, else closes it. */
	void accept(DialogData.Entry entry)
	{
		Map<String, String> values = new LinkedHashMap<>();
		read(dialog.getView(), values);
		for (String tag : required(entry))
		{
			String value = values.get(tag);
			if (value == null || value.length() == 0 || value.equals("-1"))
			{
				call(dialog, "_setTargetText", "error", REQUIRED_MESSAGE);
				call(dialog, "_showTarget", "error", true);
				return;
			}
		}
		entry.sent.putAll(values);
		DialogData.accepted(entry);
		dismiss(entry, true);
		if ("LOGIN".equals(entry.type) || "QUICK-CREATE-ACCOUNT".equals(entry.type))
			Engine.post(() -> login(values.get("userid")));
	}

	List<String> required(DialogData.Entry entry)
	{
		if ("TOURNREGISTRATION".equals(entry.type) && entry.passwordRequired)
			return Arrays.asList("password");
		return REQUIRED.getOrDefault(entry.type, Arrays.asList());
	}

	void dismiss(DialogData.Entry entry, boolean clearState)
	{
		if (entry.accepted == null && !clearState)
			entry.accepted = false;
		BackendDialog shown = dialog;
		Engine.post(() -> call(shown, "_dismiss", clearState));
	}

	/** The user is logged in: the engine tells the app and the screen in front. */
	static void login(String user)
	{
		Engine.user = user;
		PokerStarsApp app = PokerStarsApp.getInstance();
		call(app, "_setAuthenticated", true);
		Object screen = app.getCurrentActivity();
		if (screen != null)
		{
			if (find(screen.getClass(), "_loginStateUpdated", 1) != null)
				call(screen, "_loginStateUpdated", true);
			if (find(screen.getClass(), "_playerTableInfoUpdated", 1) != null)
				call(screen, "_playerTableInfoUpdated", user);
		}
	}

	/** Reads each tagged control with the call-back that fits it. */
	void read(View view, Map<String, String> values)
	{
		Object tag = view.getTag();
		if (tag != null && (view instanceof EditText))
			values.put(tag.toString(), (String) call(dialog, "_getTargetText", tag.toString()));
		else if (tag != null && (view instanceof CheckBox || view instanceof RadioGroup))
			values.put(tag.toString(), String.valueOf(call(dialog, "_getTargetState", tag.toString())));
		else if (tag != null && (view instanceof ComboBox || view instanceof LinearListView))
			values.put(tag.toString(), (String) call(dialog, "_getTargetCurSel", tag.toString()));
		else if (tag != null && view instanceof MinMaxDatePicker)
			values.put(tag.toString(), String.valueOf(call(dialog, "_getTargetDate", tag.toString())));
		else if (view instanceof ViewGroup && !(view instanceof NameValueTable) && !(view instanceof MinMaxDatePicker))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				read(((ViewGroup) view).getChildAt(i), values);
	}

	void showPage(DialogData.Entry entry)
	{
		call(dialog, "_setCurrentPage", PAGES.get(entry.type)[entry.page]);
		// a confirm page sums up what the earlier pages sent
		call(dialog, "_setTargetItems", "summary", entry.sent.keySet().toArray(new String[0]), entry.sent.values().toArray(new String[0]), new String[0]);
	}

	void showFiles(DialogData.Entry entry)
	{
		String[] names = new String[entry.files.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = new File(entry.files.get(i)).getName();
		call(dialog, "_setTargetItems", "files", names, entry.files.toArray(new String[0]), new String[0]);
	}

	/** A list the engine holds goes into the table or list tagged with its name, if the dialog has one. */
	void fillTable(String name, List<String[]> rows)
	{
		View target = dialog.getView() == null ? null : dialog.getView().findViewWithTag(name);
		if (target instanceof NameValueTable || target instanceof AdapterProvider)
		{
			String[] names = new String[rows.size()], values = new String[rows.size()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = rows.get(i)[0];
				values[i] = rows.get(i)[1];
			}
			call(dialog, "_setTargetItems", name, names, values, new String[0]);
		}
	}

	static File folder(String name)
	{
		File folder = new File(PokerStarsApp.getInstance().getExternalCacheDir(), name);
		folder.mkdirs();
		return folder;
	}

	/** The DialogFactory type a dialog was made for, from its layout and class. */
	static String typeOf(BackendDialog dialog)
	{
		try
		{
			int layoutId = dialog.getArguments().getInt("layoutId");
			Field dialogs = DialogFactory.class.getDeclaredField("dialogs");
			dialogs.setAccessible(true);
			for (Map.Entry<?, ?> spec : ((Map<?, ?>) dialogs.get(null)).entrySet())
			{
				Field layout = spec.getValue().getClass().getField("layoutId"), type = spec.getValue().getClass().getField("dialogClass");
				layout.setAccessible(true);
				type.setAccessible(true);
				if (layout.getInt(spec.getValue()) == layoutId && type.get(spec.getValue()) == dialog.getClass())
					return (String) spec.getKey();
			}
			return null;
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	static Method find(Class<?> type, String name, int arguments)
	{
		for (; type != null; type = type.getSuperclass())
			for (Method method : type.getDeclaredMethods())
				if (method.getName().equals(name) && method.getParameterCount() == arguments)
					return method;
		return null;
	}

	/** Calls a Java method of the app as the library does through JNI (private ones too). */
	public static Object call(Object target, String name, Object... arguments)
	{
		Method method = find(target.getClass(), name, arguments.length);
		try
		{
			method.setAccessible(true);
			return method.invoke(target, arguments);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}

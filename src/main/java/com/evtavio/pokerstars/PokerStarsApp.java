/*
 * Process-wide application object, reachable through the static instance set in its constructor,
 * that loads the native library and sits between the app's screens and its native methods. Screens
 * register through addActivity and setCurrentActivity. The current activity is used to start
 * camera, gallery, web, video and other screens; when there is none, the application starts them
 * in a new task. Camera and gallery results arrive in handleActivityResult, are kept in
 * cameraResults and galleryImagePath, and are consumed once by the _retrieve methods. Menu, view
 * and preference text holding a TXTCLI_ or TXTMOB_ key is translated by translateTag0, turned into
 * styled text by toSpanned and, for headers and monospace text, uppercased without Greek accents.
 * Notification events reach NotificationService only after startNotifications has enabled them.
 */
package com.evtavio.pokerstars;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Process;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavio.pokerstars.appstore.InAppStore;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.MinMaxDatePicker;
import com.evtavio.pokerstars.home.CashierActivity;
import com.evtavio.pokerstars.home.FreemiumActivity;
import com.evtavio.pokerstars.home.VideoActivity;
import com.evtavio.pokerstars.home.WebActivity;
import com.evtavio.pokerstars.room.RoomActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

public class PokerStarsApp extends Application
{
	/**
	 * Assigned in the constructor, before onCreate runs, so getInstance returns it from then on.
	 */
	static PokerStarsApp instance;
	
	/**
	 * Maps each accented Greek capital to its plain capital; filled in the static block and read
	 * by stripAccents.
	 */
	static Map accentMap = new HashMap();
	/**
	 * Compiled once in the static block; toSpanned uses tagPattern to choose between escaping text
	 * and rewriting its markup.
	 */
	static Pattern tagPattern;
	static Pattern redSpanPattern;
	static Pattern openTagPattern;
	static Pattern closeTagPattern;
	
	/**
	 * Quick test, so stripAccents builds a new char array only when a mapped character is present.
	 */
	static Pattern accentedGreekPattern;

	/**
	 * Activities registered through addActivity and removeActivity; _kill finishes each one still
	 * listed.
	 */
	List activities = new ArrayList();
	/**
	 * Built during field initialisation, which runs before the constructor body sets instance.
	 */
	SessionData engineFacade = new SessionData(this);
	/**
	 * Value returned by the native createCPPFacade at the start of onCreate.
	 */
	long facadePointer;
	/**
	 * Request key to captured image path, filled on a successful camera result and emptied per key
	 * by _retrieveCameraResult.
	 */
	Map cameraResults = new HashMap();
	/**
	 * Gate for sendNotification; only startNotifications sets it, and nothing in this class sets
	 * it back to false.
	 */
	boolean notificationsEnabled;
	/**
	 * Screen in front, or null; set and cleared through setCurrentActivity.
	 */
	PokerStarsActivity currentActivity;
	/**
	 * Table filled by _updateAccountInfo, bound by bindAccountTable and dropped by
	 * clearAccountTable.
	 */
	TableLayout accountTable;
	boolean authenticated;
	/**
	 * File path of the last gallery pick, from the media DATA column; null when none is waiting.
	 */
	String galleryImagePath;
	/**
	 * Path and key of the pending capture, stored by captureImage and read when the camera result
	 * arrives.
	 */
	String cameraImagePath;
	String cameraRequestKey;
	Typeface monospaceTypeface;
	ClipboardManager clipboard;
	/**
	 * Wall-clock milliseconds of the last recordActivity call.
	 */
	long lastActivityTime;
	/**
	 * Inactivity limit in milliseconds, set by _setTimeout.
	 */
	int timeoutMillis;
	boolean powerLocked;
	boolean qaConnection;
	/**
	 * Next id handed out by getNotificationId; the first call returns 10, the next 11.
	 */
	int nextNotificationId = 10;
	Intent launchIntent;

	public PokerStarsApp()
	{
		instance = this;
	}

	private void _copyToClipboard(String text)
	{
		clipboard.setText(text);
	}

	/**
	 * Returns the versionName, or an empty string when the package lookup fails.
	 */
	private String _getAppVersion()
	{
		String result = "";

		try
		{
			result = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return result;
	}

	private String _getShortAppVersion()
	{
		String result = "";

		try
		{
			// versionCode is zero-padded to five digits, e.g. 1234 gives "01234"; longer codes are
			// kept whole.
			result = String.format("%05d", getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return result;
	}

	private boolean _isQAConnection()
	{
		return qaConnection;
	}

	/**
	 * Clears DialogFactory's states, then sends UPDATE, which reaches the service only when
	 * notifications are on.
	 */
	private void _localeUpdated()
	{
		DialogFactory.removeAllStates();
		sendNotification("UPDATE");
	}

	private void _notifyOnAttention()
	{
		// ATTENTION goes out only while no screen is current.
		if (currentActivity == null)
		{
			sendNotification("ATTENTION");
		}
	}

	private void _notifyOnTableAction()
	{
		// Skipped while a RoomActivity is current; any other screen, or none, triggers
		// TABLEACTION.
		if (currentActivity == null || !(currentActivity instanceof RoomActivity))
		{
			sendNotification("TABLEACTION");
		}
	}

	private void _notifyOnTableDialog()
	{
		// Same rule as _notifyOnTableAction, with TABLEDIALOG.
		if (currentActivity == null || !(currentActivity instanceof RoomActivity))
		{
			sendNotification("TABLEDIALOG");
		}
	}

	/**
	 * The entry is removed before copying, so each camera result is consumed at most once.
	 * targetPath is the full path of the copy.
	 */
	private void _retrieveCameraResult(String requestKey, String targetPath)
	{
		String path = (String)cameraResults.get(requestKey);
		if (path != null)
		{
			cameraResults.remove(requestKey);
			copyFile(path, targetPath);
		}
	}

	/**
	 * Copies the picked gallery image into the directory targetDir and returns the new path, or ""
	 * when there is no image or the copy fails. galleryImagePath is cleared either way, so a pick
	 * is consumed once.
	 */
	private String _retrieveGalleryResult(String targetDir)
	{
		String result;

		if (galleryImagePath == null)
		{
			result = "";
		}
		else
		{
			// Keeps only the file name, e.g. "/x/y/a.jpg" gives "a.jpg".
			int lastSlash = galleryImagePath.lastIndexOf(File.separator);
			String imageName = galleryImagePath.substring(lastSlash + 1);
			String imagePath = targetDir + File.separator + imageName;

			// Never overwrites an existing file: each pass puts "_" before every dot, e.g.
			// "a.jpg", then "a_.jpg", then "a__.jpg", or at the end of a name without one.
			while (new File(imagePath).exists())
			{
				imageName = imageName.contains(".") ? imageName.replace(".", "_.") : imageName + "_";
				imagePath = targetDir + File.separator + imageName;
			}

			if (copyFile(galleryImagePath, imagePath))
			{
				galleryImagePath = null;
				result = imagePath;
			}
			else
			{
				galleryImagePath = null;
				result = "";
			}
		}

		return result;
	}

	private void _setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	private void _setPowerLock(boolean locked)
	{
		powerLocked = locked;
		if (currentActivity instanceof RoomActivity)
		{
			((RoomActivity)currentActivity).updateKeepScreenOn(powerLocked);
		}
	}

	private void _setTimeout(int minutes)
	{
		// e.g. 5 minutes gives 5 * 60 * 1000 = 300000 ms.
		timeoutMillis = minutes * 60 * 1000;
	}

	private void _updateAccountInfo()
	{
		// Does nothing until bindAccountTable has set a table and a screen is current, since the
		// rows are inflated with that screen's inflater.
		if (accountTable != null && currentActivity != null)
		{
			LayoutInflater inflater = (LayoutInflater)currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One item per section, each with a header, labels, values and a footer.
			AccountInfoItem infoItems[] = retrieveAccountInfo();

			// Rebuilt from scratch on each call, so repeated updates do not stack rows.
			accountTable.removeAllViews();

			for (int itemIndex = 0; itemIndex < infoItems.length; itemIndex++)
			{
				// The spacer and separator go only between sections, not before the first.
				if (itemIndex > 0)
				{
					// Add a spacer
					accountTable.addView(inflater.inflate(R.layout.table_spacer, null));
					accountTable.addView(inflater.inflate(R.layout.table_separator, null));
				}
				
				TableRow row = (TableRow)inflater.inflate(R.layout.table_header, null);
				TextView header = (TextView)row.findViewById(R.id.header);
				// Headers and footers are uppercased and accent-stripped; labels and values are
				// shown as given.
				header.setText(toSpanned(stripAccents(infoItems[itemIndex].header)));
				accountTable.addView(row);

				// Each row is preceded by a separator; values must have at least as many entries
				// as labels.
				for (int rowIndex = 0; rowIndex < infoItems[itemIndex].labels.length; rowIndex++)
				{
					accountTable.addView(inflater.inflate(R.layout.table_separator, null));

					row = (TableRow)inflater.inflate(R.layout.table_content, null);
					TextView label = (TextView)row.findViewById(R.id.label);
					label.setText(toSpanned(infoItems[itemIndex].labels[rowIndex]));
					TextView value = (TextView)row.findViewById(R.id.value);
					value.setText(toSpanned(infoItems[itemIndex].values[rowIndex]));
					accountTable.addView(row);
				}

				// footer must be non-null; an empty one adds neither a separator nor a row.
				if (infoItems[itemIndex].footer.length() > 0)
				{
					accountTable.addView(inflater.inflate(R.layout.table_separator, null));
					row = (TableRow)inflater.inflate(R.layout.table_footer, null);
					TextView footer = (TextView)row.findViewById(R.id.footer);
					footer.setText(toSpanned(stripAccents(infoItems[itemIndex].footer)));
					accountTable.addView(row);
				}
			}
		}
	}

	public static PokerStarsApp getInstance()
	{
		return instance;
	}

	/**
	 * Uppercases first, then maps each tonos capital to its plain letter, e.g. "άλφα" becomes
	 * "ΆΛΦΑ" and then "ΑΛΦΑ". Null gives null.
	 */
	public static String stripAccents(String text)
	{
		String result;

		if (text == null)
		{
			result = null;
		}
		else
		{
			result = text.toUpperCase();
			
			if (accentedGreekPattern.matcher(result).find())
			{
				char[] translated = new char[result.length()];
				
				for (int index = 0; index < translated.length; index++)
				{
					char ch = result.charAt(index);
					// Characters missing from accentMap are copied unchanged; ch is boxed to
					// Character, which matches the map's boxed keys.
					translated[index] = accentMap.containsKey(ch) ? (Character)accentMap.get(ch) : ch;
				}
				
				result = new String(translated);
			}
		}

		return result;
	}

	/**
	 * Writes everything read from is into the file at path, truncating any existing file, and
	 * returns true only if the read loop ends without an IOException. It closes is in every case,
	 * so the caller must not reuse it.
	 */
	private boolean copyStream(InputStream is, String path)
	{
		boolean result = false;
		OutputStream os = null;

		try
		{
			os = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, length);
			}
			result = true;
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
				// The output is flushed and closed even after a failed write; errors while closing
				// are ignored and leave result unchanged.
				if (os != null)
				{
					os.flush();
					os.close();
				}
			}
			catch (IOException ee)
			{
			}
		}
		
		return result;
	}

	/**
	 * Returns false if source cannot be opened; errors on the target side are handled inside
	 * copyStream.
	 */
	private boolean copyFile(String source, String target)
	{
		boolean result = false;
		
		try
		{
			result = copyStream(new FileInputStream(source), target);
		}
		catch (FileNotFoundException e)
		{
		}
		
		return result;
	}
	
	/**
	 * Null gives null. Text without any <...> tag is escaped so it shows literally; tagged text
	 * keeps its markup, with p, span and div tags given inner font tags.
	 */
	public static Spanned toSpanned(String text)
	{
		Spanned result;
		
		if (text == null)
		{
			result = null;
		}
		else if (!tagPattern.matcher(text).find())
		{
			String processed = text.trim();
			// "&" must be escaped first, or the "&lt;" and "&gt;" added below would be escaped
			// again. For example, "a<b & c" gives "a&lt;b &amp; c".
			processed = processed.replace("&", "&amp;");
			processed = processed.replace("<", "&lt;");
			processed = processed.replace(">", "&gt;");
			// Newlines become <br> because Html.fromHtml treats them as plain whitespace.
			processed = processed.replace("\n", "<br>");
			result = Html.fromHtml(processed);
		}
		else
		{
			String processed = text.trim();
			processed = processed.replace("\n", "<br>");
			// Opening p, span and div tags gain a font tag and closing ones close it, e.g.
			// "<p>a</p>" becomes "<p><font>a</font></p>"; a red class colours the font.
			processed = redSpanPattern.matcher(processed).replaceAll("<$1><font color='#ff4040'>");
			processed = openTagPattern.matcher(processed).replaceAll("<$1><font>");
			processed = closeTagPattern.matcher(processed).replaceAll("</font></$1>");
			result = Html.fromHtml(processed);
		}
		
		return result;
	}

	private native long createCPPFacade();

	/**
	 * Starts NotificationService with the action as the intent action; the event is dropped until
	 * startNotifications has run.
	 */
	private void sendNotification(String action)
	{
		if (notificationsEnabled)
		{
			startService(new Intent(action).setClass(this, NotificationService.class));
		}
	}

	private native void logout();

	private native AccountInfoItem[] retrieveAccountInfo();

	private native void startEngine(String language, String resIni, String resLog, String resThemes, String resGx, String resDocuments, String resMessages, String cachePath, String mailPath, String userProfile, String resHelp);

	final native void timeout();

	/**
	 * From a current screen the page opens in that screen's task; without one, the application
	 * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public void _displayWebContent(String content)
	{
		if (currentActivity != null)
		{
			currentActivity.startActivity(new Intent(currentActivity, WebActivity.class).putExtra("content", content));
		}
		else
		{
			startActivity(new Intent(this, WebActivity.class).putExtra("content", content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public String _getAppName()
	{
		return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
	}

	public void _kill(int errorCode)
	{
		// Logs out of the engine only when notifications are on and the user is authenticated.
		if (notificationsEnabled && isAuthenticated())
		{
			logout();
		}
		
		for (Activity activity : (List<Activity>)activities)
		{
			activity.finish();
		}
		
		// With notifications on, the process keeps running and the service gets STOP; otherwise
		// the process ends here.
		if (notificationsEnabled)
		{
			sendNotification("STOP");
		}
		else
		{
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * external hands the URL to whatever app handles ACTION_VIEW; otherwise WebActivity shows it,
	 * with blockDialogs passed as an extra.
	 */
	public void _startWebActivity(String url, boolean external, boolean blockDialogs)
	{
		if (external)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		else if (currentActivity != null)
		{
			currentActivity.startActivity(new Intent(currentActivity, WebActivity.class).putExtra("url", url).putExtra("blockdialogs", blockDialogs));
		}
		else
		{
			startActivity(new Intent(this, WebActivity.class).putExtra("url", url).putExtra("blockdialogs", blockDialogs).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public void log(int severity, String message)
	{
		ptrace(severity, message);
		// Every message goes to ptrace; severities below 4 also go to logcat at error level under
		// the app name.
		if (severity < 4)
		{
			Log.e(getResources().getString(R.string.app_name), message);
		}
	}

	public void addActivity(Activity toBeAdded)
	{
		activities.add(toBeAdded);
	}

	/**
	 * Request code 2 comes from captureImage and 1 from pickImage; results other than RESULT_OK
	 * are ignored.
	 */
	public void handleActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 2:
					// The camera wrote to the file given in EXTRA_OUTPUT, so only the key and path
					// saved by captureImage are recorded.
					cameraResults.put(cameraRequestKey, cameraImagePath);
					break;

				case 1:
					Uri uri = data.getData();
					String uriString = uri.toString();
					log(4, "Processing image URL from Intent.ACTION_PICK: " + uri);
					Cursor cursor = null;
					boolean unexpectedUri = true;

					try
					{
						String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
						cursor = currentActivity.getContentResolver().query(uri, columns, null, null, null);

						if (uriString.startsWith("content://") && cursor != null)
						{
							cursor.moveToFirst();
							int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (index != -1)
							{
								galleryImagePath = cursor.getString(index);
							}
						}

						// Not reached if the query throws, so unexpectedUri stays true and the
						// user still gets the toast.
						unexpectedUri = galleryImagePath == null;
					}
					catch (Exception e)
					{
						log(3, "Failed to process image URL from Intent.ACTION_PICK: " + e.getMessage());
					}
					finally
					{
						if (cursor != null)
						{
							cursor.close();
						}
					}

					if (unexpectedUri)
					{
						log(3, "Unexpected image URL from Intent.ACTION_PICK: " + uri);
						Toast.makeText(getApplicationContext(), translateTag0("TXTMOB_SorryX_this_image_is_hosted_re_ELL"), Toast.LENGTH_LONG).show();
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Translates the title, summary and dialog title when they hold a TXTCLI_ or TXTMOB_ key, then
	 * recurses into groups, so one call on a screen covers every nested preference.
	 */
	public void localizePreference(Preference preference)
	{
		CharSequence charSeq = preference.getTitle();
		
		if (charSeq != null)
		{
			String text = charSeq.toString();
			
			if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
			{
				if (preference instanceof PreferenceCategory)
				{
					// Strip accents from category headers
					text = PokerStarsApp.stripAccents(translateTag0(text));
				}
				else
				{
					text = translateTag0(text);
				}
				
				preference.setTitle(PokerStarsApp.toSpanned(text));
			}
		}
		
		charSeq = preference.getSummary();
		
		if (charSeq != null)
		{
			String text = charSeq.toString();
			
			if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
			{
				preference.setSummary(PokerStarsApp.toSpanned(translateTag0(text)));
			}
		}
			
		if (preference instanceof DialogPreference)
		{
			charSeq = ((DialogPreference)preference).getDialogTitle();
			
			if (charSeq != null)
			{
				String text = charSeq.toString();
			
				if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
				{
					((DialogPreference)preference).setDialogTitle(PokerStarsApp.toSpanned(translateTag0(text)));
				}
			}
		}

		if (preference instanceof PreferenceGroup)
		{
			for (int index = 0; index < ((PreferenceGroup)preference).getPreferenceCount(); index++)
			{
				localizePreference(((PreferenceGroup)preference).getPreference(index));
			}
		}
	}

	public void localizeMenu(Menu menu)
	{
		for (int index = 0; index < menu.size(); index++)
		{
			MenuItem menuItem = menu.getItem(index);
			CharSequence charSeq = menuItem.getTitle();
			
			if (charSeq != null)
			{
				String text = charSeq.toString();
				
				if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
				{
					// Menu titles get the trimmed plain translation, without toSpanned.
					menuItem.setTitle(translateTag0(text).trim());
				}
			}
		}
	}
	
	public void localizeView(View view)
	{
		// EditText is tested first because it is also a TextView; for it only the hint is
		// translated.
		if (view instanceof EditText)
		{
			EditText editText = (EditText)view;
			
			CharSequence charSeq = editText.getHint();
			
			if (charSeq != null)
			{
				String text = charSeq.toString();
			
				if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
				{
					editText.setHint(PokerStarsApp.toSpanned(translateTag0(text)));
				}
			}
		}
		else if (view instanceof TextView)
		{
			TextView textView = ((TextView)view);
			
			CharSequence charSeq = textView.getText();

			if (charSeq != null)
			{
				String text = charSeq.toString();
			
				if (text.startsWith("TXTCLI_") || text.startsWith("TXTMOB_"))
				{
					setLocalizedText(textView, translateTag0(text));
				}
			}
			
			// Correct monospaced text to use the correct TypeFace
			if (textView.getTypeface() == Typeface.MONOSPACE)
			{
				textView.setTypeface(monospaceTypeface);
			}
		}
		
		// Recursively descend into view groups
		if (view instanceof ViewGroup)
		{
			// Children of a MinMaxDatePicker are left untouched.
			if (!(view instanceof MinMaxDatePicker))
			{
				for (int index = 0; index < ((ViewGroup)view).getChildCount(); index++)
					localizeView(((ViewGroup)view).getChildAt(index));
			}
		}
	}
	
	public void setLocalizedText(TextView textView, String text)
	{
		// Both the system monospace face and the bundled one count, so text set after localizeView
		// has swapped the face is still stripped.
		if (textView.getTypeface() == Typeface.MONOSPACE || textView.getTypeface() == monospaceTypeface)
		{
			// Strip accents from monospaced text
			textView.setText(toSpanned(stripAccents(text)));
		}
		else
		{
			textView.setText(toSpanned(text));
		}
		
		// Not for derived classes
		if (textView.getClass() == TextView.class)
		{
			// Makes links in the spanned text clickable; subclasses such as EditText and Button
			// fail the exact-class check.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * designate true makes activity current; false clears it only if it is still current, so a
	 * screen that is leaving cannot clear a newer one that has taken over.
	 */
	public void setCurrentActivity(PokerStarsActivity activity, boolean designate)
	{
		if (designate)
		{
			currentActivity = activity;
		}
		else if (currentActivity == activity)
		{
			currentActivity = null;
		}
	}

	public void initEngine(boolean qaConnection)
	{
		this.qaConnection = qaConnection;
		
		// The Mail folder is created before startEngine receives its path.
		new File(getExternalCacheDir() + File.separator + "Mail").mkdir();
		
		// Files and folders live under the app's external files and cache directories; folder
		// paths end with a separator, file paths do not.
		startEngine(Locale.getDefault().getLanguage(),
					this.getExternalFilesDir(null) + File.separator + "PokerStars.ini",
					this.getExternalFilesDir(null) + File.separator + "log.txt",
					this.getExternalFilesDir(null) + File.separator + "Themes" + File.separator,
					this.getExternalFilesDir(null) + File.separator + "Gx" + File.separator,
					this.getExternalFilesDir(null) + File.separator + "Documents" + File.separator,
					this.getExternalFilesDir(null) + File.separator + "i18n.msg_cli.txt",
					this.getExternalCacheDir() + File.separator,
					this.getExternalCacheDir() + File.separator + "Mail" + File.separator,
					PrefManager.getInstance().getUserProfile(),
					this.getExternalFilesDir(null) + File.separator + "PokerStarsHelp.ini");
	}

	public SessionData getEngineFacade()
	{
		return engineFacade;
	}

	public void removeActivity(Activity toBeRemoved)
	{
		activities.remove(toBeRemoved);
	}

	public void bindAccountTable(View view)
	{
		accountTable = (TableLayout)view.findViewById(R.id.table);
		// Fills the table at once when a screen is current.
		_updateAccountInfo();
	}

	public Typeface getMonospaceTypeface()
	{
		return monospaceTypeface;
	}

	public void showVideo(String link)
	{
		if (currentActivity != null)
		{
			currentActivity.startActivity(new Intent(currentActivity, VideoActivity.class).putExtra("url", link));
		}
		else
		{
			startActivity(new Intent(this, VideoActivity.class).putExtra("url", link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * The view intent (deep link) the app was started or brought back with, until a screen
	 * handles it.
	 */
	public Intent getLaunchIntent()
	{
		return launchIntent;
	}

	public void setLaunchIntent(Intent intent)
	{
		launchIntent = intent;
	}

	/**
	 * The tutorial's end ("skip", "finishedA" or "finishedB") goes back to the sign-up wizard
	 * that opened it.
	 */
	public void onTutorialAction(String action)
	{
		Intent intent = new Intent().setClassName(this, "com.evtavio.pokerstars.v2.SignupWizardActivity");
		intent.putExtra("tutorialAction", action);
		// CLEAR_TOP with SINGLE_TOP returns to an existing wizard instance and hands it the extra
		// instead of stacking a new one; NEW_TASK is needed because the application context starts
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public PokerStarsActivity getCurrentActivity()
	{
		return currentActivity;
	}

	/**
	 * Each push message gets its own notification, numbered after NotificationService's.
	 */
	public int getNotificationId()
	{
		return nextNotificationId++;
	}

	/**
	 * The result of a checkout LauncherActivity ran for the in-app store.
	 */
	public void onLauncherActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		InAppStore.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requires a current activity. The photo is written to <external cache>/<requestKey>.jpg, and
	 * that path is recorded under requestKey only when the result is RESULT_OK.
	 */
	public void captureImage(String requestKey)
	{
		String path = getExternalCacheDir() + File.separator + requestKey + ".jpg";
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	    cameraRequestKey = requestKey;
	    cameraImagePath = path;
	    currentActivity.startActivityForResult(intent, 2);
	}

	public String getCameraResult(String requestKey)
	{
		// Reads without removing, unlike _retrieveCameraResult; null until a capture for that key
		// has succeeded.
		return (String)cameraResults.get(requestKey);
	}

	public boolean isNotificationsEnabled()
	{
		return notificationsEnabled;
	}

	public void startNotifications()
	{
		// The flag is set before sending, because sendNotification drops every event while it is
		// false.
		notificationsEnabled = true;
		sendNotification("START");
	}

	public void clearAllNotifications()
	{
		sendNotification("CLEARALL");
	}

	public void clearAttentionNotification()
	{
		sendNotification("CLEARATTENTION");
	}

	public native boolean hasOpenedTables();

	public boolean isAuthenticated()
	{
		return authenticated;
	}

	public void clearAccountTable()
	{
		accountTable = null;
	}

	public void pickImage()
	{
		// Request code 1 routes the picked URI to handleActivityResult; requires a current
		// activity.
		currentActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	public boolean hasGalleryImage()
	{
		return galleryImagePath != null;
	}

	public boolean isPowerLocked()
	{
		return powerLocked;
	}

	public void recordActivity()
	{
		lastActivityTime = System.currentTimeMillis();
	}

	/**
	 * Creates the native facade first, then the helper objects, then a daemon Timer that runs
	 * TimeoutTask once a minute after a one-minute delay.
	 */
	@Override
	public void onCreate()
	{
		facadePointer = createCPPFacade();

		new DeviceInfoAndroid();
		
		super.onCreate();
		
		new ResourceCache();
		new EngineHandler();
		
		// Sound work gets its own lowest-priority looper thread, which is handed to SoundHandler.
		HandlerThread thread = new HandlerThread("SoundThread", Process.THREAD_PRIORITY_LOWEST);
		thread.start();
		
		new SoundHandler(thread.getLooper());
		new PrefManager();
		
		monospaceTypeface = Typeface.createFromAsset(getAssets(), "custom_monospace.ttf");
		clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		
		(new Timer(true)).schedule(new TimeoutTask(this), DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
	}

	public native void ptrace(int severity, String toLog);

	public native void quit(boolean clean);

	public native String translateTag0(String tag);

	/**
	 * The app's link scheme with "://", put in front of links given without one.
	 */
	public native String getAppSchemaPrefix();

	// Other-version screens (v2/): the engine's licence and features, login and sign-up actions.

	public native String getLicense();

	public native boolean allowGuestLogin();

	public native void loginAsGuest();

	public native void toggleLoginState(boolean fromSetup);

	public native boolean isGuest();

	public native void forgotPassword();

	public native void newLoginSeen();

	public native void existingLoginSeen();

	public native boolean V2SignupDisplayHearAboutUs();

	public native boolean isTutorialAvailable();

	public native void validateEmail();

	public native boolean isCasinoAvailable();

	public native boolean isSportsAvailable();

	/**
	 * Casino session features: live dealer games listed in the lobby, the cashier offered there.
	 */
	public native boolean isCasinoLiveGamesEnabled();

	public native boolean isCashierEnabled();

	public void openCashier()
	{
		showScreen(CashierActivity.class);
	}

	public void openFreemium()
	{
		showScreen(FreemiumActivity.class);
	}

	/**
	 * Starts screen from the current activity when there is one; otherwise from the application,
	 * which requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private void showScreen(Class<? extends Activity> screen)
	{
		if (currentActivity != null)
		{
			currentActivity.startActivity(new Intent(currentActivity, screen));
		}
		else
		{
			startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * The page of an other-version web screen's section (cashier, ICE, ...).
	 */
	public native String getActionURL(ActivityAction action);

	/**
	 * Asynchronous: the engine answers with updateUrl(titleKey, tag, url) on the current activity.
	 */
	public native void getResolveURL(String titleKey, String tag);

	public native void resolveOpenURLExternal(String tag);

	public native boolean canHandleLinks();

	public native void handleDeepLink(Uri uri, boolean pushNotification);

	/**
	 * Runs when the class is first loaded, so the native library is present before any native
	 * method is called, and the patterns exist before toSpanned or stripAccents run.
	 */
	static
	{
		System.loadLibrary("pokerstars");
		
		PokerStarsApp.tagPattern = Pattern.compile("<[^>]+>");
		// The class value may be single- or double-quoted, with spaces around "="; the tag name is
		// captured for $1.
		PokerStarsApp.redSpanPattern = Pattern.compile("< *(p|span|div) +class= *['\"]red['\"] *>");
		PokerStarsApp.openTagPattern = Pattern.compile("< *(p|span|div) *>");
		PokerStarsApp.closeTagPattern = Pattern.compile("< */ *(span|p|div) *>");
		
		// Holds the same seven characters as the accentMap keys below.
		PokerStarsApp.accentedGreekPattern = Pattern.compile("[\u0386\u0388\u0389\u038a\u038c\u038e\u038f]");
		
		PokerStarsApp.accentMap.put('\u0386', '\u0391');	// <acute>\u0391 -> \u0391
		PokerStarsApp.accentMap.put('\u0388', '\u0395');	// <acute>\u0395 -> \u0395
		PokerStarsApp.accentMap.put('\u0389', '\u0397');	// <acute>\u0397 -> \u0397
		PokerStarsApp.accentMap.put('\u038a', '\u0399');	// <acute>\u0399 -> \u0399
		PokerStarsApp.accentMap.put('\u038c', '\u039f');	// <acute>\u039f -> \u039f
		PokerStarsApp.accentMap.put('\u038e', '\u03a5');	// <acute>\u03a5 -> \u03a5
		PokerStarsApp.accentMap.put('\u038f', '\u03a9');	// <acute>\u03a9 -> \u03a9
	}

	/**
	 * True in the library's internal (test) builds, which report dialog targets they cannot find.
	 */
	public native boolean isInternalBuild();

	/**
	 * The folder the library's HTML content (news) refers to for its relative files.
	 */
	public native String getBasePath();
}

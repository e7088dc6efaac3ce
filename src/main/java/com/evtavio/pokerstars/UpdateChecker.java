/*
 * Decides whether the installed app needs an update and drives the prompt that follows. The
 * constructor reads the installed versionCode and builds three definition URLs and two store
 * links. loadDefinitions picks the first server that answers, parses its plain-text version file
 * into the version fields and lists, and builds download URLs for that same server. shouldUpdate
 * and isVersionAllowed judge the installed version against those values, and onClick and onCancel
 * turn the user's choice into an exit-or-continue call on the listener or start a direct download.
 */
package com.evtavio.pokerstars;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.fragment.ProgressDialog;
import com.evtavio.pokerstars.dialog.fragment.ThemedDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateChecker implements android.content.DialogInterface.OnCancelListener, android.view.View.OnClickListener
{
	/**
	 * Filled by loadDefinitions: latestVersion from the '*' line, cutoffVersion from '-', and the
	 * two lists from '+' and '=' lines; all stay 0 or empty until then.
	 */
	int latestVersion;
	int cutoffVersion;
	final List<Integer> includedVersions = new ArrayList<Integer>();
	final List<Integer> excludedVersions = new ArrayList<Integer>();
	/**
	 * Index of the definitions server that answered, reused to pick the matching entry of
	 * downloadUrls.
	 */
	int downloadUrlIndex;
	PokerStarsActivity activity;
	ProgressDialog progressDialog;
	UpdateDownloader downloadTask;
	boolean optional;
	UpdateCheckerListener listener;
	int versionCode;
	ThemedDialog dialog;
	
	String updateUrls[] = new String[3];
	String downloadUrls[] = new String[3];
	/**
	 * version is set from '@' lines and label by resolveMarketLabels; UpdateDialog only offers a
	 * store whose version is above 0 and whose label is set.
	 */
	MarketLink marketLinks[];
	
	public UpdateChecker(PokerStarsActivity activity, UpdateCheckerListener listener, boolean optional)
	{
		this.activity = activity;
		this.listener = listener;
		this.optional = optional;
		
		// get the current version
		try
		{
			// If the package lookup fails, versionCode stays 0 and the URLs below are built with
			// 0.
			versionCode = PokerStarsApp.getInstance().getPackageManager().getPackageInfo(PokerStarsApp.getInstance().getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// unlikely
		}

		
		// generate update urls
		updateUrls[0] = PokerStarsApp.getInstance().getResources().getString(R.string.update_definitions_url_0, versionCode);
		updateUrls[1] = PokerStarsApp.getInstance().getResources().getString(R.string.update_definitions_url_1, versionCode);
		updateUrls[2] = PokerStarsApp.getInstance().getResources().getString(R.string.update_definitions_url_2, versionCode);
		
		// generate market links
		String packageName = PokerStarsApp.getInstance().getPackageName();
		marketLinks = new MarketLink[] {
			new MarketLink(
				R.id.android,
				"android",
				String.format("market://details?id=%s", packageName),
				"com.android.vending"
			),
			new MarketLink(
				R.id.amazon,
				"amazon",
				String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", packageName),
				"com.amazon.venezia"
			)
		};
	}

	// versions listed with '=' are always allowed; above the cutoff, those listed with '+' are not
	boolean isVersionAllowed(int version)
	{
		// The '=' check comes first, so a listed version is allowed even at or below the cutoff.
		// Example with cutoff 50: version 50 gives false, 51 gives true, 51 with a '+51' line
		// gives false, and 40 with '=40' gives true.
		for (Integer integer : excludedVersions) {
			if (integer.intValue() == version)
				return true;
		}
		
		if (version <= cutoffVersion)
			return false;
		
		for (Integer integer : includedVersions) {
			if (integer.intValue() == version)
				return false;
		}

		return true;
	}
	
	 /**
	  * Returns false when no server answers, the request or any line fails (such as a non-numeric
	  * version), or no '*' line set latestVersion; fields parsed before a failure keep their
	  * values.
	  */
	 final boolean loadDefinitions()
	{
		// get url
		int urlIndex = findReachableUrl();
		if (urlIndex < 0)
			return false;
		// the download comes from the same server as the definitions
		downloadUrlIndex = urlIndex;
		
		// process the file
		BufferedReader reader = null;
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(updateUrls[urlIndex]));
			HttpResponse response = httpclient.execute(request);
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;
			String fields[];
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0)
					continue;
				
				// Each line is a one-character tag and a number, with an optional '=' part; other
				// tags are ignored. For example '*62' sets latestVersion to 62, and '@android=63'
				// sets the android link's version to 63.
				switch (line.charAt(0))
				{
					case '*':
						fields = line.substring(1).split("=");
						latestVersion = Integer.parseInt(fields[0].trim());
						break;
						
					case '-':
						fields = line.substring(1).split("=");
						cutoffVersion = Integer.parseInt(fields[0].trim());
						break;
						
					case '+':
						fields = line.substring(1).split("=");
						includedVersions.add(Integer.parseInt(fields[0].trim()));
						break;
						
					case '=':
						fields = line.substring(1).split("=");
						excludedVersions.add(Integer.parseInt(fields[0].trim()));
						break;
						
					case '@':
						fields = line.substring(1).split("=");
						for (MarketLink marketLink : marketLinks)
						{
							if (marketLink.store.equalsIgnoreCase(fields[0].trim()))
							{
								// An '@' line for a known store with no '=' part throws here, and
								// the whole load returns false.
								marketLink.version = Integer.parseInt(fields[1].trim());
								break;
							}
						}
						break;
				}
			}
			reader.close();
			response.getEntity().consumeContent();
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			// closing the reader also releases the connection when a line failed to parse
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (Exception e)
			{
			}
		}
		
		// generate download urls
		if (latestVersion == 0)
			return false;
		// One download URL per server, all built from latestVersion, so index downloadUrlIndex
		// matches the server that served the definitions.
		downloadUrls[0] = PokerStarsApp.getInstance().getResources().getString(R.string.update_download_url_0, latestVersion);
		downloadUrls[1] = PokerStarsApp.getInstance().getResources().getString(R.string.update_download_url_1, latestVersion);
		downloadUrls[2] = PokerStarsApp.getInstance().getResources().getString(R.string.update_download_url_2, latestVersion);
		
		// success!
		return true;
	}
	
	/**
	 * Probes each update URL in order and returns the first index whose request succeeds and whose
	 * first non-empty line does not start with '<', so an HTML page counts as failure; an empty
	 * body is accepted. Returns -1 once every URL has failed.
	 */
	private int findReachableUrl()
	{
		int urlIndex = 0;
		String line;
		HttpClient httpclient;
		HttpGet request;
		HttpResponse response;
		BufferedReader reader = null;

		while (urlIndex < updateUrls.length)
		{
			try
			{
				httpclient = new DefaultHttpClient();
				request = new HttpGet();
				request.setURI(new URI(updateUrls[urlIndex]));
				response = httpclient.execute(request);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				while ((line = reader.readLine()) != null)
				{
					if (line.length() == 0)
						continue;
					if (line.charAt(0) == '<')
						throw new Exception();
					break;
				}
				response.getEntity().consumeContent();
				
				// success!
				return urlIndex;
			}
			catch (Exception e)
			{
				urlIndex++;
			}
			finally
			{
				try
				{
					if (reader != null)
						reader.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		
		// fail :(
		return -1;
	}
	
	/**
	 * Example with versionCode 60: latest 62 gives true; latest 60 gives false unless a '+60' line
	 * exists; an '=60' line gives false whatever the latest is.
	 */
	final boolean shouldUpdate()
	{
		// check if we should show an update prompt
		for (Integer integer : excludedVersions) {
			if (integer.intValue() == versionCode)
				return false;
		}

		if (versionCode >= latestVersion)
		{
			for (Integer integer : includedVersions) {
				if (integer.intValue() == versionCode)
					return true;
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * For each store link, finds the installed activities that can view its URL and takes the
	 * label of the one from the store's own package; a store that is not installed keeps a null
	 * label.
	 */
	final void resolveMarketLabels()
	{
		PackageManager pm = PokerStarsApp.getInstance().getPackageManager();
		for (MarketLink marketLink : marketLinks)
		{
			for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink.url)), 0))
			{
				if (info.activityInfo.packageName.equals(marketLink.storePackage))
				{
					marketLink.label = info.activityInfo.loadLabel(pm);
					break;
				}
			}
		}
	}
	
	final void showUpdateDialog()
	{
		// With no current activity, neither the dialog nor the listener is reached. A checker
		// released before the post runs shows nothing (ShowUpdateDialogRunnable).
		if (PokerStarsApp.getInstance().getCurrentActivity() != null)
		{
			activity.runOnUiThread(new ShowUpdateDialogRunnable(this));
		}
	}
	
	/*
	 * IMPLEMENTATION
	 */
	public void checkForUpdate()
	{
		new Thread(new UpdateCheckRunnable(this)).start();
	}
	
	public void notifyListener(boolean exitThePokerRoom)
	{
		if (listener != null)
		{
			if (exitThePokerRoom)
				listener.onUpdateCheckerExit();
			else
				listener.onUpdateCheckerContinue();
		}
	}
	
	public void release()
	{
		// After this, notifyListener and the posted update dialog do nothing. activity stays set:
		// the worker may still post to it.
		listener = null;
		// Because listener is cleared first, the download's own cancel handling reaches no
		// listener.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
	
	/*
	 * EVENT LISTENERS
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.dialog = null;
		notifyListener(!isVersionAllowed(versionCode));
	}
	
	@Override
	public void onClick(View view)
	{
		// ok, cancel and exit end the prompt the same way: whichever is pressed, the listener is
		// told to exit only when the installed version is disallowed.
		switch (view.getId())
		{
			case R.id.ok:
			case R.id.cancel:
			case R.id.exit:
				this.dialog.dismiss();
				this.dialog = null;
				notifyListener(!isVersionAllowed(versionCode));
				break;
					
			case R.id.android:
			case R.id.amazon:
				this.dialog.dismiss();
				this.dialog = null;
				int i = 0;
				// Finds the link whose viewId is the clicked button; FLAG_ACTIVITY_NEW_TASK is
				// needed because the store is started from the application context, not an
				// activity.
				for (i = 0; i < marketLinks.length && marketLinks[i].viewId != view.getId(); i++);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLinks[i].url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PokerStarsApp.getInstance().startActivity(intent);
				notifyListener(!isVersionAllowed(versionCode));
				break;
					
			case R.id.direct:
				this.dialog.dismiss();
				this.dialog = null;
				// The listener is not told anything here; UpdateDownloader notifies it once the
				// download ends or is cancelled.
				downloadTask = new UpdateDownloader(this);
				downloadTask.execute();
				break;
		}
	}
}

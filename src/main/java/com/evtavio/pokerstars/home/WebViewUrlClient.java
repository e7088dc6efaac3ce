/*
 * Routes each link the WebView tries to open. Mailto links become a send intent, and .mp4 and .ogg
 * links go to the fragment as a show-video signal. Every other link loads in the same view, and
 * the fragment keeps that URL.
 */
package com.evtavio.pokerstars.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsApp;

class WebViewUrlClient extends WebViewClient
{
	final WebFragment fragment;
	
	WebViewUrlClient(WebFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Matching is on the lowercased URL, so "MAILTO:" or ".MP4" match as well.
		if (url.toLowerCase().startsWith("mailto:"))
		{
			MailTo mailTo = MailTo.parse(url);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
			intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
			// The CC extra is an array only when the link has a cc; otherwise null is stored.
			intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
			intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
			try
			{
				fragment.startActivity(intent);
			}
			catch (Exception e)
			{
				PokerStarsApp.getInstance().log(3, "Problem sending email: " + e.getMessage());
			}
		}
		else if (url.toLowerCase().endsWith(".mp4"))
		{
			fragment.fireFragmentSignal(BaseDialogFragment.SIGNAL_SHOW_VIDEO_FILE, url);
		}
		else if (url.toLowerCase().endsWith(".ogg"))
		{
			fragment.fireFragmentSignal(BaseDialogFragment.SIGNAL_SHOW_VIDEO_FILE, url);
		}
		else
		{
			view.loadUrl(url);
			fragment.url = url;
		}
		// Returning true stops the WebView from loading any URL itself; only the last branch loads
		// it, explicitly.
		return true;
	}
}

package com.evtavio.pokerstars.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links in the news open outside the news panel, in the browser; local pages load in place.
 */
class NewsWebViewClient extends WebViewClient {
	final NewsView newsView;

	NewsWebViewClient(NewsView newsView) {
		this.newsView = newsView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("file:")) {
			return false;
		}
		newsView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}

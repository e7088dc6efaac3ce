/*
 * A transparent WebView, drawn in software and without scroll bars, that shows HTML strings loaded
 * relative to the app's base path. Before Gingerbread it first checks that a database can be
 * opened, and when that fails, setContent keeps the string but loads nothing.
 */
package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.compat.ViewAlphaHelper;
import com.evtavio.pokerstars.compat.ViewCompat;

/**
 * Extended Android libraries WebView which displays HTML content
 */
public class NewsView extends WebView {
	boolean databaseUnavailable;
	String content;

	public NewsView(Context context) {
		super(context);
		init();
	}

	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setBackgroundColor(Color.TRANSPARENT);
		ViewAlphaHelper.applyTransparency(this);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
		getSettings().setDatabaseEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			/* check that the WebView cache database can be opened; content is not loaded otherwise */
			try {
				// The database is closed at once; only whether it opens matters, and any Throwable
				// counts as unavailable.
				SQLiteDatabase db = getContext().openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
				if (db != null) {
					db.close();
				} else {
					databaseUnavailable = true;
				}
			} catch (Throwable e) {
				databaseUnavailable = true;
			}
		}
		setWebViewClient(new NewsWebViewClient(this));
	}

	public final boolean isDatabaseUnavailable() {
		return databaseUnavailable;
	}

	/**
	 * Get WebView content
	 * @return content of WebView
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Set html content for WebView
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
		// A null content is stored but nothing is loaded, so the previous page stays.
		if (!databaseUnavailable && content != null) {
			// The base URL is a file URL of the app's base path, so relative links and images
			// resolve against local files; clearing history leaves no back entry to the previous
			// content.
			loadDataWithBaseURL("file://" + PokerStarsApp.getInstance().getBasePath(), content, "text/html", "utf-8", null);
			clearHistory();
		}
	}
}

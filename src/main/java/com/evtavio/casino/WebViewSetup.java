package com.evtavio.casino;

import android.view.View;
import android.webkit.WebView;

/**
 * Set-up shared by the app's kept web views, whose background is almost transparent.
 */
public final class WebViewSetup {

	private WebViewSetup() {
	}

	public static void configure(WebView view) {
		// Draws in software, as the app's other see-through web views do.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}

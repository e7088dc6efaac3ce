package com.evtavio.casino;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Receives an image the casino library asked for.
 */
public interface CLImageRequestCallback {

	void onImageReady(int clientId, Bitmap image, Rect region);

	void onImageReady(int clientId, byte[] image);
}

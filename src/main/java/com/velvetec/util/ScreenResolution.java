/*
 * Reads the default display's pixel size on an AsyncTask worker and returns it through a Handler.
 * doInBackground builds a Point from DisplayMetrics, and onPostExecute posts it on the UI thread
 * as message 0x006D to owner.handler. Both owner and its handler must be set before execute, since
 * onPostExecute dereferences them.
 */
package com.velvetec.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 
 * This class provides the screen resolution of any device API version
 *         (>= 13)
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class ScreenResolution
{
	Handler   handler;

	static class ScreenResInfo extends AsyncTask<Object, Void, Object>
	{
		ScreenResolution owner;

		@Override
		protected Point doInBackground(Object... objParams)
		{
			// Build.VERSION.SDK is the API level as a string. Below 13 the task yields null, which
			// is still posted as msg.obj.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				Point point = null;
				Display display = ((WindowManager) WeakContext
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				point = new Point();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				point.x = metrics.widthPixels;
				point.y = metrics.heightPixels;
				return point;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object object)
		{
			Point resolution = (Point) object;
			super.onPostExecute(resolution);
			Message msg = Message.obtain();
			msg.what = 0x006D; // screen resolution result
			msg.obj = resolution;
			owner.handler.sendMessage(msg);
		}
	}
}

/*
 * Draws the table by copying its owner's refreshed bitmap at the origin on each draw. It draws
 * nothing once detached or when no bitmap is available, and it uses a software layer before Ice
 * Cream Sandwich.
 */
package com.evtavio.pokerstars.room;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtavio.pokerstars.compat.ViewCompat;

public class TableView extends View
{
	TableDisplay table;
	
	public TableView(TableDisplay _table)
	{
		super(_table.getContext());
		table = _table;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public void detach()
	{
		table = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (table != null)
		{
			Bitmap bitmap = table.getUpdatedBitmap();
			if (bitmap != null)
				canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}

/*
 * Draws a small table picture with seat bitmaps spaced evenly on a squashed ring around a table
 * bitmap. The first takenSeats seats use the taken style, and the waiting count is written over
 * the table when it is above zero. The setters only store values, and the rects are reused on each
 * draw.
 */
package com.evtavio.pokerstars.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evtavio.pokerstars.ResourceCache;

class TableIconView extends View {
	
	Paint	paint;
	
	Bitmap	tableBitmap;
	Rect	tableRect;
	Bitmap	emptySeatBitmap;
	Rect	emptySeatRect;
	Bitmap	takenSeatBitmap;
	Rect	takenSeatRect;
	
	final Rect		boundsRect	= new Rect();
	final RectF		innerRect	= new RectF();
	final RectF		textRect	= new RectF();
	final RectF		seatRect	= new RectF();
	
	byte			totalSeats;
	byte			takenSeats;
	int				waitingPlayers;
	
	public TableIconView(Context context) {
		super(context);
		loadBitmaps(context);
	}
	
	/**
	 * Each source rect spans its whole bitmap, so drawBitmap scales the full image into the target
	 * rect.
	 */
	private void loadBitmaps(Context context) {
		paint = ResourceCache.getInstance().getPaint(0);
		tableBitmap = ResourceCache.getInstance().getBitmap(0);
		tableRect = new Rect(0, 0, tableBitmap.getWidth(), tableBitmap.getHeight());

		emptySeatBitmap = ResourceCache.getInstance().getBitmap(1);
		emptySeatRect = new Rect(0, 0, emptySeatBitmap.getWidth(), emptySeatBitmap.getHeight());

		takenSeatBitmap = ResourceCache.getInstance().getBitmap(2);
		takenSeatRect = new Rect(0, 0, takenSeatBitmap.getWidth(), takenSeatBitmap.getHeight());
	}
	
	public void setTakenSeats(byte takenSeats) {
		this.takenSeats = takenSeats;
	}
	
	public void setWaitingPlayers(int waitingPlayers) {
		this.waitingPlayers = waitingPlayers;
	}
	
	public void setTotalSeats(byte totalSeats) {
		this.totalSeats = totalSeats;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		boundsRect.set(0, 0, getWidth(), getHeight());
		// For a 60-pixel-wide view the inset is 10, so innerRect is inset by 13 to a 34-pixel
		// square and each seat is about 11.3 pixels wide.
		int inset = boundsRect.width() / 6;
		innerRect.set(boundsRect);
		innerRect.inset(Math.round(1.3f * inset), Math.round(1.3f * inset));
		if (totalSeats > 0) {
			canvas.save();
			// With 6 seats the step is 60 degrees and the starting rotation is 210, which offsets
			// the ring by half a step. Seats below takenSeats are drawn taken, so 4 taken of 6
			// fills seats 0 to 3.
			float angle = 360f / totalSeats;
			canvas.translate(boundsRect.centerX(), boundsRect.centerY());
			canvas.scale(1, 0.9f);
			canvas.rotate(180f + (angle / 2f));
			float w = innerRect.width() / 3f;
			seatRect.set(-w / 2, (innerRect.height() / 2f) + 1, w / 2, (innerRect.height() / 2f) + w + 1);
			for (int seat = 0; seat < totalSeats; seat++) {
				if (seat >= takenSeats) {
					canvas.drawBitmap(emptySeatBitmap, emptySeatRect, seatRect, paint);
				}
				else {
					canvas.drawBitmap(takenSeatBitmap, takenSeatRect, seatRect, paint);
				}
				canvas.rotate(angle);
			}
			canvas.restore();
		}
		textRect.set(boundsRect);
		// In the same 60-pixel view the table fills a 38-pixel square. The next inset of 5 leaves
		// 28 pixels of height, which gives 14-pixel text placed 5.6 pixels below the centre.
		textRect.inset(Math.round(1.1f * inset), Math.round(1.1f * inset));
		canvas.drawBitmap(tableBitmap, tableRect, textRect, paint);

		textRect.inset(0, inset / 2f);
		if (waitingPlayers > 0) {
			paint.setTextSize(textRect.height() / 2f);
			String waitingText = Integer.toString(waitingPlayers);
			canvas.drawText(waitingText, innerRect.centerX() - (paint.measureText(waitingText) / 2), innerRect.centerY() + textRect.height() / 5, paint);
		}
	}
}

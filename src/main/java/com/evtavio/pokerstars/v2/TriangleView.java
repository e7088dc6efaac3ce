/*
 * Draws a filled isosceles triangle that points up, but only while switched on. Its apex is at the
 * top centre and its base lies on the bottom edge of the clip bounds. The colour starts from the
 * BackgroundV2Active resource and can be replaced with setColor.
 */
package com.evtavio.pokerstars.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evtavio.pokerstars.com.R;

public class TriangleView extends View
{
	Paint paint;
	boolean on;
	
	public TriangleView(Context context)
	{
		super(context);
		
		initPaint();
	}
	public TriangleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initPaint();
	}
	public TriangleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.BackgroundV2Active));
		paint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(final Canvas canvas)
	{
		if (on)
		{
			// Fill in a triangle, peaking in the just the *center* of the width horizontally, so centered left-to-right on the canvas of the parent
			final int height = canvas.getClipBounds().height();
			final int halfWidth = canvas.getClipBounds().width() / 2;
			// The half-base is the height divided by 1.4. For example, a height of 28 gives an
			// offset of 20, so the base runs from halfWidth − 20 to halfWidth + 20 and the apex
			// sits at y = 1. In a narrow view the base can extend past the edges.
			final float offset = height / 1.4f;
			Path path = new Path();
			path.moveTo(halfWidth - offset, height);
			path.lineTo(halfWidth, 1.0f);
			path.lineTo(halfWidth + offset, height);
			canvas.drawPath(path, paint);
		}
	}
	
	public void setColor(final int colour)
	{
		paint.setColor(colour);
	}
	
	public void setOn(final boolean newState)
	{
		on = newState;
		// invalidate() schedules a redraw so that the new state takes effect on screen.
		invalidate();
	}
}

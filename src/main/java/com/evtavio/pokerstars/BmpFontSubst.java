/*
 * Renders single characters to bitmaps as white text on black, using a Paint built from a font
 * name, a pixel height and style flags. The constructor picks one of four built-in families by
 * case-insensitive name. Any other name loads "<name>.ttf" from the app assets, falling back to
 * the default family if that fails. The cached font metrics fix one line height, which _getHeight
 * returns and which every bitmap uses, while each width comes from measuring that character.
 */
package com.evtavio.pokerstars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BmpFontSubst
{
	Paint paint;
	Paint.FontMetrics fontMetrics;

	public BmpFontSubst(String fontName, float height, boolean bold, boolean italic, boolean underline)
	{
		int style = Typeface.NORMAL;
		if (bold)
			style |= Typeface.BOLD;
		if (italic)
			style |= Typeface.ITALIC;
		Typeface tf = null;
		if ("normal".equalsIgnoreCase(fontName))
			tf = Typeface.create(Typeface.DEFAULT, style);
		else if ("sans".equalsIgnoreCase(fontName))
			tf = Typeface.create(Typeface.SANS_SERIF, style);
		else if ("serif".equalsIgnoreCase(fontName))
			tf = Typeface.create(Typeface.SERIF, style);
		else if ("monospace".equalsIgnoreCase(fontName))
			tf = Typeface.create(Typeface.MONOSPACE, style);
		else
		{
			// A missing or unreadable asset throws here and is caught, leaving tf null for the
			// fallback below.
			try
			{
				tf = Typeface.createFromAsset(
					PokerStarsApp.getInstance().getAssets(),
					fontName + ".ttf");
			}
			catch (Exception e)
			{
			}
		}
		if (tf == null)
		    tf = Typeface.create(Typeface.DEFAULT, style);

		// Create the paint
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTypeface(tf);
		// The size is rounded to whole pixels, e.g. 12.6 gives a text size of 13.
		paint.setTextSize(Math.round(height));
		if (underline)
	        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		// Cache the font metrics
		fontMetrics = paint.getFontMetrics();
	}

	public Bitmap _createBitmap(char ch)
	{
		String chString = "" + ch;
		// The width is truncated toward zero. A character that measures under one pixel still gets
		// width 1, since Bitmap.createBitmap does not accept 0.
		Bitmap bmp = Bitmap.createBitmap(
			Math.max(1, (int)paint.measureText(chString)),
			(int)(fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading),
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.BLACK);
		// ascent is negative, so -ascent puts the baseline low enough for the tallest glyph,
		// leaving descent and leading below it.
		canvas.drawText(chString, 0, -fontMetrics.ascent, paint);
		return bmp;
	}

	public int _getHeight()
	{
		return (int)(fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading);
	}

	public int _measureChar(char ch)
	{
		// Truncated like the bitmap width but without the minimum of 1, so a zero-width character
		// reports 0 while its bitmap is 1 pixel wide.
		return (int)paint.measureText("" + ch);
	}
}

/*
 * Draws over a pager a row of dots, one per item with the current item highlighted, and the
 * current item's label as word-wrapped lines on semi-transparent bars. As the pager's page-change
 * listener, onPageSelected sets currentPosition modulo the item count, and
 * onPageScrollStateChanged hides the label while dragging and shows it when idle. Each of these
 * calls invalidate to trigger a redraw. setItems must be called before the first draw or page
 * selection, since both read items.length. onDraw renders into an offscreen bitmap the size of the
 * clip bounds and copies it to the screen only when visible is true, so the dots are hidden during
 * a drag too.
 */
package com.evtavio.pokerstars.lobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

//##################################################################################################

public class ViewPagerOverlay extends View implements ViewPager.OnPageChangeListener {

    Paint textPaint, dotPaint, dotSelectedPaint, overlayPaint;
    String[] items;
    int currentPosition = 0;
    boolean visible = true;
    /**
     * The dots' centre line, as a fraction of canvas height: 0.73 puts it 73% of the way down.
     */
    float dotsVerticalPosition = 0.73f;
    /**
     * Pixel size from a dimension resource, truncated to int. The dot radius, dot spacing and line
     * height are all derived from it.
     */
    int textSize;

//==============================================================================================
    public ViewPagerOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

//==============================================================================================
    public ViewPagerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

//==============================================================================================
    public ViewPagerOverlay(Context context) {
        super(context);
        initPaints();
    }
//==============================================================================================
    private void initPaints() {
        textSize = (int) getResources().getDimension(R.dimen.V2StartTextSize);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(PokerStarsApp.getInstance().getMonospaceTypeface());

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.TRANSPARENT);
        // TRANSPARENT has RGB values of 0, so an alpha of 153 out of 255 gives black at 60%
        // opacity for the label bars.
        overlayPaint.setAlpha(153);

        dotSelectedPaint = new Paint();
        dotSelectedPaint.setColor(Color.WHITE);
        dotSelectedPaint.setStyle(Paint.Style.FILL);
        dotSelectedPaint.setAntiAlias(true);

        dotPaint = new Paint();
        // In ARGB this is alpha 0xBF with equal grey channels, a mostly opaque grey for the
        // unselected dots.
        dotPaint.setColor(0xBF777777);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }
//==============================================================================================
    private void wrapText(String text, int width, List<String> texts) {
        // Splits only on spaces and appends the wrapped lines to texts. Empty text, or text made
        // only of spaces, has no tokens and adds nothing.
        StringTokenizer tokens = new StringTokenizer(text, " ");
        String line = new String();
        while (tokens.hasMoreTokens()) {
            String word = tokens.nextToken();
            // A space is inserted only between words, so the first word starts the line without
            // one.
            String longerLine = line + (line.length() == 0 ? "" : " ") + word;
            // If the very first word alone is wider than width, the empty line is added before it
            // and the word starts the next line.
            if ((int) textPaint.measureText(longerLine) > width) {
                texts.add(line);
                line = word;
            } else {
                line = longerLine;
            }
            // After the last token, the pending line is flushed as the final entry.
            if (!tokens.hasMoreTokens() && line.length() > 0) texts.add(line);
        }
    }

//==============================================================================================
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes come from the clip bounds rather than from the view's own size.
        int canvasHeight = canvas.getClipBounds().height(), canvasWidth = canvas.getClipBounds().width();
        Bitmap overlayBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBitmap);

        // draw dots:
        int dotRadius = (int) (textSize * 0.15), dotsHeight = (int) (canvasHeight * dotsVerticalPosition),
                horzDiff = dotRadius * 5,
                currentX = (canvasWidth - (items.length - 1) * horzDiff) / 2;
        // Example: with textSize 40, the radius is 6 and the step is 30. For 3 items on a 300-wide
        // canvas, the first x is (300 - 60) / 2 = 120, so the dots sit at 120, 150 and 180,
        // centred.
        for (int i = 0; i < items.length; i++) {
            overlayCanvas.drawCircle(currentX, dotsHeight, dotRadius,
                    i == currentPosition ? dotSelectedPaint : dotPaint);
            currentX += horzDiff;
        }

        // draw label:
        if (visible) {
            boolean tablet = DeviceInfoAndroid.getInstance()._isTablet();
            String msg;
            // A null item is drawn as an empty label.
            if (items[currentPosition] != null) msg = items[currentPosition];
            else msg = "";
            // A single-paragraph label wraps at a third of its full measured width plus 75 px. For
            // example, a width of 600 gives 275, or about three lines.
            int lineWidth = (int) ((textPaint.measureText(msg)) / 3) + 75;
            List<String> lines = new ArrayList<String>();

            // The text counts as multi-paragraph only when a newline appears after index 0. In
            // that case each paragraph is wrapped at 80% of the canvas width.
            if (msg.indexOf("\n") > 0) {
                StringTokenizer paragraphs = new StringTokenizer(msg, "\n");
                while (paragraphs.hasMoreTokens()) {
                    wrapText(paragraphs.nextToken(), (int) ((canvasWidth * 0.8)), lines);
                }
            } else wrapText(msg, lineWidth, lines);

            int top, curTop, dleft, dright, lineHeight = (int) (textSize * 1.4), bottomExtension;
            // The first baseline starts at 0.71 of the canvas height minus 0.07 per line. For
            // example, 3 lines start at 0.50, so longer labels begin higher.
            top = (int) (canvasHeight * (0.71 - (lines.size() * 0.07)));
            dleft = dright = 0;

            for (int index = 0; index < lines.size(); index++) {
                String line = lines.get(index);
                lineWidth = (int) textPaint.measureText(line);
                // On tablets, lines are left-aligned at 40 px; otherwise each line is centred.
                int left = tablet ? 40 : (canvasWidth - lineWidth) / 2, right = left + lineWidth;
                // Each bar's top sits one text size above the baseline, and the first bar is
                // raised by a further 10 px.
                curTop = top - textSize;
                curTop -= (index == 0) ? 10 : 0;
                int pleft = left - 20, pright = right + 20;
                // a line of nearly the same width as the first one reuses its background edges:
                if (dleft == 0) {
                    dleft = pleft;
                    dright = pright;
                } else if (Math.abs(dright - pright) < 20) {
                    pright = dright;
                    pleft = dleft;
                }
                // The first and last bars are 10 px taller at the bottom.
                bottomExtension = (index == 0 || index == lines.size() - 1) ? 10 : 0;
                overlayCanvas.drawRect(pleft, curTop, pright, curTop + lineHeight + bottomExtension, overlayPaint);
                overlayCanvas.drawText(line, left, top, textPaint);
                top += lineHeight;
            }

            // draw the bitmap:
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The source and destination rectangles are the same size, so the bitmap is copied
            // 1:1.
            canvas.drawBitmap(overlayBitmap, new Rect(0, 0, canvasWidth, canvasHeight), new RectF(0, 0, canvasWidth, canvasHeight), paint);
        }
    }

//==============================================================================================
    public void setItems(String... labels) {
        items = labels;
    }

//==============================================================================================
    public void setDotsVerticalPosition(float position) {
        dotsVerticalPosition = position;
    }

//==============================================================================================
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // nothing
    }

//==============================================================================================
    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index within range when pager positions exceed the item count. With
        // no items, it throws ArithmeticException.
        currentPosition = position % items.length;
        invalidate();
    }

//==============================================================================================
    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: idle, 1: dragging
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Only the idle state shows the label again. The settling state after a fling matches
            // neither branch, so the label stays hidden until the pager stops.
            visible = true;
            invalidate();
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            visible = false;
            invalidate();
        }
    }

}
//##################################################################################################

/*
 * Draws a small thumbnail of one table frame. It shows a background (dimmed unless the table is
 * current), a seat outline, then either face-down card art or up to four face-up cards cut from
 * rank and suit sprite sheets, and a corner badge for a betting countdown or pending dialogs. The
 * _set methods only store state and call invalidate; onDraw reads that state with the owning
 * RoomActivity's ScreenLayout rects. A native facade made per frame in the constructor is paused,
 * resumed and destroyed through pause, resume and release.
 */
package com.evtavio.pokerstars.room;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evtavio.pokerstars.ResourceCache;
import com.evtavio.pokerstars.com.R;

public class MiniTableView extends View
{
	/**
	 * Handle returned by createCPPFacade; pause, resume and release skip their native call while
	 * it is 0.
	 */
	long			nativeFacade;
	RoomActivity	room;
	Paint			textPaint;
	Paint			dimPaint;
	Bitmap			tableBackground;
	Bitmap			twoSeatOutline;
	Bitmap			fourSeatOutline;
	Bitmap cardBack;
	Bitmap rankSprite;
	Bitmap suitSprite;
	Drawable		badge;
	/**
	 * Selects the full or the dimmed paint for the background and suppresses the dialog badge; set
	 * through setTableCurrent.
	 */
	boolean current;
	boolean showCards;
	boolean faceUp;
	boolean fourSeat;
	boolean bettingShown;
	int bettingTime;
	boolean hasDialogs;
	/**
	 * Up to four cells. rank holds the card rank (2 and up) and suit holds the suit char, with '
	 * ' meaning empty. A two-seat layout draws only the first two.
	 */
	MiniTableCell[] cards =
	{
		new MiniTableCell(this),
		new MiniTableCell(this),
		new MiniTableCell(this),
		new MiniTableCell(this)
	};
	/**
	 * Frame id this view mirrors; RoomActivity matches it against its current frame to mark the
	 * selected thumbnail and to switch tables on click.
	 */
	long			tableFrame;

	final Rect		bounds	= new Rect();
	final Rect		cardRect	= new Rect();

	public MiniTableView(final RoomActivity activity, final long frame)
	{
		super(activity);
		tableFrame = frame;
		room = activity;
		textPaint = ResourceCache.getInstance().getPaint(1);
		dimPaint = ResourceCache.getInstance().getPaint(2);
		tableBackground = ResourceCache.getInstance().getBitmap(11);
		twoSeatOutline = ResourceCache.getInstance().getBitmap(12);
		fourSeatOutline = ResourceCache.getInstance().getBitmap(13);
		cardBack = ResourceCache.getInstance().getBitmap(14);
		rankSprite = ResourceCache.getInstance().getBitmap(15);
		suitSprite = ResourceCache.getInstance().getBitmap(16);
		badge = getContext().getResources().getDrawable(R.drawable.minitable_badge);
		nativeFacade = createCPPFacade(frame);
	}

	private void _deleteCards()
	{
		for (final MiniTableCell card : cards)
		{
			card.rank = 0;
			card.suit = ' ';
		}
		invalidate();
	}

	private void _setBettingShown(final boolean betting)
	{
		bettingShown = betting;
		// Hiding the betting state also clears the countdown, so a later redraw shows no number.
		if (betting == false)
			bettingTime = 0;
		invalidate();
	}

	private void _setBettingTime(final int seconds)
	{
		bettingTime = seconds;
		// A positive time forces the badge on, so bettingTime > 0 implies bettingShown until
		// _setBettingShown(false) clears both.
		if (seconds > 0)
			bettingShown = true;
		invalidate();
	}

	private void _setCard(final int card, final int rank, final char suit)
	{
		cards[card].rank = rank;
		cards[card].suit = suit;
		invalidate();
	}

	private void _setHasDialogs(final boolean hasDialogs)
	{
		this.hasDialogs = hasDialogs;
		invalidate();
	}

	private void _setTableConfig(final boolean fourSeat, final boolean cardsVisible,
			final boolean cardsFaceUp)
	{
		showCards = cardsVisible;
		faceUp = cardsFaceUp;
		this.fourSeat = fourSeat;
		invalidate();
	}

	private native long createCPPFacade(long frame);

	private native void destroyCPPFacade(long facade);

	private native void pauseCPPFacade(long facade);

	private native void resumeCPPFacade(long facade);

	public void release()
	{
		room = null;
		if (nativeFacade != 0)
			destroyCPPFacade(nativeFacade);
	}

	public void pause()
	{
		if (nativeFacade != 0)
			pauseCPPFacade(nativeFacade);
	}

	public void resume()
	{
		if (nativeFacade != 0)
		{
			// The pending-dialog flag is cleared before the native side resumes, so only dialogs
			// reported after resuming raise the badge again.
			hasDialogs = false;
			resumeCPPFacade(nativeFacade);
		}
	}

	public long getTableFrame()
	{
		return tableFrame;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		textPaint.setTextSize(room.metrics.borderWidth);

		bounds.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(tableBackground, null, bounds, current ? textPaint : dimPaint);
		if (showCards)
		{
			canvas.drawBitmap(fourSeat ? fourSeatOutline : twoSeatOutline, null, bounds,
					textPaint);
			if (faceUp)
				for (int c = 0; c < (fourSeat ? 4 : 2); c++)
				{
					// Stops at the first cell with no rank or a blank suit, so cards after an
					// empty cell are not drawn.
					if (cards[c].rank < 2 || cards[c].suit == ' ')
						break;

					cardRect.top = 0;
					cardRect.bottom = suitSprite.getHeight();
					// The suit sheet holds four equal columns in the order s, c, d, h; with a
					// 200-pixel sheet a 'd' takes x 100 to 150.
					switch (cards[c].suit)
					{
						case 'c':
							cardRect.left = suitSprite.getWidth() / 4;
							cardRect.right = 2 * suitSprite.getWidth() / 4;
							break;
						case 'd':
							cardRect.left = 2 * suitSprite.getWidth() / 4;
							cardRect.right = 3 * suitSprite.getWidth() / 4;
							break;
						case 'h':
							cardRect.left = 3 * suitSprite.getWidth() / 4;
							cardRect.right = suitSprite.getWidth();
							break;
						case 's':
							cardRect.left = 0;
							cardRect.right = suitSprite.getWidth() / 4;
							break;
					}
					final Rect[] suitRects = fourSeat ? room.metrics.lowerSeatRects
							: room.metrics.lowerButtonRects;
					canvas.drawBitmap(suitSprite, cardRect, suitRects[c], textPaint);
					cardRect.top = 0;
					cardRect.bottom = rankSprite.getHeight();
					// The rank sheet holds 13 equal columns starting at rank 2; with a 260-pixel
					// sheet rank 10 takes x 160 to 180.
					cardRect.left = (cards[c].rank - 2) * rankSprite.getWidth() / 13;
					cardRect.right = (cards[c].rank - 1) * rankSprite.getWidth() / 13;
					final Rect[] rankRects = fourSeat ? room.metrics.upperSeatRects
							: room.metrics.upperButtonRects;
					canvas.drawBitmap(rankSprite, cardRect, rankRects[c], textPaint);
				}
			else
				canvas.drawBitmap(cardBack, null, bounds, textPaint);
		}
		// && binds tighter, so the badge shows while betting, or when dialogs are pending on a
		// table that is not current.
		if (bettingShown || hasDialogs && !current)
		{
			final String text = bettingTime > 0 ? Integer.toString(bettingTime) : "!";
			final int width = Math.round(textPaint.measureText(text));
			// The badge hugs the top-right corner, as wide as the text plus one corner radius and
			// one radius tall; with right 120, text width 20 and radius 16 it spans x 84 to 120
			// and the text starts at x 92.
			badge.setBounds(bounds.right
					- width
					- room.metrics.cornerRadius, 0, bounds.right,
					room.metrics.cornerRadius);
			badge.draw(canvas);
			canvas.drawText(text, bounds.right - width - room.metrics.cornerRadius / 2,
					room.metrics.borderPadding, textPaint);
		}
	}

	public void setTableCurrent(final boolean current)
	{
		this.current = current;
		invalidate();
	}
}

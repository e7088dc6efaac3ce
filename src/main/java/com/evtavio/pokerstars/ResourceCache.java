/*
 * Builds sounds, bitmaps and paints on first request and keeps each in a soft-reference slot
 * chosen by a fixed index. A slot is rebuilt when it is empty or the collector has cleared it. The
 * constructor publishes itself as the shared instance, so getInstance returns null until one has
 * been built. getSound, getBitmap and getPaint map an index to its resource; an index with no case
 * returns null without touching the arrays.
 */
package com.evtavio.pokerstars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import com.evtavio.pokerstars.com.R;

import java.lang.ref.SoftReference;

/**
 * Loads and caches sounds, bitmaps and paints.
 */
public class ResourceCache
{
    /**
     * Set by the constructor; the most recently constructed cache is the one getInstance returns.
     */
    static ResourceCache instance;

    // Soft references are cleared only as needed.
    final SoftReference[] bitmapRefs = new SoftReference[20];
    /**
     * Each array length equals the number of cases in its getter: 20 bitmaps, 3 paints and 14
     * sounds. Adding a case needs a larger array, or indexing throws.
     */
    final SoftReference[] paintRefs = new SoftReference[3];
    final SoftReference[] soundRefs = new SoftReference[14];

    public ResourceCache()
    {
        instance = this;
    }

    public static ResourceCache getInstance()
    {
        return instance;
    }

    private MediaPlayer loadSound(int index, int resId)
    {
        // A slot is rebuilt when it was never filled or its referent was cleared.
        // MediaPlayer.create returns null on failure, and the reference then holds null, so the
        // next call tries again.
        if (soundRefs[index] == null || soundRefs[index].get() == null)
        {
            soundRefs[index] = new SoftReference(MediaPlayer.create(PokerStarsApp.getInstance(), resId));
        }

        return (MediaPlayer)soundRefs[index].get();
    }

    public MediaPlayer getSound(int index)
    {
        MediaPlayer ret = null;
        // Index 0 maps to snd0 and so on up to index 13 and snd13; the same index names the cache
        // slot, so it must stay below 14.
        switch (index)
        {
            case 0:  ret = loadSound(index, R.raw.snd0); break;
            case 1:  ret = loadSound(index, R.raw.snd1); break;
            case 2:  ret = loadSound(index, R.raw.snd2); break;
            case 3:  ret = loadSound(index, R.raw.snd3); break;
            case 4:  ret = loadSound(index, R.raw.snd4); break;
            case 5:  ret = loadSound(index, R.raw.snd5); break;
            case 6:  ret = loadSound(index, R.raw.snd6); break;
            case 7:  ret = loadSound(index, R.raw.snd7); break;
            case 8:  ret = loadSound(index, R.raw.snd8); break;
            case 9:  ret = loadSound(index, R.raw.snd9); break;
            case 10: ret = loadSound(index, R.raw.snd10); break;
            case 11: ret = loadSound(index, R.raw.snd11); break;
            case 12: ret = loadSound(index, R.raw.snd12); break;
            case 13: ret = loadSound(index, R.raw.snd13); break;
        }
        return ret;
    }

    private Bitmap loadBitmap(int index, int resId)
    {
        // Uses the same rebuild rule as loadSound. A failed decode leaves null in the slot, so the
        // decode is tried again on the next request.
        if (bitmapRefs[index] == null || bitmapRefs[index].get() == null)
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Asks the decoder to dither the decoded image.
            opts.inDither = true;
            bitmapRefs[index] = new SoftReference(BitmapFactory.decodeResource(PokerStarsApp.getInstance().getResources(), resId, opts));
        }

        return (Bitmap)bitmapRefs[index].get();
    }

    /**
     * Get the specified bitmap resource.
     * @param index the index of the bitmap to get.
     * @return the specified bitmap resource.
     */
    public Bitmap getBitmap(int index)
    {
        Bitmap ret = null;
        // Indexes 0 to 19 are grouped by screen: capacity icons, tournament state icons, mini
        // table parts, then three more images. Each index is also the slot in bitmapRefs.
        switch (index)
        {
            // Capacity
            case 0: ret = loadBitmap(index, R.drawable.capacity_table); break;
            case 1: ret = loadBitmap(index, R.drawable.capacity_availableseat); break;
            case 2: ret = loadBitmap(index, R.drawable.capacity_takenseat); break;

            // Tournament states
            case 3: ret = loadBitmap(index, R.drawable.tournament_announced); break;
            case 4: ret = loadBitmap(index, R.drawable.tournament_cancelled); break;
            case 5: ret = loadBitmap(index, R.drawable.tournament_completed); break;
            case 6: ret = loadBitmap(index, R.drawable.tournament_registration_open); break;
            case 7: ret = loadBitmap(index, R.drawable.tournament_registration_closed); break;
            case 8: ret = loadBitmap(index, R.drawable.tournament_seating); break;
            case 9: ret = loadBitmap(index, R.drawable.tournament_running_open); break;
            case 10: ret = loadBitmap(index, R.drawable.tournament_running_closed); break;

            // Mini table
            case 11: ret = loadBitmap(index, R.drawable.minitable_table); break;
            case 12: ret = loadBitmap(index, R.drawable.minitable_twoholder); break;
            case 13: ret = loadBitmap(index, R.drawable.minitable_fourholder); break;
            case 14: ret = loadBitmap(index, R.drawable.minitable_sitout); break;
            case 15: ret = loadBitmap(index, R.drawable.minitable_rank); break;
            case 16: ret = loadBitmap(index, R.drawable.minitable_suit); break;

            case 17: ret = loadBitmap(index, R.drawable.pro1); break;
            case 18: ret = loadBitmap(index, R.drawable.pro2); break;
            case 19: ret = loadBitmap(index, R.drawable.pro3); break;
        }
        return ret;
    }

    /**
     * Get the specified paint object.
     * @param index the index of the paint to get.
     * @return the specified paint object.
     */
    public Paint getPaint(int index)
    {
        Paint ret = null;
        // Three preset paints, all white, filled, anti-aliased and bitmap-filtered: 0 is plain, 1
        // uses the default bold typeface, and 2 is half opaque. Each is built once per slot and
        // rebuilt only after its reference is cleared.
        switch (index)
        {
            case 0:
            {
                if (paintRefs[0] == null || paintRefs[0].get() == null)
                {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    paintRefs[0] = new SoftReference(paint);
                }

                // Callers share this one Paint while it stays cached, so changing its settings
                // changes later drawing by every other user of index 0.
                ret = (Paint)paintRefs[0].get();
                break;
            }
            case 1:
            {
                if (paintRefs[1] == null || paintRefs[1].get() == null)
                {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    paintRefs[1] = new SoftReference(paint);
                }

                ret = (Paint)paintRefs[1].get();
                break;
            }
            case 2:
            {
                if (paintRefs[2] == null || paintRefs[2].get() == null)
                {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    // Alpha is set after the color because setColor replaces alpha too. WHITE is
                    // opaque, so reversing the order would leave this paint at 255 instead of 128.
                    paint.setAlpha(128);
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    paintRefs[2] = new SoftReference(paint);
                }

                ret = (Paint)paintRefs[2].get();
                break;
            }
        }

        return ret;
    }
}

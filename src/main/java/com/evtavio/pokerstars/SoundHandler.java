package com.evtavio.pokerstars;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Class that asynchronously plays sounds.
 */
public class SoundHandler extends Handler
{
    long cppFacade;

    /**
     * Messages are handled on the given looper's thread. The new handler also becomes the
     * singleton that getInstance returns.
     */
    public SoundHandler(Looper looper)
    {
        super(looper);
        instance = this;
        cppFacade = createCPPFacade();
    }

    static SoundHandler instance;

    public static SoundHandler getInstance()
    {
        return instance;
    }

    /**
     * Play a sound if sounds are enabled.
     * @param sound the ID of the sound to play.
     */
    private void _playSound(int sound)
    {
        if (PrefManager.getInstance().isSoundEnabled())
        {
            // The what field carries the sound ID, which handleMessage passes to
            // ResourceCache.getSound.
            sendEmptyMessage(sound); // Play sound asynchronously on this handler's looper.
        }
    }

    public void playSound()
    {
        // ID 13 is the highest that ResourceCache.getSound handles.
        _playSound(13);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Null for IDs outside 0..13 or when the player could not be created; such messages are
        // ignored.
        MediaPlayer player = ResourceCache.getInstance().getSound(msg.what);
        if (player != null)
        {
            player.start();
        }
    }

    private native long createCPPFacade();
}

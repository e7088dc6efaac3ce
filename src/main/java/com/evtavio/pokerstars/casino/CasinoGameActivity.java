/*
 * Hosts one casino game screen. On creation it gets a native facade handle and registers an engine
 * listener; in landscape only, it reads the game id and attention flag from the intent, wires up
 * the poker button and the notification banner, and asks CasinoFacade to show the game in the
 * content frame. The lifecycle callbacks keep the native handle, the engine, the GL controller and
 * CasinoLibManager's reference to this activity in step. The manager uses that reference to call
 * showNotification and hideNotification, and the drawer icon mirrors the attention state.
 */
package com.evtavio.pokerstars.casino;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.casino.CasinoEngine;
import com.evtavio.casino.CasinoFacade;
import com.evtavio.casino.EngineListener;
import com.evtavio.casino.GLController;
import com.evtavio.casino.GameHolder;
import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CasinoGameActivity extends PokerStarsActivity
{
    @Override
    public final void checkSession()
    {
        super.checkSession();
        // Beyond the base check, the screen closes once the user is no longer authenticated.
        if (!PokerStarsApp.getInstance().isAuthenticated())
            finish();
    }

    private native long createCPPFacade();

    private native void destroyCPPFacade(long cppFacade);

    private native void pauseCPPFacade(long aCPPFacade);

    private native void resumeCPPFacade(long aCPPFacade);
    
    private EngineListener casinoListener;
    ViewGroup contentFrame;
    FrameLayout notificationView;
    private boolean attention;
    /**
     * Handle returned by createCPPFacade; onDestroy destroys it only when it is non-zero.
     */
    private long cppFacade;

    /**
     * Game shown here, read from the "game" intent extra, or 0 when that extra is absent; onPause
     * marks the game inactive only when this is non-zero.
     */
    int gameId;
    
    private boolean isLandscape()
    {
        // Any orientation other than portrait, including undefined, counts as landscape.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;        
    }
    
    private void updatePokerButton()
    {
        FrameLayout pokerButton = (FrameLayout) findViewById(R.id.poker_button);
        // Shown only while the app reports opened poker tables; otherwise it is GONE, so it takes
        // no layout space.
        pokerButton.setVisibility(PokerStarsApp.getInstance().hasOpenedTables() ? View.VISIBLE : View.GONE);
    }

    private void setupNotification()
    {
        notificationView = (FrameLayout) findViewById(R.id.notification_message);
        // One listener instance serves both the frame and its text, so a tap on either behaves the
        // same.
        NotificationClickListener notificationClickListener = new NotificationClickListener(this);
        notificationView.setOnClickListener(notificationClickListener);
        TextView notificationText = (TextView) findViewById(R.id.notification_text);
        notificationText.setTypeface(PokerStarsApp.getInstance().getMonospaceTypeface());
        notificationText.setText(PokerStarsApp.getInstance().translateTag0("TXTMOB_Action_required_on_poker_table_ELL").trim());
        notificationText.setOnClickListener(notificationClickListener);
    }
    
    private void setupPokerButton()
    {
        FrameLayout pokerButton = (FrameLayout) findViewById(R.id.poker_button);
        PokerButtonClickListener pokerButtonClickListener = new PokerButtonClickListener(this);
        pokerButton.setOnClickListener(pokerButtonClickListener);
        TextView pokerButtonText = (TextView) findViewById(R.id.poker_button_text);
        pokerButtonText.setText(PokerStarsApp.getInstance().translateTag0("TXTCLI_Poker").trim());
        pokerButtonText.setOnClickListener(pokerButtonClickListener);
        
        ImageView drawerIcon = (ImageView) findViewById(R.id.drawer_icon); 
        drawerIcon.setOnClickListener(new DrawerClickListener(this));
    }
    
    private void updateDrawerIcon(boolean attention)
    {
        ImageView drawerButton = (ImageView) findViewById(R.id.poker_table);
        // Swaps between the notification-on and notification-off drawer images to reflect the
        // attention flag.
        drawerButton.setImageResource(attention ? R.drawable.drawer_open_notification_on : R.drawable.drawer_open_notification_off);
    }        
    
    public final void showNotification()
    {
        updateDrawerIcon(true);
        attention = true;
        
        // Only a call made while the banner is hidden starts the fade-in and the timeout; repeat
        // calls while it is visible just refresh the icon and the flag.
        if (notificationView.getVisibility() != View.VISIBLE)
        {
            notificationView.setVisibility(View.VISIBLE);
            ((View)notificationView.getParent().getParent()).bringToFront();
            
            // If this is the first notification, start the hide timeout.
            notificationView.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in));
            // The timeout is posted on the view, so it runs on the UI thread after 5000 ms (5 s).
            notificationView.postDelayed(new NotificationTimeout(this), 5000);
        }
    }
        
    /**
     * Clears only the flag and the icon; the banner's visibility is left unchanged.
     */
    public final void hideNotification()
    {
        updateDrawerIcon(false);
        attention = false;
    }

    // Fades the notification out if it is currently shown.
    void fadeOutNotification()
    {
        // Does nothing when the banner is not visible; the work at the end of the animation
        // belongs to NotificationFadeOutListener, which gets this activity.
        if (notificationView.getVisibility() == View.VISIBLE)
        {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            anim.setAnimationListener(new NotificationFadeOutListener(this));
            notificationView.startAnimation(anim);
        }
    }
    
    /**
     * Re-applies the translated texts and listeners for the button and banner, and rebuilds the
     * options menu.
     */
    protected void _reload()
    {
    	setupPokerButton();
    	setupNotification();
    	invalidateOptionsMenu();
    }    
    
    @Override
    protected final void onCreateActivity(Bundle savedInstanceState)
    {
        // Makes the hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        cppFacade = createCPPFacade();

        prepareWindow();
        setContentView(R.layout.casino_game_activity);
        contentFrame = (ViewGroup) findViewById(R.id.content_frame); 
        
        casinoListener = new GameEngineListener(this);
        // Registered in every orientation and removed in onDestroy.
        CasinoFacade.addListener(casinoListener);

        // In portrait no game views are wired and no game is shown, so notificationView is not
        // assigned here.
        if (isLandscape())
        {
            setupPokerButton();
            gameId = this.getIntent().getIntExtra("game", 0);
            attention = this.getIntent().getBooleanExtra("attention", false);
            updateDrawerIcon(attention);
            updatePokerButton();
            setupNotification();
            
                CasinoFacade.showGame(contentFrame, gameId);
            
        }
        
        // Registers this activity with the manager so attention changes reach it; onPause clears
        // this and onResume sets it again.
        CasinoLibManager.getInstance().setGameActivity(this);        
    }
    
    protected final void refreshContent()
    {
        prepareWindow();
    }

    @Override
    protected final ActivityAction getActionType()
    {
        return ActivityAction.ACTION_CASINO;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back does not finish the activity directly; it asks CasinoFacade to close the current
        // game.
        CasinoFacade.closeGame(gameId);
    }
    
    @Override
    public void onDestroy()
    {
        // Hiding the game is skipped when the engine is not ready.
        if (CasinoEngine.isReady())
            CasinoEngine.getInstance().hideGame(contentFrame);

        if (casinoListener != null)
            CasinoFacade.removeListener(casinoListener);
        
        if (cppFacade != 0)
        {
            destroyCPPFacade(cppFacade);
        }        

        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() below returns the new extras, not the
        // ones the activity started with.
        setIntent(intent);
        
        if (isLandscape())
        {
            gameId = this.getIntent().getIntExtra("game", 0);
            attention = this.getIntent().getBooleanExtra("attention", false);
            updateDrawerIcon(attention);
            // Hides the banner while switching games; INVISIBLE keeps its layout space, and the
            // visibility check in showNotification lets it fade in again on the next attention.
            notificationView.setVisibility(View.INVISIBLE);
            
                CasinoFacade.showGame(contentFrame, gameId);
                
        }     
    }
    
    @Override
    protected void onPause()
    {
        // Pauses the native facade before the base pause; onResume resumes it only after the base
        // resume.
        pauseCPPFacade(cppFacade);
        super.onPause();

        // Cleared so that the manager's attention calls do not reach a paused activity.
        CasinoLibManager.getInstance().setGameActivity(null);
        
        if (isLandscape())
        {        
            // A game id of 0 means no game was given, so there is nothing to mark inactive.
            if (gameId != 0)
                CasinoFacade.setGameActive(false, gameId);
            
            CasinoEngine.getInstance().pauseGame();            
            GameHolder.controller.pause();

            contentFrame.setKeepScreenOn(false);
        }
        
    }
    
    @Override
    protected void onResume()
    {
        CasinoLibManager.getInstance().setGameActivity(this);     
        super.onResume();

        resumeCPPFacade(cppFacade);
        
        if (isLandscape())
        {
            GLController ctrl = GameHolder.controller;
            // The Cocos2d-x helper and the GL view are resumed only once a GL view exists.
            if (ctrl.glView != null)
            {
                Cocos2dxHelper.onResume();
                ctrl.glView.onResume();
            }
            
            CasinoEngine.getInstance();
            CasinoEngine.getInstance().resumeGame();
            CasinoFacade.setGameActive(true, gameId);
            updatePokerButton();
            CasinoLibManager.getInstance();
            // Rereads the manager's attention flag, which may have changed while the screen was
            // paused, and shows it on the drawer icon.
            attention = CasinoLibManager.isAttentionEnabled();
            updateDrawerIcon(attention);
            
            // Keeps the screen on while a landscape game runs; onPause turns this off.
            contentFrame.setKeepScreenOn(true);
        }
    }
        
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
        super.onStop();
	}	
}

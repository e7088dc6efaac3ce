/*
 * Hosts the sports lobby screen, owning a native facade for the activity's lifetime and lending
 * its content frame to the shared SportsLibManager web view. The view is attached in onStart and
 * detached in onStop. Focus is requested on resume and released on pause. checkSession closes the
 * screen when sports are unavailable.
 */
package com.evtavio.pokerstars.sports;

import android.os.Bundle;
import android.view.ViewGroup;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class SportsLobbyActivity extends PokerStarsActivity
{
	private ViewGroup contentFrame;
	private long facadePtr;
	
	private native long createCPPFacade();
	private native void destroyCPPFacade(long facadePtr);
	private native void pauseCPPFacade(long facadePtr);
	private native void resumeCPPFacade(long facadePtr);
	
	protected final int getContentViewId() 
	{
		return R.id.sports_lobby;
	}

	public final boolean isPhone() 
	{
		return (!DeviceInfoAndroid.getInstance()._isTablet());
	}

	@Override
	public final void checkSession()
	{
		super.checkSession();

		if (!PokerStarsApp.getInstance().isSportsAvailable())
		{
			finish();
			return;
		}
	}

	@Override
	protected final void onCreateActivity(Bundle savedInstanceState) 
	{
		facadePtr = createCPPFacade();
		
		setContentView(R.layout.sports_lobby_activity);
		contentFrame = (ViewGroup)findViewById(R.id.content_frame);
	}

	@Override
	protected final ActivityAction getActionType()
	{
		return ActivityAction.ACTION_SPORTS;
	}
	
	@Override
	protected void onDestroy() {
		// Zero means onCreateActivity never created a facade, so there is nothing to destroy.
		if(facadePtr != 0)
			destroyCPPFacade(facadePtr);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Runs before super.onPause, the reverse of onResume, which resumes the facade and takes
		// focus only after super.onResume.
		pauseCPPFacade(facadePtr);
		SportsLibManager.getInstance().setWantsFocus(false);
		super.onPause();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCPPFacade(facadePtr);
		SportsLibManager.getInstance().setWantsFocus(true);
	};
	
	@Override
	protected void onStart()
	{
		super.onStart();
		setTitle(PokerStarsApp.getInstance().translateTag0("TXTCLI_Sports"));

		Bundle extras = getIntent().getExtras();
		// Stays empty when the intent has no extras; getString may still yield null, and
		// SportsLibManager loads the plain URL for both null and empty.
		String hashtag = "";
		if (extras != null) {
			hashtag = extras.getString("hashtag");
		}
		SportsLibManager.getInstance().attachView(contentFrame, hashtag);
	}
	
    @Override
    protected void onStop()
    {
    	// Removes the web view only if it still sits in this frame, keeping the shared view alive
    	// for the next attachView.
    	SportsLibManager.getInstance().detachView(contentFrame);
    	super.onStop();
    }
}

/*
 * Builds the home screen and routes its buttons to the lobby, browse, search, room, settings and
 * web pages, or to native calls for finding a table, logging in or out and creating an account.
 * Native code supplies the criteria text, web addresses and item count, and the underscore methods
 * then update visibility and enabled state. Launch intents are checked on create and on each new
 * intent: view URLs are split and passed to native code, and notification or history launches jump
 * to the room when tables are open. A banner timer lives only between onResume and onPause.
 */
package com.evtavio.pokerstars.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.ResourceCache;
import com.evtavio.pokerstars.browse.BrowseActivity;
import com.evtavio.pokerstars.browse.SearchActivity;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.ActionBarCompat;
import com.evtavio.pokerstars.lobby.LobbyActivity;
import com.evtavio.pokerstars.room.RoomActivity;

/**
 * Home screen. It wires the buttons and keeps a native facade alive across the activity lifecycle.
 * The facade is created in onCreateActivity, paused and resumed with the activity, and destroyed in
 * onDestroy.
 */
public class HomeActivity extends PokerStarsActivity implements View.OnClickListener {

	ImageView proImage;
	BannerTimer refreshTask;
	
	Button roomButton;
	Button loginButton;
	Button logoutButton;
	Button lobbyButton;
	Button searchButton;
	Button moreButton;

	int frameIndex;
	/**
	 * Three crossfades over bitmaps 17, 18 and 19: each ends on the bitmap the next starts with,
	 * and the last returns to the first, so they form a loop.
	 */
	TransitionDrawable[] logoTransitions = new TransitionDrawable[3];
    
	private native long createCPPFacade();
	private native void pauseCPPFacade(long facadeHandle);
	private native void resumeCPPFacade(long facadeHandle);
	private native void destroyCPPFacade(long facadeHandle);
	
	long facadeHandle = 0;
	
	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		// Created before any view is built, so the native calls made further down already have a
		// facade to work with.
		facadeHandle = createCPPFacade();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.homeactivity, null);
		PokerStarsApp.getInstance().localizeView(rootView);
		setContentView(rootView);
		
		findViewById(R.id.criteria).setOnClickListener(this);  
		findViewById(R.id.responsible).setOnClickListener(this);
		findViewById(R.id.needaccount).setOnClickListener(this);
		// Runs before loginButton and logoutButton are assigned, which works because it only
		// touches the need-account and responsible views.
		updateAccountViews();		
		findViewById(R.id.play).setOnClickListener(this);		
		findViewById(R.id.browse).setOnClickListener(this);
		loginButton = (Button)findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		logoutButton = (Button)findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		lobbyButton = (Button)findViewById(R.id.lobby);
		// The lobby, room, search and more buttons may be missing from some layouts, so each is
		// null-checked before a listener is attached.
		if (lobbyButton != null)
			lobbyButton.setOnClickListener(this);
		roomButton = (Button)findViewById(R.id.room);
		if (roomButton != null)
			roomButton.setOnClickListener(this);
		searchButton = (Button)findViewById(R.id.search);
		if (searchButton != null)
			searchButton.setOnClickListener(this);
		moreButton = (Button)findViewById(R.id.more);
		if (moreButton != null)
			moreButton.setOnClickListener(this);
		
		frameIndex = 0;
		proImage = (ImageView) findViewById(R.id.pro);
		logoTransitions[0] = new TransitionDrawable(new Drawable[] { new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(17)), new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(18)) });
		logoTransitions[0].setCrossFadeEnabled(true);
		logoTransitions[1] = new TransitionDrawable(new Drawable[] { new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(18)), new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(19)) });
		logoTransitions[1].setCrossFadeEnabled(true);
		logoTransitions[2] = new TransitionDrawable(new Drawable[] { new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(19)), new BitmapDrawable(getResources(), ResourceCache.getInstance().getBitmap(17)) });
		logoTransitions[2].setCrossFadeEnabled(true);
		
		// View URLs are handled first. A launch from history, or one carrying the fromNotification
		// extra, then goes straight to the room with no transition animation, but only while
		// tables are open.
		handleViewIntent();
		// Handle notification intent. Only if tables are open.
		int flags = getIntent().getFlags();
		if (((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 || getIntent().getBooleanExtra("fromNotification", false)) && PokerStarsApp.getInstance().hasOpenedTables()) {
			overridePendingTransition(0, 0);
			openRoomActivity();
		}
	}
	
	@Override
	protected int getMenuResource() {
		return R.menu.home;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.room:
			openRoomActivity();
			break;
		case R.id.lobby:
		// The criteria text and the lobby button both open the lobby.
		case R.id.criteria:
			startActivity(new Intent(PokerStarsApp.getInstance(), LobbyActivity.class));
			break;
		case R.id.more:
			openSettingsActivity();
			break;
		case R.id.search:
			openSearchActivity();
			break;
		case R.id.play:
			findTable();
			break;
		case R.id.browse:
			// On large screens browsing opens the lobby instead of the separate browse screen.
			if (DeviceInfoAndroid.getInstance()._isLargeScreen())
				startActivity(new Intent(PokerStarsApp.getInstance(), LobbyActivity.class));
			else
				startActivity(new Intent(PokerStarsApp.getInstance(), BrowseActivity.class));
			break;
		case R.id.login:
		case R.id.logout:
			toggleLoginState();
			break;
		case R.id.responsible:
			PokerStarsApp.getInstance()._startWebActivity(getURL("mc_responsible"), false, false);
			break;
		case R.id.needaccount:
			// The link is disabled and progress dialog 1 is shown before the native request.
			// _closeProgress or the next onResume enables it again.
			findViewById(R.id.needaccount).setEnabled(false);
			openDialog(1);
			tryCreateNewAccount();
			break;
		}
	}

	@Override
	protected void onBack() {
		ActionBarCompat.clearActionBar(this);
	}

	private void openRoomActivity() {
		startActivity(new Intent(PokerStarsApp.getInstance(), RoomActivity.class));
	}
	
	private native void findTable();
	
	private void openSearchActivity() {
		startActivity(new Intent(PokerStarsApp.getInstance(), SearchActivity.class));
	}

	private void openSettingsActivity() {
		startActivity(new Intent(PokerStarsApp.getInstance(), SettingsActivity.class));
	}

	private native String getCriteriaString();
	private native void requestItemCount();
	private native String getURL(String tag);
	private native void tryCreateNewAccount();
	private native void toggleLoginState();
	private native void handleApplicationURL(String host, String path, String userID);

	@Override
	protected void onPause() {
		// The timer is cancelled and dropped here and a new one is made in onResume. Dialog 1 is
		// closed so the account progress dialog does not outlive the pause.
		refreshTask.cancel();
		refreshTask = null;
		closeDialog(1);
		pauseCPPFacade(facadeHandle);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCPPFacade(facadeHandle);
		
		((TextView)findViewById(R.id.criteria)).setText(PokerStarsApp.toSpanned(getCriteriaString()));
		
		findViewById(R.id.needaccount).setEnabled(true);
		_loginStateUpdated(PokerStarsApp.getInstance().isAuthenticated());
		requestItemCount();

		refreshTask = new BannerTimer(this);
	    
	    // Looked up again on each resume. The button is enabled only while the app has open
	    // tables.
	    Button roomButton = (Button)findViewById(R.id.room);
	    if (roomButton != null)
	    	roomButton.setEnabled(PokerStarsApp.getInstance().hasOpenedTables());
	}
	
	@Override
	protected void onDestroy() {
		// A zero handle means no facade exists, so nothing is destroyed.
		if (facadeHandle != 0)
			destroyCPPFacade(facadeHandle);
		super.onDestroy();
	}
	
	private void _itemCountUpdated(final int action, final int count) {
		// Actions 1 and 4 show the play button and hide browse. Any other action does the reverse.
		// Either way the visible button is enabled only when count > 0, so action 4 with count 0
		// shows a disabled play button.
		if (action == 1 || action == 4) {
			findViewById(R.id.browse).setVisibility(View.GONE);
			findViewById(R.id.play).setVisibility(View.VISIBLE);
			findViewById(R.id.play).setEnabled(count > 0);
		} else {
			findViewById(R.id.play).setVisibility(View.GONE);
			findViewById(R.id.browse).setVisibility(View.VISIBLE);
			findViewById(R.id.browse).setEnabled(count > 0);
		}
	}

	private void _playerTableInfoUpdated(String message) {
		((TextView)findViewById(R.id.stat)).setText(PokerStarsApp.toSpanned(PokerStarsApp.stripAccents(message)));
	}
	
	private void _loginStateUpdated(final boolean isAuthenticated) {
		// Exactly one of login and logout is visible at a time. Account links are then redone
		// because they also depend on authentication.
		if (isAuthenticated) {
			loginButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
		}
		updateAccountViews();
	}
	
	private void updateAccountViews() {
		TextView account = (TextView) findViewById(R.id.needaccount);
		TextView responsible = (TextView) findViewById(R.id.responsible);

		// With the NET license a signed-out user sees an underlined need-account link and a
		// signed-in user sees neither link. With any other license only the underlined
		// responsible-gaming link is shown.
		if ("NET".equals(getResources().getString(R.string.license))) {
			if (!PokerStarsApp.getInstance().isAuthenticated()) {
				account.setVisibility(View.VISIBLE);
				SpannableString text = new SpannableString(account.getText());
				text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
				account.setText(text);
				responsible.setVisibility(View.GONE);
			} else {
				account.setVisibility(View.GONE);
				responsible.setVisibility(View.GONE);
			}
		} else {
			responsible.setVisibility(View.VISIBLE);
			SpannableString text = new SpannableString(responsible.getText());
			text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			responsible.setText(text);
			account.setVisibility(View.GONE);
		}
	}
	
	private void handleViewIntent() {
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			String host = getIntent().getData().getHost();
			String path = getIntent().getData().getPath();
			// The leading slash is dropped, so a path of "/table/5" becomes "table/5".
			if (path.startsWith("/"))
				path= path.substring(1);
			String userID = getIntent().getData().getQuery();
			// The prefix check ignores case, but the rest keeps its case: a query of "UserID=Ab12"
			// gives "Ab12", and any other query, or none, gives an empty string.
			if (userID != null && userID.toLowerCase().startsWith("userid="))
				userID = userID.substring("userid=".length());
			else
				userID = "";
			handleApplicationURL(host, path, userID);
			// Clearing action and data makes any later call on the same intent skip the
			// ACTION_VIEW branch, so the URL is handled only once.
			getIntent().setAction(null);
			getIntent().setData(null);
		}	
	}
	
	private void _closeProgress() {
		closeDialog(1);
		findViewById(R.id.needaccount).setEnabled(true);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Same notification rule as in onCreateActivity, applied to the delivered intent.
		super.onNewIntent(intent);
		
		handleViewIntent();
		int flags = intent.getFlags();
		if (((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 || intent.getBooleanExtra("fromNotification", false)) && PokerStarsApp.getInstance().hasOpenedTables()) {
			overridePendingTransition(0, 0);
			openRoomActivity();
		}
	}
	
}

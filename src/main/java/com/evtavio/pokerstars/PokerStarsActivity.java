package com.evtavio.pokerstars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.lobby.TournamentActivity;
import com.evtavio.pokerstars.room.RoomActivity;

/**
 * Base of every screen: registers the activity with PokerStarsApp, gives the content hook, the
 * localized options menu, the numbered dialogs and the fragment signals.
 */
public class PokerStarsActivity extends FragmentActivity
{
	/**
	 * Dialog ids as the screens use them: 1 loading spinner, 2 download progress, 4 error message,
	 * 5 account information.
	 */
	static final String[]	DIALOG_TYPES	= { null, "_loading", "_progress", null, "_quit", "_dialoginfo" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PokerStarsApp.getInstance().addActivity(this);
		onCreateActivity(savedInstanceState);
	}

	/**
	 * The content hook: subclasses build their views here.
	 */
	protected void onCreateActivity(Bundle savedInstanceState)
	{}

	@Override
	protected void onStart()
	{
		super.onStart();
		onActivityStart();
	}

	protected void onActivityStart()
	{}

	@Override
	protected void onResume()
	{
		super.onResume();
		PokerStarsApp.getInstance().setCurrentActivity(this, true);
		checkSession();
	}

	/**
	 * Other-version screens (casino, sports): checked on every resume; a screen that needs a session
	 * it no longer has (signed out, feature turned off) finishes.
	 */
	public void checkSession()
	{}

	/**
	 * Other-version screens: the section of the app the screen is (its page, its drawer entry); null
	 * for the program's screens.
	 */
	protected ActivityAction getActionType()
	{
		return null;
	}

	@Override
	protected void onPause()
	{
		PokerStarsApp.getInstance().setCurrentActivity(this, false);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		PokerStarsApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PokerStarsApp.getInstance().handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		PokerStarsApp.getInstance().recordActivity();
	}

	/**
	 * 0 means no options menu.
	 */
	protected int getMenuResource()
	{
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		int menuResource = getMenuResource();
		if (menuResource == 0)
			return super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(menuResource, menu);
		PokerStarsApp.getInstance().localizeMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		onBack();
		super.onBackPressed();
	}

	/**
	 * Called when the user leaves the screen with Back.
	 */
	protected void onBack()
	{}

	/**
	 * Signals from the screen's fragments (see BaseDialogFragment.SIGNAL_*): a tournament shown from a
	 * list opens the tournament lobby.
	 */
	public void onFragmentSignal(BaseDialogFragment fragment, int signalNumber, Object... objects)
	{
		if (signalNumber == BaseDialogFragment.SIGNAL_SHOW_TOURNAMENT)
			startActivity(new Intent(this, TournamentActivity.class).putExtra("server", (String) objects[0]).putExtra("id", (Integer) objects[1]));
	}

	/**
	 * Called when the engine opened a table: every screen but the room opens the room.
	 */
	protected void _onTableOpened(long frame)
	{
		startActivity(new Intent(this, RoomActivity.class));
	}

	public boolean isSwipeable()
	{
		return false;
	}

	/**
	 * Full screen without a title bar, for screens that draw edge to edge (the tables).
	 */
	protected void prepareWindow()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Other-version screens (v2/): called when the engine has logged the player in.
	 */
	protected void onLoginComplete()
	{}

	/**
	 * Other-version screens: a screen that ran the login reports its result; a success completes
	 * the login.
	 */
	protected void notifyLoginResult(boolean success)
	{
		if (success)
			onLoginComplete();
	}

	/**
	 * The engine's answer to PokerStarsApp.getResolveURL(titleKey, tag): opens the page.
	 */
	public void updateUrl(String titleKey, String tag, String url)
	{
		PokerStarsApp.getInstance()._startWebActivity(url, false, false);
	}

	public GenericDialog openDialog(int id)
	{
		return DialogFactory.createSimpleDialog(this, DIALOG_TYPES[id]);
	}

	/**
	 * Returns the dialog with this id when it is showing, otherwise opens it.
	 */
	public GenericDialog getDialog(int id)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(DialogFactory.getSimpleDialogTag(DIALOG_TYPES[id]));
		if (fragment instanceof GenericDialog)
			return (GenericDialog) fragment;
		return openDialog(id);
	}

	public void closeDialog(int id)
	{
		DialogFactory.destroySimpleDialog(this, DIALOG_TYPES[id]);
	}

	/**
	 * Shows the fragment showId and hides hideId; with addToBackStack Back shows hideId again, with
	 * popBackStack the switch first undoes the last one kept on the back stack.
	 */
	public void switchFragments(int showId, int hideId, boolean addToBackStack, boolean popBackStack)
	{
		FragmentManager fm = getSupportFragmentManager();
		if (popBackStack)
			fm.popBackStackImmediate();
		Fragment show = fm.findFragmentById(showId);
		Fragment hide = fm.findFragmentById(hideId);
		FragmentTransaction ft = fm.beginTransaction();
		if (show != null)
			ft.show(show);
		if (hide != null)
			ft.hide(hide);
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
		fm.executePendingTransactions();
	}
}

/*
 * Hosts the open tables as pager pages (TableDisplay through TablePagerAdapter) beside a column of
 * MiniTableView thumbnails, one per frame returned by the native getFrames. rebuildTables
 * recreates both sets from that list, keeping index n of frames, the adapter and miniTableViews on
 * the same frame. Selection reaches the native side through setCurrentFrame, either from a
 * thumbnail tap or from a swipe via onPageSelected; updateControls then marks the matching
 * thumbnail. Whenever the pager is moved in code, the page listener is detached first so
 * onPageSelected does not run again. The room menu and a maximized chat both swap the leave button
 * for the close button, and back, close and most taps dismiss them in that order.
 */
package com.evtavio.pokerstars.room;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.ScreenLayout;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.ViewConfigCompat;
import com.evtavio.pokerstars.dialog.DialogScroll;
import com.evtavio.pokerstars.lobby.TournamentActivity;

import java.util.ArrayList;
import java.util.List;

public class RoomActivity extends PokerStarsActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Native handle made in onCreateActivity and destroyed in onDestroy only when non-zero.
	 */
	long				nativeHandle;
	/**
	 * Sizes and rects shared with every MiniTableView for drawing; recomputed by applyLayout.
	 */
	ScreenLayout		metrics		= new ScreenLayout();

	RoomLayout rootLayout;
	Button closeButton;
	Button leaveButton;
	Button addButton;
	Button menuButton;
	ImageButton navigateButton;
	TextView title;
	LinearLayout captionPanel;
	LinearLayout leftPanel;
	DialogScroll roomMenu;
	Button buyInButton;
	Button tournInfoButton;
	CheckBox soundChk;
	CheckBox animationChk;
	CheckBox dealerMessagesChk;
	CheckBox playerMessagesChk;
	CheckBox autoSwitchTablesChk;
	CheckBox autoMuckHandsChk;
	CheckBox fourColorDeckChk;
	/**
	 * Set when the account button asks for a login; _userAccountUpdated opens dialog 5 once and
	 * clears it, and any dismissal of the room menu clears it first.
	 */
	boolean pendingLogin;
	TablePager tablePager;
	TablePagerAdapter tableAdapter;
	List<Long> frames = new ArrayList<Long>();
	/**
	 * Kept index-aligned with frames and the adapter's pages by rebuildTables.
	 */
	List<MiniTableView> miniTableViews = new ArrayList<MiniTableView>();

	private void _bringToFront(final long frame)
	{
		// Moves to the current frame's page without animation while the listener is detached, so
		// onPageSelected does not fire; chat focus is posted to run after this pass.
		tablePager.setOnPageChangeListener(null);
		tablePager.setCurrentItem(tableAdapter.indexOfFrame(getCurrentFrame()), false);
		tablePager.setOnPageChangeListener(this);
		tournInfoButton.setEnabled(isTournInfoActive());
		tablePager.post(new FocusChatTask(this));
	}

	private void _onTableClosed(final long frame)
	{
		// Rebuilds the view lists from the remaining frames, then resumes the new thumbnails and
		// tables.
		rebuildTables();
		refreshTables();
	}

	private void _userAccountUpdated()
	{
		// Opens the account dialog only if the login was started from the account button and
		// nothing has dismissed the menu since.
		if (pendingLogin)
		{
			openDialog(5);
			pendingLogin = false;
		}
	}

	private native void addSimilarTable();

	private native long createCPPFacade();

	private native void destroyCPPFacade(long facade);

	private void rebuildTables()
	{
		tablePager.setOnPageChangeListener(null);
		final long[] tables = getFrames();

		// With no frames left the room finishes and clears all notifications.
		if (tables.length == 0)
		{
			PokerStarsApp.getInstance().clearAllNotifications();
			finish();
		}
		else
		{
			// Old thumbnails are released, destroying their native facades, before new ones are
			// created for the same frames.
			for (final MiniTableView mini : miniTableViews)
			{
				mini.release();
				leftPanel.removeView(mini);
			}

			miniTableViews.clear();
			tableAdapter.clearTables();
			frames.clear();

			// Each frame gets a TableDisplay page and a MiniTableView at the same index n, sized
			// headerWidth by headerSize.
			for (int n = 0; n < tables.length; n++)
			{
				frames.add(n, tables[n]);
				final TableDisplay table = new TableDisplay(this, tables[n],
						getWindowManager().getDefaultDisplay().getPixelFormat());
				tableAdapter.addTable(table, n);
				final MiniTableView mini = new MiniTableView(this, tables[n]);
				mini.setOnClickListener(this);
				miniTableViews.add(n, mini);
				leftPanel.addView(mini, n, new LinearLayout.LayoutParams(metrics.headerWidth,
						metrics.headerSize));
			}
			// The adapter is set again so the pager drops its old pages, then jumps to the current
			// frame without animation.
			tablePager.setAdapter(tableAdapter);
			tablePager.setCurrentItem(tableAdapter.indexOfFrame(getCurrentFrame()), false);
			tournInfoButton.setEnabled(isTournInfoActive());
			tablePager.setOnPageChangeListener(this);
		}
	}

	private native String getBuyInTitle();

	final native long getCurrentFrame();

	private native long[] getFrames();

	private native int getTournamentId();

	private native String getTournamentServer();

	private native String getURL(String code);

	private void loadPreferences()
	{
		soundChk.setChecked(PrefManager.getInstance().isSoundEnabled());
		animationChk.setChecked(PrefManager.getInstance().isAnimationEnabled());
		dealerMessagesChk.setChecked(PrefManager.getInstance().isDealerMessagesEnabled());
		playerMessagesChk.setChecked(PrefManager.getInstance().isPlayerMessagesEnabled());
		fourColorDeckChk.setChecked(PrefManager.getInstance().isFourColorDeck());
		autoSwitchTablesChk.setChecked(PrefManager.getInstance().isAutoSwitchTables());
		autoMuckHandsChk.setChecked(PrefManager.getInstance().isAutoMuckHands());
	}

	private native boolean isAddable();

	private native boolean isBuyInActive();

	private native boolean isTournInfoActive();

	private native void pauseCPPFacade(long facade);

	private native void performBuyInAction();

	private native void resumeCPPFacade(long facade);

	private native void setCurrentFrame(long frame);

	private native void setTheme(int width, int height, String email, String code);

	private native void tryClose(long frame);

	private native void tryLogin();

	@Override
	protected void _onTableOpened(final long frame)
	{
		if (frame != 0)
		{
			rebuildTables();
			refreshTables();
		}
	}

	@Override
	protected int getMenuResource()
	{
		return R.menu.room;
	}

	public void applyLayout(final int width, final int height)
	{
		final DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// Before Honeycomb the full display size is used and the passed width and height are
		// ignored for the metrics.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			metrics.applyLayout(display.densityDpi, display.widthPixels, display.heightPixels);
		else
			metrics.applyLayout(display.densityDpi, width, height);
		// Pushes the new table size, support address and layout variant to the native side before
		// the views are resized.
		setTheme(metrics.tableWidth, metrics.tableHeight, metrics.supportEmail, metrics.layoutVariant);

		LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) captionPanel
				.getLayoutParams();
		linear.width = width;
		linear.height = metrics.headerHeight;
		captionPanel.setLayoutParams(linear);

		// Thumbnails already added keep their LinearLayout params and only get the new width and
		// height.
		for (final MiniTableView mini : miniTableViews)
		{
			linear = (LinearLayout.LayoutParams) mini.getLayoutParams();
			linear.width = metrics.headerWidth;
			linear.height = metrics.headerSize;
			mini.setLayoutParams(linear);
		}

		FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) roomMenu.getLayoutParams();
		frame.width = metrics.scaledWidth;
		frame.height = metrics.scaledHeight;
		roomMenu.setLayoutParams(frame);
	}

	@Override
	public void onCreateActivity(final Bundle savedInstanceState)
	{
		prepareWindow();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (RoomLayout) inflater.inflate(R.layout.roomactivity, null);
		PokerStarsApp.getInstance().localizeView(rootLayout);
		setContentView(rootLayout);

		addButton = (Button) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		leaveButton = (Button) findViewById(R.id.leave);
		leaveButton.setOnClickListener(this);
		navigateButton = (ImageButton) findViewById(R.id.navigate);
		navigateButton.setOnClickListener(this);
		// With a hardware menu key the navigate button is hidden; otherwise it anchors the context
		// menu that onClick opens.
		if (ViewConfigCompat.hasPermanentMenuKey(ViewConfiguration.get(this)))
			navigateButton.setVisibility(View.GONE);
		else
			registerForContextMenu(navigateButton);
		tableAdapter = new TablePagerAdapter(this);
		tablePager = (TablePager) findViewById(R.id.swipe);
		tablePager.setAdapter(tableAdapter);
		tablePager.setOnPageChangeListener(this);
		tablePager.setRoomActivity(this);

		roomMenu = (DialogScroll) findViewById(R.id.roommenu);
		roomMenu.applyStyle();

		buyInButton = (Button) findViewById(R.id.buyin_btn);
		buyInButton.setOnClickListener(this);
		tournInfoButton = (Button) findViewById(R.id.tourninfo_btn);
		tournInfoButton.setOnClickListener(this);
		findViewById(R.id.account_btn).setOnClickListener(this);
		findViewById(R.id.gamerules_btn).setOnClickListener(this);
		roomMenu.findViewById(R.id.responsible_btn).setOnClickListener(this);

		soundChk = (CheckBox) findViewById(R.id.sound_chk);
		soundChk.setOnCheckedChangeListener(this);
		animationChk = (CheckBox) findViewById(R.id.animation_chk);
		animationChk.setOnCheckedChangeListener(this);
		dealerMessagesChk = (CheckBox) findViewById(R.id.dealer_messages_chk);
		dealerMessagesChk.setOnCheckedChangeListener(this);
		playerMessagesChk = (CheckBox) findViewById(R.id.player_messages_chk);
		playerMessagesChk.setOnCheckedChangeListener(this);
		fourColorDeckChk = (CheckBox) findViewById(R.id.four_color_deck_chk);
		fourColorDeckChk.setOnCheckedChangeListener(this);
		autoSwitchTablesChk = (CheckBox) findViewById(R.id.auto_switch_tables_chk);
		autoSwitchTablesChk.setOnCheckedChangeListener(this);
		autoMuckHandsChk = (CheckBox) findViewById(R.id.auto_muck_hands_chk);
		autoMuckHandsChk.setOnCheckedChangeListener(this);

		title = (TextView) findViewById(R.id.title);
		captionPanel = (LinearLayout) findViewById(R.id.caption);
		leftPanel = (LinearLayout) findViewById(R.id.left);
		// The native handle is created last, once every view field is bound.
		nativeHandle = createCPPFacade();
	}

	public void updateKeepScreenOn(final boolean power)
	{
		// Keep-screen-on is applied to the pager only while at least one table exists.
		if (tableAdapter.getCount() > 0)
			tablePager.setKeepScreenOn(power);
	}

	@Override
	public boolean isSwipeable()
	{
		return true;
	}

	public void refreshTables()
	{
		// resume also clears each thumbnail's pending-dialog flag before its native facade
		// resumes.
		for (final MiniTableView mini : miniTableViews)
			mini.resume();
		tableAdapter.resumeTables();
		tablePager.post(new HideChatTask(this));
	}

	public void updateControls()
	{
		final long frame = getCurrentFrame();

		addButton.setVisibility(isAddable() ? View.VISIBLE : View.GONE);

		for (final MiniTableView mini : miniTableViews)
		{
			// Only the thumbnail whose frame equals the current frame is marked current; all
			// others are cleared and redrawn.
			if (mini.getTableFrame() == frame)
				mini.setTableCurrent(mini.getTableFrame() == frame);
			else
				mini.setTableCurrent(false);
			mini.invalidate();
		}

		tableAdapter.recycleInactiveBitmaps();

		final TableDisplay table = tableAdapter.currentTable();

		// Close replaces leave while the menu is open or the current table's chat is maximized; a
		// null table counts as no maximized chat.
		if (roomMenu.getVisibility() == View.VISIBLE
				|| table != null && table.chatView.isMaximized())
		{
			closeButton.setVisibility(View.VISIBLE);
			leaveButton.setVisibility(View.GONE);
		}
		else
		{
			closeButton.setVisibility(View.GONE);
			leaveButton.setVisibility(View.VISIBLE);
		}

		title.setSelected(true);
		title.requestFocus();
	}

	@Override
	public void onBackPressed()
	{
		closeButton.setVisibility(View.GONE);
		leaveButton.setVisibility(View.VISIBLE);
		// Back dismisses layers in order: the menu, then a maximized chat, and only then the
		// default back action.
		if (roomMenu.getVisibility() == View.VISIBLE) // menu showing - hide menu
		{
			roomMenu.setVisibility(View.GONE);
			pendingLogin = false;
		}
		else if (!tableAdapter.currentTable().collapseChatIfOpen()) // chat maximized - hide chat
			super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(final CompoundButton view, final boolean checked)
	{
		// Each box writes straight to PrefManager; loadPreferences triggers this only for boxes
		// whose state changes, writing back the value just read.
		switch (view.getId())
		{
			case R.id.sound_chk:
				PrefManager.getInstance().setSoundEnabled(checked);
				break;
			case R.id.animation_chk:
				PrefManager.getInstance().setAnimationEnabled(checked);
				break;
			case R.id.dealer_messages_chk:
				PrefManager.getInstance().setDealerMessagesEnabled(checked);
				break;
			case R.id.player_messages_chk:
				PrefManager.getInstance().setPlayerMessagesEnabled(checked);
				break;
			case R.id.four_color_deck_chk:
				PrefManager.getInstance().setFourColorDeck(checked);
				break;
			case R.id.auto_switch_tables_chk:
				PrefManager.getInstance().setAutoSwitchTables(checked);
				break;
			case R.id.auto_muck_hands_chk:
				PrefManager.getInstance().setAutoMuckHands(checked);
				break;
		}
	}

	@Override
	public void onClick(final View v)
	{
		final TableDisplay table = tableAdapter.currentTable();

		// A thumbnail tap dismisses the menu and chat, sets the frame natively, then animates the
		// pager with the listener detached, so updateControls is called here instead of by
		// onPageSelected.
		if (v instanceof MiniTableView)
		{
			roomMenu.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			leaveButton.setVisibility(View.VISIBLE);
			pendingLogin = false;
			if (table.chatView.isMaximized())
				table.minimizeChat();
			closeButton.setVisibility(View.GONE);
			leaveButton.setVisibility(View.VISIBLE);
			setCurrentFrame(((MiniTableView) v).getTableFrame());
			tournInfoButton.setEnabled(isTournInfoActive());
			tablePager.setOnPageChangeListener(null);
			tablePager.setCurrentItem(tableAdapter.indexOfFrame(((MiniTableView) v).getTableFrame()),
					true);
			tablePager.setOnPageChangeListener(this);
			updateControls();
		}
		else
		{
			switch (v.getId())
			{
				case R.id.buyin_btn:
					roomMenu.setVisibility(View.GONE);
					closeButton.setVisibility(View.GONE);
					leaveButton.setVisibility(View.VISIBLE);
					pendingLogin = false;
					performBuyInAction();
					break;
				case R.id.tourninfo_btn:
					this.startActivity(new Intent(PokerStarsApp.getInstance(),
							TournamentActivity.class)
							.putExtra("server", getTournamentServer())
							.putExtra("id", Integer.valueOf(getTournamentId())));
					break;
				case R.id.add:
					roomMenu.setVisibility(View.GONE);
					pendingLogin = false;
					if (table != null && table.chatView.isMaximized())
						table.minimizeChat();
					closeButton.setVisibility(View.GONE);
					leaveButton.setVisibility(View.VISIBLE);
					addSimilarTable();
					break;
				case R.id.menu:
					if (roomMenu.getVisibility() != View.VISIBLE)
					{
						// The buy-in title is refreshed on every open; accents are stripped when
						// the button uses the app's monospace typeface.
						String buyInTitle = getBuyInTitle();
						if (buyInButton.getTypeface() == PokerStarsApp.getInstance()
								.getMonospaceTypeface())
							buyInTitle = PokerStarsApp.stripAccents(buyInTitle);
						buyInButton.setText(PokerStarsApp.toSpanned(buyInTitle));
						buyInButton.setEnabled(isBuyInActive());

						// Checkboxes are reloaded from PrefManager each time the menu opens.
						loadPreferences();

						if (table != null && table.chatView.isMaximized())
							table.minimizeChat();

						roomMenu.setVisibility(View.VISIBLE);
						closeButton.setVisibility(View.VISIBLE);
						leaveButton.setVisibility(View.GONE);
					}
					else
					{
						roomMenu.setVisibility(View.GONE);
						closeButton.setVisibility(View.GONE);
						leaveButton.setVisibility(View.VISIBLE);
						pendingLogin = false;
					}
					break;
				case R.id.close:
					if (roomMenu.getVisibility() == View.VISIBLE)
					{
						roomMenu.setVisibility(View.GONE);
						closeButton.setVisibility(View.GONE);
						leaveButton.setVisibility(View.VISIBLE);
						pendingLogin = false;
					}
					else if (table != null && table.chatView.isMaximized())
					{
						table.minimizeChat();
						closeButton.setVisibility(View.GONE);
						leaveButton.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.leave:
					// Only asks the native side to close the frame; the thumbnails and pages
					// change only when rebuildTables runs.
					if (table != null)
						tryClose(table.getTableFrame());
					break;
				case R.id.navigate:
					rootLayout.showContextMenuForChild(navigateButton);
					break;
				case R.id.account_btn:
					// When not authenticated the login is started and the dialog is deferred to
					// _userAccountUpdated through pendingLogin.
					if (!PokerStarsApp.getInstance().isAuthenticated())
					{
						tryLogin();
						pendingLogin = true;
					}
					else
						openDialog(5);
					break;
				case R.id.gamerules_btn:
					PokerStarsApp.getInstance()._startWebActivity(getURL("mc_poker_rules"), false, false);
					break;
				case R.id.responsible_btn:
					PokerStarsApp.getInstance()._startWebActivity(getURL("mc_responsible"), false, false);
					break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        final TableDisplay table = tableAdapter.currentTable();
        // The current table's slider is confirmed when the configuration changes, if a table is
        // shown.
        if (table != null)
        	table.confirmSlider();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		// Context-menu picks from the navigate button go through the same handler as the options
		// menu.
		return onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.room, menu);
		PokerStarsApp.getInstance().localizeMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Each thumbnail's native facade is destroyed before the list is cleared.
		for (final MiniTableView mini : miniTableViews)
		{
			mini.release();
			leftPanel.removeView(mini);
		}

		// tablePager is set only in onCreateActivity, hence the check.
		if (tablePager != null)
		{
			tableAdapter.clearTables();
			tablePager.clearPages();
		}

		frames.clear();
		miniTableViews.clear();

		if (nativeHandle != 0)
			destroyCPPFacade(nativeHandle);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(final int newState)
	{
		// not used
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels)
	{
		// not used
	}

	@Override
	public void onPageSelected(final int position)
	{
		// Called on swipes; programmatic moves detach this listener, so this path marks only
		// user-selected pages as current natively.
		tableAdapter.refreshTables();

		final TableDisplay table = tableAdapter.getTable(position);
		if (table != null)
		{
			setCurrentFrame(table.getTableFrame());
			tournInfoButton.setEnabled(isTournInfoActive());
		}

		updateControls();
	}

	@Override
	protected void onPause()
	{
		// Closes dialog 5 and pauses the native side, the pages and the thumbnails; the page
		// listener stays detached until rebuildTables sets it again on resume.
		closeDialog(5);
		pauseCPPFacade(nativeHandle);

		tableAdapter.pauseTables();
		tablePager.setOnPageChangeListener(null);

		for (final MiniTableView mini : miniTableViews)
			mini.pause();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		PokerStarsApp.getInstance().clearAllNotifications();
		resumeCPPFacade(nativeHandle);
		// Views are rebuilt on every resume so they match the native frame list, which may have
		// changed while paused.
		rebuildTables();
		pendingLogin = false;
		roomMenu.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		leaveButton.setVisibility(View.VISIBLE);

		// Tables are resumed here only if the root layout already has a width.
		if (rootLayout.getWidth() != 0)
			refreshTables();

		// Keep-screen-on follows the app's power-lock state on each resume.
		tablePager.setKeepScreenOn(PokerStarsApp.getInstance().isPowerLocked());
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
	}
}

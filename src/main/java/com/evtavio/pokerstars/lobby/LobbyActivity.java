/*
 * Hosts the lobby around a native facade whose handle is resumed, paused and destroyed with the
 * activity lifecycle. The underscore methods receive title, item-count and clock updates. A layout
 * with both the browse and tournament fragments is dual pane. There, picking a tournament switches
 * panes and attaches it natively; in single pane a separate activity opens. Two titles are kept so
 * the visible pane decides the activity title, and sort and refresh are hidden while the
 * tournament pane shows.
 */
package com.evtavio.pokerstars.lobby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.browse.BrowseActivity;
import com.evtavio.pokerstars.browse.BrowseFragment;
import com.evtavio.pokerstars.com.R;

public class LobbyActivity extends PokerStarsActivity implements View.OnClickListener
{
	/**
	 * A handle of zero counts as none, so onDestroy skips the native destroy.
	 */
	long facadeHandle;
	
	BrowseFragment browseFragment;
	TournamentFragment tournamentFragment;
	
	TextView timeView;
	View playButton;
	View browseButton;
	View sortButton;
	View refreshButton;
	
	String title;
	String tournamentTitle;
	
	private native long createCPPFacade();
	private native void resumeCPPFacade(long facade_handle);
	private native void pauseCPPFacade(long facade_handle);
	private native void destroyCPPFacade(long facade_handle);
	private native void playNow();
	private native void attachTournament(long facade_handle, String server, int id);

	public LobbyActivity()
	{
		// Starts empty so a back press before the first item-count update sets an empty title
		// rather than null.
		title = "";
	}
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState)
	{
		facadeHandle = createCPPFacade();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lobbyactivity, null);
		PokerStarsApp.getInstance().localizeView(view);
		setContentView(view);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		browseFragment = (BrowseFragment) fragmentManager.findFragmentById(R.id.browsefragment);
		tournamentFragment = (TournamentFragment) fragmentManager.findFragmentById(R.id.tournamentfragment);
	
		timeView = (TextView)view.findViewById(R.id.time);
				
		playButton = findViewById(R.id.play);
		playButton.setOnClickListener(this);

		browseButton = view.findViewById(R.id.browse);
		// Only some layouts have a browse button; it stays disabled until a count above zero
		// arrives.
		if (browseButton != null)
		{
			browseButton.setOnClickListener(this);
			browseButton.setEnabled(false);
		}

		// dual pane 
		sortButton = findViewById(R.id.sort);
		// Sort and refresh are used without null checks, so every lobby layout must contain both.
		sortButton.setOnClickListener(this);
		refreshButton = findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);

		// Both fragments present marks the dual-pane layout, where the browse pane is selected
		// first.
		if ((browseFragment != null) && (tournamentFragment != null))
		{
			switchFragments(R.id.browsefragment, R.id.tournamentfragment, false, false);

			sortButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getMenuResource()
	{
		return R.menu.lobby;
	}
	
	protected void _tournTitleUpdated(String title)
	{		
		// Always stored, but applied only while the tournament pane is visible; onBackPressed
		// reapplies it later.
		tournamentTitle = title;
		if ((tournamentFragment != null) && !tournamentFragment.isHidden())
		{
			setTitle(tournamentTitle);
		}
	}
	
	private void _itemCountUpdated(int itemsOffset, int itemsCount, String title)
	{
		// Play needs offset 1 or 4 and at least one item: offset 4 with 3 items enables it, while
		// offset 2 with 3 items or offset 1 with 0 items disables it.
		playButton.setEnabled(((itemsOffset == 1) || (itemsOffset == 4)) && (itemsCount > 0));
		
		if (browseButton != null)
		{
			browseButton.setEnabled(itemsCount > 0);
		}
		 
		this.title = title;
		// This is the opposite case to _tournTitleUpdated, so only one of the two titles is shown
		// at a time.
		if ((tournamentFragment == null) || tournamentFragment.isHidden())
		{
			setTitle(this.title);
		}
	}
	
	protected void _timeUpdated(String timeStr)
	{
		if (timeView != null)
		{
			timeView.setText(PokerStarsApp.toSpanned(timeStr).toString());
		}
	}
	
	@Override
	public void onFragmentSignal(BaseDialogFragment sender, int signal, Object ... data)
	{
		switch (signal)
		{
			case BaseDialogFragment.SIGNAL_SHOW_TOURNAMENT:
			{
				// data[0] must be the server String and data[1] the Integer id, or the casts
				// throw.
				if (tournamentFragment != null)
				{
					// dual pane
					switchFragments(R.id.tournamentfragment, R.id.browsefragment, true, false);
					tournamentFragment.setParameters((String)data[0], (Integer)data[1]);
					// Attaching uses the same server and id given to the fragment, so the pane and
					// native side stay on one tournament.
					attachTournament(facadeHandle, (String)data[0], (Integer)data[1]);
					
					sortButton.setVisibility(View.GONE);
					refreshButton.setVisibility(View.GONE);
				}
				else
				{
					// single pane
					LobbyActivity.this.startActivity(new Intent(PokerStarsApp.getInstance(), TournamentActivity.class).putExtra("server", (String)data[0]).putExtra("id", (Integer)data[1]));
				}
				break;
			}
			
			case BaseDialogFragment.SIGNAL_UPDATED:
			{
				// In dual pane, browse comes back with its saved title, its controls are shown
				// again and its items are refreshed.
				if (browseFragment != null)
				{
					// dual pane 
					switchFragments(R.id.browsefragment, R.id.tournamentfragment, false, true);
					sortButton.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.VISIBLE);
					setTitle(title);
					browseFragment.refreshItems();
				}
				break;
			}
			
			default:
			{
				super.onFragmentSignal(sender, signal, data);
				break;
			}
		}
	}
	
	public void onBackPressed()
	{
		// Super runs first so the fragment visibility checked next already reflects the back step.
		super.onBackPressed();
		if ((tournamentFragment != null) && !tournamentFragment.isHidden())
		{
			setTitle(tournamentTitle);
			sortButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		}
		else
		{
			setTitle(title);
			sortButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
		}

		// Rebuilding the menu lets onPrepareOptionsMenu drop refresh and sort when browse is
		// hidden.
		ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	public void onClick(View view)
	{
		// Browse is matched by reference and the rest by id; refresh and sort assume
		// browseFragment exists.
		if (view == browseButton)
		{
			startActivity(new Intent(PokerStarsApp.getInstance(), BrowseActivity.class));
		}
		else if (view.getId() == R.id.play)
		{
			playNow();
		}
		else if (view.getId() == R.id.refresh)
		{
			browseFragment.refreshItems();
		}
		else if (view.getId() == R.id.sort)
		{
			browseFragment.sortItems();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		resumeCPPFacade(facadeHandle);
	}
	
	@Override
	protected void onPause()
	{
		// The facade is paused before super.onPause, the reverse of onResume, which resumes it
		// after super.
		pauseCPPFacade(facadeHandle);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		if (facadeHandle != 0)
		{
			destroyCPPFacade(facadeHandle);
		}
		super.onDestroy();
	}
	
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Refresh and sort are removed without a visible browse pane; the findItem checks keep
		// repeated calls harmless.
		if ((browseFragment == null) || browseFragment.isHidden())
		{
			if (menu.findItem(R.id.refresh) != null) menu.removeItem(R.id.refresh);
			if (menu.findItem(R.id.sort) != null) menu.removeItem(R.id.sort);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refresh:
			{
				browseFragment.refreshItems();
				break;
			}
			
			case R.id.sort:
			{
				browseFragment.sortItems();
				break;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
		
		// Handled items return true so the superclass is not asked.
		return true;
	}
}

/*
 * Shows results handed over by intent. The title extra names the screen, and the items extra
 * carries a native items handle that ResultsFragment turns into a list. loadItems runs on create
 * and on each new intent, releasing any held items handle first. When a title is given and is not
 * yet among the saved players, a save button and menu entry let the user add it, and saving hides
 * both. A separate native facade handle follows the activity's pause, resume and destroy.
 */
package com.evtavio.pokerstars.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.com.R;

import java.util.List;

public class ResultsActivity extends PokerStarsActivity implements View.OnClickListener {

	ResultsFragment fragment;
	TextView timeView;
	View saveButton;
	long cppFacade;
	/**
	 * Native items handle read from the intent; zero means none is held.
	 */
	long itemsHandle;
	String title;
	String tabName;
	
	
	
	private native long createCPPFacade();
	private native void pauseCPPFacade(long handle);
	private native void resumeCPPFacade(long handle);
	private native void destroyCPPFacade(long handle);
	private native void destroyItems(long itemsHandle);

	
	
	protected void _timeUpdated(String currentTime) {
		timeView.setText(PokerStarsApp.toSpanned(currentTime).toString());
	}

	
	
	private void loadItems() {
		
		// Releases the items handle currently held before another is read from the intent.
		if (itemsHandle != 0) {
			destroyItems(itemsHandle);
		}
		
		title = getIntent().getStringExtra("title");
		
		// Without a title extra the screen shows the translated tournaments label and has no name
		// to save, so tabName stays null.
		if (title == null) {
			title = PokerStarsApp.getInstance().translateTag0("TXTCLI_Tournaments");
			tabName = null;
		} else {
			tabName = title;
		}
		
		if (tabName == null || PrefManager.getInstance().getSavedPlayers().contains(tabName)) {
			saveButton.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
		}
		
		// Rebuilds the menu so onPrepareOptionsMenu can keep or drop the save entry for the new
		// tabName.
		ActivityCompat.invalidateOptionsMenu(this);
		
		itemsHandle = getIntent().getLongExtra("items", 0);
		
		fragment.setParameters(itemsHandle);
	}
	
	
		
	@Override
	protected int getMenuResource() {
		return R.menu.results;
	}
	
	
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		
		cppFacade = createCPPFacade();
		
		View contentView = getLayoutInflater().inflate(R.layout.resultsactivity, null);
		PokerStarsApp.getInstance().localizeView(contentView);
		
		setContentView(contentView);
		
		fragment = (ResultsFragment)getSupportFragmentManager().findFragmentById(R.id.resultsfragment);
		
		saveButton = findViewById(R.id.save);
		// The layout may lack a save button, so the listener is set only when one is found.
		if (saveButton != null) {
			saveButton.setOnClickListener(this);
		}
		
		timeView = (TextView)contentView.findViewById(R.id.time);
		
		loadItems();
	}
	
	
	
	public void onClick(View view) {
		if (view.getId() == R.id.save) {
			saveToFavorites();
		}
	}
	
	
	
	protected void onDestroy() {
		// The items handle is freed only when the activity is finishing, not when it is destroyed
		// to be recreated, as on rotation.
		if (itemsHandle != 0 && isFinishing()) {
			destroyItems(itemsHandle);
		}
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}
	


	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadItems();
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		switch(item.getItemId()) {
		case R.id.save:
			saveToFavorites();
			break;
		default:
			rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}
	


	protected void onPause() {
		pauseCPPFacade(cppFacade);
		super.onPause();
	}

	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Drops the save entry with no name to save or once the name is already in the saved list.
		if (menu.findItem(R.id.save) != null && (tabName == null || PrefManager.getInstance().getSavedPlayers().contains(tabName))) {
			menu.removeItem(R.id.save);
		}
		return super.onPrepareOptionsMenu(menu);
	}



	protected void onResume() {
		super.onResume();
		// title is set by loadItems, which runs in onCreateActivity before the first resume.
		setTitle(title);
		resumeCPPFacade(cppFacade);
	}
	
	
	
	private void saveToFavorites() {
		List<String> savedPlayers = PrefManager.getInstance().getSavedPlayers();
		// Appends tabName, writes the whole list back, then hides the button and rebuilds the menu
		// so both save controls disappear.
		savedPlayers.add(tabName);
		PrefManager.getInstance().setSavedPlayers(savedPlayers);
		saveButton.setVisibility(View.GONE);
		ActivityCompat.invalidateOptionsMenu(this);
	}
	

}

/*
 * Builds a settings screen from an XML preference resource, trims it to the keys that native code
 * reports, and sends each value change to PrefManager and each tap to a web page, a share intent,
 * an update check or a native method. onCreateView creates the native handle, inflates and prunes
 * the screen, binds it to the list view and registers this fragment as change and click listener
 * on every leaf preference. onResume loads stored values into the widgets and then resumes the
 * native side. onPause closes the account dialog, releases any running update check and pauses the
 * native side, and onDestroy frees the handle. The underscore-prefixed private methods refresh
 * parts of the screen when login, menu, account or timeout state changes.
 */
package com.evtavio.pokerstars.home;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PokerStarsSettingsFragment;
import com.evtavio.pokerstars.PrefManager;
import com.evtavio.pokerstars.UpdateChecker;
import com.evtavio.pokerstars.UpdateCheckerListener;
import com.evtavio.pokerstars.com.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsFragment extends PokerStarsSettingsFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, UpdateCheckerListener {
	
	static final int PREFTYPE_BOOL = 1;
	static final int PREFTYPE_LIST = 2;
	
	/**
	 * Root of the inflated screen; every later lookup by key goes through it, so it must be built
	 * before restorePreferences or updatePreferences run.
	 */
	PreferenceScreen rootScreen;
	/**
	 * Set when login is tapped while signed out, so the account dialog opens once account info
	 * arrives; cleared after opening it and on every resume.
	 */
	boolean pendingAccountInfo;
	/**
	 * Filled in restorePreferences; timeZoneCodes and timeZoneNames are parallel arrays, so the
	 * same index gives a code and its display name.
	 */
	String[] localeNames, localeCodes, timeoutNames, timeoutValues, timeZoneNames,timeZoneCodes;
	/**
	 * At most one check is kept; it is set to null when the checker reports continue or exit, or
	 * when onPause releases it.
	 */
	UpdateChecker updateChecker=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.settingsfragment, container, false);
		
		PokerStarsApp.getInstance().localizeView(view);
		
		// The handle is created here, is passed to the native pause and resume calls, and is freed
		// in onDestroy only if it is nonzero.
		cppFacade=createCPPFacade();
		
		 // The cast assumes the host is a SettingsActivity; any other host throws
		 // ClassCastException here.
		 activity = (SettingsActivity)getActivity();
		 rootScreen=createPreferenceScreen();
		 inflateFromResource(R.xml.settings, rootScreen);
		 
		 //Deciding which are visible: only the keys reported by native code are kept
		 Set<String> enabledKeysSet=new HashSet<String>();
		 for (String s:getPreferenceKeys())enabledKeysSet.add(s);
		 List<Preference> preferencesToRemove = new ArrayList<Preference>();
		 // Only direct children of the root are checked, so the XML is treated as a flat list
		 // where each category is followed by its own entries; categories are kept in this pass.
		 // Removal is deferred so that removing inside the index loop cannot shift indices and
		 // skip items.
		 for (int i = 0; i < rootScreen.getPreferenceCount(); i++) {
			 Preference p = rootScreen.getPreference(i);
			 if(!(p instanceof PreferenceCategory)&&!enabledKeysSet.contains(p.getKey())) preferencesToRemove.add(p);
		 }
		 for (int i = 0; i < preferencesToRemove.size(); i++) {
			 rootScreen.removePreference(preferencesToRemove.get(i));
		 }
		 
		 preferencesToRemove.clear();
		for (int i = 0; i < rootScreen.getPreferenceCount(); i++) {
			if (rootScreen.getPreference(i) instanceof PreferenceCategory) {
				// Example: with children [CatA, sound, CatB, CatC] left after the first pass, CatB
				// is dropped because CatC follows it and CatC is dropped because it is last,
				// leaving [CatA, sound].
				if (i == rootScreen.getPreferenceCount() - 1
						|| rootScreen.getPreference(i + 1) instanceof PreferenceCategory) { //a category that is last
																							//or followed by another
																							//category has no entries left
					preferencesToRemove.add(rootScreen.getPreference(i));
				}
			}
		}
		for (int i = 0; i < preferencesToRemove.size(); i++) {
			rootScreen.removePreference(preferencesToRemove.get(i));
		}
		
		//This hooks the preference screen into the list view
		rootScreen.bind((ListView) view.findViewById(android.R.id.list));
		
		//We want to handle persistence manually
		rootScreen.setPersistent(false);
		
		//Here we set up the system to notify us if values in the preferences changed
		setPreferenceCallbacks(rootScreen);

	
		//Here we make sure that the string resources are localized 
		PokerStarsApp.getInstance().localizePreference(rootScreen);
		
		// Runs after localizePreference, so the app name is appended to the already localized
		// title; findPreference returns null if the native key list left out "about".
		Preference about=rootScreen.findPreference("about");
		about.setTitle(about.getTitle()+" "+PokerStarsApp.getInstance()._getAppName());
		
		return view;
	}

	@Override
	public void onDestroy(){
		// Zero means no native handle exists to free.
		if (cppFacade!=0){
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		// Dialog 5 is the one that a signed-in login tap or newly arrived account info opens.
		activity.closeDialog(5);
		
		// The running check is released and dropped, so a tap after resuming starts a new one.
		if (updateChecker!=null){
			updateChecker.release();
			updateChecker=null;
		}
		
		pauseCPPFacade(cppFacade);
		super.onPause();
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The checkbox keys deliver a Boolean and the list keys "language" and "time_zone" deliver
		// a String. Returning true for every key, unknown ones included, lets the widget keep the
		// new value.
		if (preference.getKey().equals("sound"))PrefManager.getInstance().setSoundEnabled((Boolean)newValue);
		else if (preference.getKey().equals("animation"))PrefManager.getInstance().setAnimationEnabled((Boolean)newValue);
		else if (preference.getKey().equals("dealer_messages"))PrefManager.getInstance().setDealerMessagesEnabled((Boolean)newValue);
		else if (preference.getKey().equals("player_messages"))PrefManager.getInstance().setPlayerMessagesEnabled((Boolean)newValue);
		else if (preference.getKey().equals("four_color_deck"))PrefManager.getInstance().setFourColorDeck((Boolean)newValue);
		else if (preference.getKey().equals("auto_switch_tables"))PrefManager.getInstance().setAutoSwitchTables((Boolean)newValue);
		else if (preference.getKey().equals("auto_muck_hands"))PrefManager.getInstance().setAutoMuckHands((Boolean)newValue);
		else if (preference.getKey().equals("auto_convert_currencies"))PrefManager.getInstance().setAutoConvertCurrencies((Boolean)newValue);
		else if (preference.getKey().equals("hide_from_search"))PrefManager.getInstance().setHideFromSearch((Boolean)newValue);
		else if (preference.getKey().equals("language"))PrefManager.getInstance().setLocaleCurrent((String)newValue);
		else if (preference.getKey().equals("time_zone"))
		{
			PrefManager.getInstance().setTimeZoneCurrent((String)newValue);
			// Linear search of the parallel arrays: if newValue equals timeZoneCodes[2], the
			// summary becomes timeZoneNames[2]; with no match the summary is left as it was.
			for (int i=0;i<timeZoneCodes.length;i++)if (timeZoneCodes[i].equals(newValue))preference.setSummary(PokerStarsApp.toSpanned(timeZoneNames[i]));
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key=preference.getKey();
		
		// Returning false for a preference without a key leaves the click to default handling.
		if (key == null)return false;
		
		// The else below binds to the inner if, so a signed-in user gets dialog 5 at once.
		if (key.equals("login"))
			if (!PokerStarsApp.getInstance().isAuthenticated()){
				tryLogin();
				// The flag makes _userAccountUpdated open the account dialog once login delivers
				// the account.
				pendingAccountInfo=true;
			}
			else activity.openDialog(5);
		else if (key.equals("faq"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG, "mc_faq");
		else if (key.equals("check_updates")) {
			// A check still running from an earlier tap is released first.
			if (updateChecker!=null)updateChecker.release();
			updateChecker=new UpdateChecker(activity,this,false);
			updateChecker.checkForUpdate();
		}
		else if (key.equals("tutorial"))fireFragmentSignal(SIGNAL_SHOW_VIDEO_TAG,"mc_tutorial");
		else if (key.equals("player_guide"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_guide");
		else if (key.equals("game_rules"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_poker_rules");
		else if (key.equals("eula"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_eula");
		else if (key.equals("cashier"))openWebCashier();
		else if (key.equals("privacy_policy"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_privacy");
		else if (key.equals("responsible_gaming") || key.equals("responsible_gaming_pm"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_responsible");
		else if (key.equals("submit_documents"))submitDocuments();
		else if (key.equals("validate_email"))validateEmail();
		else if (key.equals("deposit_limit"))setDepositLimit();
		else if (key.equals("enter_verification_code"))enterVerificationCode();
		else if (key.equals("validate_avc"))validateAvc();
		else if (key.equals("buy_in_limit"))buyInLimit();
		else if (key.equals("withdraw_limit"))withdrawalLimit();
		else if (key.equals("auto_rebuy"))autoRebuy();
		else if (key.equals("self_exclusion"))setSelfExclusion();
		else if (key.equals("aams_history"))showAamsHistory();
		else if (key.equals("about"))fireFragmentSignal(SIGNAL_SHOW_WEB_TAG,"mc_about");
		else if (key.equals("contact_support"))contactSupport();
		else if (key.equals("inactivity_timeout"))inactivityTimeout();
		else if (key.equals("send_logs"))sendLogs();
		else if (key.equals("table_limit"))tableLimit();
		else if (key.equals("tournament_limit"))tournLimit();
		else if (key.equals("time_limit"))timeLimit();
		else if (key.equals("hand_history"))requestHandHistory();
		else if (key.equals("player_audit"))requestPlayerAudit();
		else if (key.equals("clear_dont_show")){
			clearDontShow();
			// Stays disabled until updatePreferences sets it again from hasDontShow.
			preference.setEnabled(false); //this is like a button
		}
		else if (key.equals("share")){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject());
			sendIntent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
			// The chooser is titled with the tapped preference's title, and the subject and body
			// come from native code.
			startActivity(Intent.createChooser(sendIntent, preference.getTitle()));
		}
		else return false;
		
		return true;
	}
	
	/**
	 * Walks groups recursively and registers listeners only on leaves; the root and the categories
	 * get none.
	 */
	private void setPreferenceCallbacks(Preference p)
	{
		if (p instanceof PreferenceGroup)
		{
			for (int i=0;i<((PreferenceGroup) p).getPreferenceCount();i++)
				setPreferenceCallbacks(((PreferenceGroup)p).getPreference(i));
		}
		else
		{
			p.setOnPreferenceChangeListener(this);
			p.setOnPreferenceClickListener(this);
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		// Widgets are filled from stored values before the native side resumes.
		restorePreferences();
		
		resumeCPPFacade(cppFacade);
		
		pendingAccountInfo=false;
	}
	
	private void _menuUpdated(){
		// Refreshes the screen using the app's current authentication state rather than a
		// passed-in flag.
		updatePreferences(PokerStarsApp.getInstance().isAuthenticated());
	}
	
	private void _loginStateUpdated(boolean login)
	{
		updatePreferences(login);
	}
	
	private void _userAccountUpdated(){
		// Opens the account dialog only when a login tap was waiting for it.
		if (pendingAccountInfo){
			activity.openDialog(5);
			pendingAccountInfo=false;
		}
	}
	
	private void _timeoutUpdated(){
		// The summary text comes straight from native code.
		rootScreen.findPreference("inactivity_timeout").setSummary(getTimeoutCurrent());
	}

	/**
	 * The casts assume that the seven checkbox keys, "language" and "time_zone" all survived
	 * pruning. The list arrays are kept in fields so that onPreferenceChange can map a picked code
	 * back to its name.
	 */
	private void restorePreferences(){
		((CheckBoxPreference)rootScreen.findPreference("sound")).setChecked(PrefManager.getInstance().isSoundEnabled());
		((CheckBoxPreference)rootScreen.findPreference("animation")).setChecked(PrefManager.getInstance().isAnimationEnabled());
		((CheckBoxPreference)rootScreen.findPreference("dealer_messages")).setChecked(PrefManager.getInstance().isDealerMessagesEnabled());
		((CheckBoxPreference)rootScreen.findPreference("player_messages")).setChecked(PrefManager.getInstance().isPlayerMessagesEnabled());
		((CheckBoxPreference)rootScreen.findPreference("four_color_deck")).setChecked(PrefManager.getInstance().isFourColorDeck());
		((CheckBoxPreference)rootScreen.findPreference("auto_switch_tables")).setChecked(PrefManager.getInstance().isAutoSwitchTables());
		((CheckBoxPreference)rootScreen.findPreference("auto_muck_hands")).setChecked(PrefManager.getInstance().isAutoMuckHands());
		
		ListPreference lp=(ListPreference)rootScreen.findPreference("language");
		localeNames=PrefManager.getInstance().getLocaleNames();
		localeCodes=PrefManager.getInstance().getLocaleCodes();
		
		// A null title and negative button text show the choice dialog without a title or cancel
		// button.
		lp.setDialogTitle(null);
		lp.setNegativeButtonText(null);
		lp.setEntries(localeNames);
		lp.setEntryValues(localeCodes);
		lp.setValue(PrefManager.getInstance().getLocaleCurrent());
		lp.setSummary(PokerStarsApp.toSpanned(PrefManager.getInstance().getLocaleCurrentName()));
		
		lp=(ListPreference)rootScreen.findPreference("time_zone");
		timeZoneNames=PrefManager.getInstance().getTimeZoneNames();
		timeZoneCodes=PrefManager.getInstance().getTimeZoneCodes();
		String timeZone=PrefManager.getInstance().getTimeZoneCurrent();
		
		lp.setDialogTitle(null);
		lp.setNegativeButtonText(null);
		lp.setEntries(timeZoneNames);
		lp.setEntryValues(timeZoneCodes);
		lp.setValue(timeZone);
		// Same code-to-name search as onPreferenceChange; with no matching code the summary is
		// left unchanged.
		for (int i=0;i<timeZoneCodes.length;i++)if (timeZoneCodes[i].equals(timeZone))
		{
			lp.setSummary(PokerStarsApp.toSpanned(timeZoneNames[i]));
		}
		
		Preference inactivityPref = rootScreen.findPreference("inactivity_timeout");
		if (inactivityPref != null)inactivityPref.setSummary(getTimeoutCurrent());
		// Ends with the state that depends on login, which updatePreferences also refreshes on
		// later login and menu updates.
		updatePreferences(PokerStarsApp.getInstance().isAuthenticated());
	}
	
	private void updatePreferences(boolean authenticated)
	{
		// A null summary clears the user name when signed out.
		rootScreen.findPreference("login").setSummary(authenticated?getUserName():null);

		Preference p=rootScreen.findPreference("clear_dont_show");
		// Enabled only while native code reports stored entries to clear.
		p.setEnabled(hasDontShow()); 
		
		p = rootScreen.findPreference("cashier");
		if (p != null)p.setEnabled(authenticated);
		
		p = rootScreen.findPreference("enter_verification_code");
		if (p != null)p.setEnabled(authenticated);
		
		// Currency conversion can be changed only when signed in, while hide_from_search follows a
		// separate native flag.
		CheckBoxPreference cb = (CheckBoxPreference)rootScreen.findPreference("auto_convert_currencies");
		if (cb != null){
			cb.setChecked(PrefManager.getInstance().isAutoConvertCurrencies());
			cb.setEnabled(authenticated);
		}
		
		cb = (CheckBoxPreference) rootScreen.findPreference("hide_from_search");
		if (cb != null) {
			cb.setChecked(PrefManager.getInstance().isHideFromSearch());
			cb.setEnabled(isHideFromSearchEnabled());
		}
	}

	@Override
	public void onUpdateCheckerContinue() {
		// Dropping the reference lets the next tap create a fresh checker and keeps onPause from
		// releasing a finished one.
		updateChecker=null;
	}

	@Override
	public void onUpdateCheckerExit() {
		updateChecker=null;
		// KillAppTask is posted to the UI thread.
		activity.runOnUiThread(new KillAppTask(SettingsFragment.this));
	}
	
	/**
	 * The four facade methods take the handle from createCPPFacade; every other native method here
	 * takes no arguments.
	 */
	private native long createCPPFacade();

	private native void pauseCPPFacade(long cppFacade);

	private native void resumeCPPFacade(long cppFacade);

	private native void destroyCPPFacade(long cppFacade);
	
	private native void tryLogin();
	
	/**
	 * Keys of the preferences kept on screen; onCreateView removes every other preference that is
	 * not a category.
	 */
	private native String[] getPreferenceKeys();
	
	private native void openWebCashier();
	
	private native void autoRebuy();
	
	private native void inactivityTimeout();
	
	private native String getTimeoutCurrent();
	
	private native void submitDocuments();
	
	private native void validateEmail();
	
	private native void setDepositLimit();
	
	private native void setSelfExclusion();

	private native void buyInLimit();

	private native void withdrawalLimit();

	private native void clearDontShow();
	
	private native boolean hasDontShow();
	
	private native void tableLimit();
	
	private native void tournLimit();
	
	private native void timeLimit();
	
	private native String getUserName();
	
	private native void enterVerificationCode();
	
	private native void sendLogs();
	
	private native void showAamsHistory();
	
	private native void validateAvc();
	
	private native void requestHandHistory();
	
	private native void requestPlayerAudit();
	
	private native void contactSupport();
	
	private native boolean isHideFromSearchEnabled();
	
	private native String getShareSubject();
	
	private native String getShareMessage();
	
	/**
	 * Assigned in onCreateView, so it is null until the view has been created.
	 */
	PokerStarsActivity activity;
	/**
	 * Stays zero until onCreateView stores the native handle.
	 */
	long cppFacade;
}

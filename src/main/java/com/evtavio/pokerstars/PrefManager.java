package com.evtavio.pokerstars;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Functions for managing user preferences.
 */
public class PrefManager
{
    /** Singleton instance */
    static PrefManager instance;

    /**
     * Set once in the constructor from the native createCPPFacade call; nothing in this class
     * reads it back.
     */
    long cppFacade;

    /**
     * Becomes the singleton as soon as it is built, so constructing a second PrefManager replaces
     * the first for getInstance. The preferences field is assigned before the native facade is
     * created.
     */
    public PrefManager()
    {
        instance = this;
        // Relies on the PokerStarsApp instance already existing when this runs.
        preferences = PokerStarsApp.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        cppFacade = createCPPFacade();
    }

    /** Get the singleton instance. */
    public static PrefManager getInstance()
    {
        // Null until a PrefManager has been constructed.
        return instance;
    }

    // Cached installation ID.
    String installationId;

    /** Get unique installation ID, creating and storing one on first use. */
    private String _getInstallationID()
    {
        // Lookup order is the in-memory cache, then the stored preference, then a new native ID.
        // Once stored, the same ID comes back across restarts unless the preferences file is
        // cleared.
        if (installationId == null)
        {
            installationId = preferences.getString("installationid", null);
            if (installationId == null)
            {
                installationId = createInstallationId();
                // commit() writes synchronously, so the ID is on disk before it is first returned.
                preferences.edit().putString("installationid", installationId).commit();
            }
        }
        return installationId;
    }

    /** Clears the cached locale-dependent names. */
    private void _localeUpdated()
    {
        // Only the names are dropped; localeCodes, localeCurrent, timeZoneCodes and
        // timeZoneCurrent keep their cached values.
        localeCurrentName = null;
        localeNames = null; // This will cause names to be reloaded.
        timeZoneNames = null;
    }

    //////////////////////////////////////////////////
    // Getters/setters of user preferences.

    // Toggles.
    Boolean soundEnabled;
    Boolean animationEnabled;
    Boolean dealerMessagesEnabled;
    Boolean playerMessagesEnabled;
    Boolean fourColorDeck;
    Boolean autoSwitchTables;
    Boolean autoMuckHands;
    Boolean autoConvertCurrencies;
    Boolean hideFromSearch;

    // Locales and time zones.
    String[] localeNames;
    String[] localeCodes;
    String localeCurrent;
    String localeCurrentName;
    String[] timeZoneNames;
    String[] timeZoneCodes;
    String timeZoneCurrent;

    /**
     * Each setter updates the cache before saving natively, so the matching getter returns the new
     * value without a reload.
     */
    public void setSoundEnabled(boolean enable)
    {
        soundEnabled = enable;
        saveSound(enable);
    }

    public void setAnimationEnabled(boolean enable)
    {
        animationEnabled = enable;
        saveAnimation(enable);
    }

    public void setDealerMessagesEnabled(boolean enable)
    {
        dealerMessagesEnabled = enable;
        saveDealerMessages(enable);
    }

    public void setPlayerMessagesEnabled(boolean enable)
    {
        playerMessagesEnabled = enable;
        savePlayerMessages(enable);
    }

    public void setFourColorDeck(boolean enable)
    {
        fourColorDeck = enable;
        saveFourColorDeck(enable);
    }

    public void setAutoSwitchTables(boolean enable)
    {
        autoSwitchTables = enable;
        saveAutoSwitchTables(enable);
    }

    public void setAutoMuckHands(boolean enable)
    {
        autoMuckHands = enable;
        saveAutoMuckHands(enable);
    }

    public void setAutoConvertCurrencies(boolean enable)
    {
        autoConvertCurrencies = enable;
        saveAutoConvertCurrencies(enable);
    }

    public void setHideFromSearch(boolean enable)
    {
        hideFromSearch = enable;
        saveHideFromSearch(enable);
    }

    /**
     * The locale must be a decimal integer string, such as one from getLocaleCodes; otherwise
     * parseInt throws NumberFormatException. localeCurrent is assigned before the parse, so it
     * holds the new string even when the parse throws.
     */
    public void setLocaleCurrent(String locale)
    {
        localeCurrent = locale;
        saveLocaleCurrent(Integer.parseInt(locale));
    }

    /**
     * Same rule as setLocaleCurrent: the value must parse as an int. timeZoneCurrent is assigned
     * before the parse.
     */
    public void setTimeZoneCurrent(String timeZone)
    {
        timeZoneCurrent = timeZone;
        saveTimeZoneCurrent(Integer.parseInt(timeZone));
    }

    /**
     * Get whether sound effects are enabled.
     * @return whether sound effects are enabled.
     */
    public boolean isSoundEnabled()
    {
        // Null means not yet loaded. After the first call the cached value is returned, so later
        // changes made natively are not seen here. The other toggle getters follow the same
        // pattern.
        if (soundEnabled == null)
        {
            soundEnabled = loadSound();
        }
        return soundEnabled;
    }

    /**
     * Get whether animation is enabled.
     * @return whether animation is enabled.
     */
    public boolean isAnimationEnabled()
    {
        if (animationEnabled == null)
        {
            animationEnabled = loadAnimation();
        }
        return animationEnabled;
    }

    /**
     * Get whether dealer messages are enabled.
     * @return whether dealer messages are enabled.
     */
    public boolean isDealerMessagesEnabled()
    {
        if (dealerMessagesEnabled == null)
        {
            dealerMessagesEnabled = loadDealerMessages();
        }
        return dealerMessagesEnabled;
    }

    /**
     * Get whether player messages are enabled.
     * @return whether player messages are enabled.
     */
    public boolean isPlayerMessagesEnabled()
    {
        if (playerMessagesEnabled == null)
        {
            playerMessagesEnabled = loadPlayerMessages();
        }
        return playerMessagesEnabled;
    }

    /**
     * Get whether using 4 color deck is enabled.
     * @return whether using 4 color deck is enabled.
     */
    public boolean isFourColorDeck()
    {
        if (fourColorDeck == null)
        {
            fourColorDeck = loadFourColorDeck();
        }
        return fourColorDeck;
    }

    /**
     * Get whether autoswitch tables is enabled.
     * @return whether autoswitch tables is enabled.
     */
    public boolean isAutoSwitchTables()
    {
        if (autoSwitchTables == null)
        {
            autoSwitchTables = loadAutoSwitchTables();
        }
        return autoSwitchTables;
    }

    /**
     * Get whether automatically muck hands is enabled.
     * @return whether automatically muck hands is enabled.
     */
    public boolean isAutoMuckHands()
    {
        if (autoMuckHands == null)
        {
            autoMuckHands = loadAutoMuckHands();
        }
        return autoMuckHands;
    }

    /**
     * Get whether automatically convert currencies is enabled.
     * @return whether automatically convert currencies is enabled.
     */
    public boolean isAutoConvertCurrencies()
    {
        if (autoConvertCurrencies == null)
        {
            autoConvertCurrencies = loadAutoConvertCurrencies();
        }
        return autoConvertCurrencies;
    }

    /**
     * Get whether to hide from search.
     * @return whether to hide from search.
     */
    public boolean isHideFromSearch()
    {
        if (hideFromSearch == null)
        {
            hideFromSearch = loadHideFromSearch();
        }
        return hideFromSearch;
    }

    /**
     * Cached until _localeUpdated clears it. The cached array itself is returned, so a caller that
     * modifies it changes the cache.
     */
    public String[] getLocaleNames()
    {
        if (localeNames == null)
        {
            localeNames = loadLocaleNames();
        }
        return localeNames;
    }

    /**
     * Native codes are converted to decimal strings once, for example 7 becomes "7". These strings
     * parse back in setLocaleCurrent. _localeUpdated does not clear this cache.
     */
    public String[] getLocaleCodes()
    {
        if (localeCodes == null)
        {
            int[] codes = loadLocaleCodes();
            localeCodes = new String[codes.length];
            for (int i = 0; i < codes.length; i++)
            {
                localeCodes[i] = String.valueOf(codes[i]);
            }
        }
        return localeCodes;
    }

    public String getLocaleCurrentName()
    {
        if (localeCurrentName == null)
        {
            localeCurrentName = loadLocaleCurrentName();
        }
        return localeCurrentName;
    }

    /**
     * Cached as a string; setLocaleCurrent overwrites it directly.
     */
    public String getLocaleCurrent()
    {
        if (localeCurrent == null)
        {
            localeCurrent = String.valueOf(loadLocaleCurrent());
        }
        return localeCurrent;
    }

    public String[] getTimeZoneNames()
    {
        if (timeZoneNames == null)
        {
            timeZoneNames = loadTimeZoneNames();
        }
        return timeZoneNames;
    }

    /**
     * Same conversion as getLocaleCodes, and this cache is likewise not cleared by _localeUpdated.
     */
    public String[] getTimeZoneCodes()
    {
        if (timeZoneCodes == null)
        {
            int[] codes = loadTimeZoneCodes();
            timeZoneCodes = new String[codes.length];
            for (int i = 0; i < codes.length; i++)
            {
                timeZoneCodes[i] = Integer.toString(codes[i]);
            }
        }
        return timeZoneCodes;
    }

    public String getTimeZoneCurrent()
    {
        if (timeZoneCurrent == null)
        {
            timeZoneCurrent = Integer.toString(loadTimeZoneCurrent());
        }
        return timeZoneCurrent;
    }

    /**
     * Saves the user profile.
     * @param profile the profile to save.
     */
    private void _saveProfile(String profile)
    {
        // commit() blocks until the write finishes.
        preferences.edit().putString("user_profile", profile).commit();
    }

    /**
     * Gets the stored user profile.
     * @return the user profile, or an empty string if none is stored.
     */
    public String getUserProfile()
    {
        return preferences.getString("user_profile", "");
    }

    //////////////////////////////////////////////////
    // Preferences stored locally.

    SharedPreferences preferences;

    /**
     * Get the list of saved players to search for.
     * @return the list of saved players to search for.
     */
    public List getSavedPlayers()
    {
        // Stored as one space-separated string, so a name containing a space comes back as two
        // entries. If nothing was ever saved the list is empty. An empty stored string yields a
        // list holding one empty string. Each call returns a new list.
        String savedPlayers = preferences.getString("saved_players_search", null);
        List players = new ArrayList();
        if (savedPlayers != null)
        {
            String[] tokens = savedPlayers.split(" ");
            for (String s : tokens)
            {
                players.add(s);
            }
        }
        return players;
    }

    /**
     * Save the list of saved players to search for.
     * @param players the list of saved players.
     */
    public void setSavedPlayers(List players)
    {
        // Sorts the caller's list in place, so the list must be modifiable and hold only Strings.
        // Otherwise sort or the cast below throws.
        Collections.sort(players);
        String savedPlayers = "";
        for (int i = 0; i < players.size(); i++)
        {
            // The separator goes only between names, for example [ann, bob] becomes "ann bob".
            savedPlayers += (savedPlayers.length() > 0 ? " " : "") + ((String)(players.get(i)));
        }
        preferences.edit().putString("saved_players_search", savedPlayers).commit();
    }

    //////////////////////////////////////////////////
    // Methods calling into C++.

    private native void saveSound(boolean enable);
    private native void saveAnimation(boolean enable);
    private native void saveDealerMessages(boolean enable);
    private native void savePlayerMessages(boolean enable);
    private native void saveFourColorDeck(boolean enable);
    private native void saveAutoSwitchTables(boolean enable);
    private native void saveAutoMuckHands(boolean enable);
    private native void saveAutoConvertCurrencies(boolean enable);
    private native void saveHideFromSearch(boolean enable);
    /**
     * These take the numeric IDs parsed from the string codes.
     */
    private native void saveLocaleCurrent(int localeId);
    private native void saveTimeZoneCurrent(int timeZoneId);
    private native boolean loadSound();
    private native boolean loadAnimation();
    private native boolean loadDealerMessages();
    private native boolean loadPlayerMessages();
    private native boolean loadFourColorDeck();
    private native boolean loadAutoSwitchTables();
    private native boolean loadAutoMuckHands();
    private native boolean loadAutoConvertCurrencies();
    private native boolean loadHideFromSearch();
    private native int[] loadLocaleCodes();
    private native int loadLocaleCurrent();
    private native String loadLocaleCurrentName();
    private native String[] loadLocaleNames();
    private native int[] loadTimeZoneCodes();
    private native int loadTimeZoneCurrent();
    private native String[] loadTimeZoneNames();
    private native String createInstallationId();
    /** The engine's push messaging token: an empty string until it has registered. */
    public native String getPushToken();
    private native long createCPPFacade();
}

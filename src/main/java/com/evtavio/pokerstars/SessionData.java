/*
 * Holds one session's server URL, auth token and user name. clear resets all three to null and
 * keeps the app reference.
 */
package com.evtavio.pokerstars;

/**
 * Handle to session information.
 */
public class SessionData
{
    final PokerStarsApp app;

    public SessionData(PokerStarsApp app)
    {
        this.app = app;
    }

    public String serverUrl;
    public String authToken;
    public String userName;

    public void clear()
    {
        serverUrl = null;
        authToken = null;
        userName = null;
    }
}

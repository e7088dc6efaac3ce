package com.evtavio.pokerstars;

/**
 * Which section of the other-version app (v2, casino, sports, drawer web screens) a screen is.
 */
public enum ActivityAction
{
	ACTION_HOME,
	ACTION_CASHIER,
	ACTION_ICE,
	ACTION_ICE_LEADERBOARDS,
	ACTION_CASINO,
	ACTION_SPORTS
}

package com.evtavio.casino;

/**
 * Bit flags for the WebLobby: which games it lists.
 */
public final class LobbyFlags {

	public static final LobbyFlags CLR_SHOW_ALL_GAMES = new LobbyFlags(0);
	public static final LobbyFlags CLR_REMOVE_LIVE_DEALER_GAMES = new LobbyFlags(1);

	private final int value;

	private LobbyFlags(int value) {
		this.value = value;
	}

	public static LobbyFlags fromValue(int value) {
		return new LobbyFlags(value);
	}

	public int getValue() {
		return value;
	}
}

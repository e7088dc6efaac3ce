package com.evtavio.casino;

/**
 * WebLobby tab the lobby is configured to show.
 */
public final class GameTab {

	private final String value;

	GameTab(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

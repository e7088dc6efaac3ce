package com.evtavio.casino;

/**
 * Kind of session the casino engine runs, as the library numbers it.
 */
public final class SessionSettings {

	private final int value;

	private SessionSettings(int value) {
		this.value = value;
	}

	public static SessionSettings fromValue(int value) {
		return new SessionSettings(value);
	}

	public int getSessionId() {
		return value;
	}
}

package com.evtavio.casino;

/**
 * Server the casino engine connects to, as the library numbers it.
 */
public final class ServerSettings {

	private final int value;

	private ServerSettings(int value) {
		this.value = value;
	}

	public static ServerSettings fromValue(int value) {
		return new ServerSettings(value);
	}

	public int getServerType() {
		return value;
	}
}

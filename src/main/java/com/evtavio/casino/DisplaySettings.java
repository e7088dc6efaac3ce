package com.evtavio.casino;

/**
 * Display mode the casino engine renders for, as the library numbers it.
 */
public final class DisplaySettings {

	private final int value;

	private DisplaySettings(int value) {
		this.value = value;
	}

	public static DisplaySettings fromValue(int value) {
		return new DisplaySettings(value);
	}

	public int getDisplayMode() {
		return value;
	}
}

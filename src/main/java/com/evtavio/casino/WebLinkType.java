package com.evtavio.casino;

/**
 * Web page the casino library asks the app to open, as the library numbers it.
 */
public final class WebLinkType {

	private final int value;

	private WebLinkType(int value) {
		this.value = value;
	}

	public static WebLinkType fromId(int id) {
		return new WebLinkType(id);
	}

	public int getValue() {
		return value;
	}
}

package com.evtavio.casino;

/**
 * Holds the one controller of native (GL) games.
 */
public final class GameHolder {

	public static final GLController controller = new GLController();

	private GameHolder() {
	}
}

package com.evtavio.casino;

/**
 * What the casino engine asks of the host app: the user, images, links, payments, login and the
 * money mode.
 */
public interface GameCallbacks {

	/**
	 * The user's name on the casino web site.
	 */
	String getWebId();

	/**
	 * Loads an image for the library; the result goes to callback.onImageReady.
	 */
	void loadImage(CLImageRequestCallback callback, int clientId, int imageId, int size);

	void openLink(WebLinkType link);

	/**
	 * Opens the freemium store when isFreemiumPayment is true, otherwise the cashier.
	 */
	void openPayments(boolean isFreemiumPayment);

	/**
	 * Asks for a login token; it comes back through CasinoFacade.setAuthToken.
	 */
	void requestAuth();

	void setPlayMoney(boolean isPlayMoney);

	/**
	 * Test game type started instead of the lobby in debug mode.
	 */
	String getGameType();
}

package com.evtavio.pokerstars.appstore;

import java.util.ArrayList;

/**
 * Receives the answer to InAppStore.queryItemDetails: the InAppStoreItem list, or an error code.
 */
public interface ItemDetailsListener {

	void itemDetailsReceived(ArrayList items);

	void onInAppStoreItemDetilsErrorRecieved(int errdId);
}

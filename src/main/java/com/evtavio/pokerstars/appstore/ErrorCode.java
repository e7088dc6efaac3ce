package com.evtavio.pokerstars.appstore;

import java.util.ArrayList;

/**
 * Receives the answer to InAppStore.startPurchase: the InAppStoreReceipt list, or an error code.
 */
public interface ErrorCode {

	void purchasesReceived(ArrayList items);

	void onInAppStorePurchasesErrorRecieved(int errdId);
}

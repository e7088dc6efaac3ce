package com.evtavio.pokerstars.appstore;

/**
 * Immutable value holder for one completed purchase, as the store signed it: purchaseData is the
 * store's purchase record and signature its signature, for the server to check.
 */
public class InAppStoreReceipt {

	private final String _sku;
	private final String _orderId;
	private final String _purchaseToken;
	private final String _purchaseData;
	private final String _signature;

	public InAppStoreReceipt(String sku, String orderId, String purchaseToken, String purchaseData, String signature) {
		_sku = sku;
		_orderId = orderId;
		_purchaseToken = purchaseToken;
		_purchaseData = purchaseData;
		_signature = signature;
	}

	public String getOrderId() {
		return _orderId;
	}

	public String getPurchaseData() {
		return _purchaseData;
	}

	public String getPurchaseToken() {
		return _purchaseToken;
	}

	public String getSignature() {
		return _signature;
	}

	public String getSku() {
		return _sku;
	}

}

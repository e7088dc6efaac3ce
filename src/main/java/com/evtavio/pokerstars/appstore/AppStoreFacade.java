/*
 * Connects the in-app store to native code. The underscore-prefixed methods forward purchase,
 * item-detail and commit requests to the InAppStore singleton, with this object as the listener.
 * The listener callbacks turn the returned lists into typed arrays and pass them to native
 * methods.
 */
package com.evtavio.pokerstars.appstore;

import java.util.ArrayList;

public class AppStoreFacade implements ItemDetailsListener, ErrorCode {
	
	private native long createCPPFacade();
	protected native void onInAppStoreItemDetails(int size,InAppStoreItem[] items);
	@Override
	public native void onInAppStoreItemDetilsErrorRecieved (int errdId);
	protected native void onInAppStorePurchases(int size,InAppStoreReceipt[] items);
	@Override
	public native void onInAppStorePurchasesErrorRecieved (int errdId);

	
	public AppStoreFacade(){
		createCPPFacade();
	}

	public void _startPurchase(String product){
		InAppStore.getInstance().startPurchase(product,this);
	}
	
	public void _queryInAppStoreItemDetails(String[] details){
		InAppStore.getInstance().queryItemDetails(details,this);
	}
	
	public void _commitPurchase(String product){
		InAppStore.getInstance().commitPurchase(product);
	}

		
	@Override
	public final void itemDetailsReceived(ArrayList items) {
		// A null list is passed on as size 0 with a null array, so native code must check the
		// array before reading it.
		int size = items != null ? items.size():0;
		onInAppStoreItemDetails(size, items != null ? (InAppStoreItem[]) items.toArray(new InAppStoreItem[size]):null);
	}

	@Override
	public final void purchasesReceived(ArrayList items) {
		int size = items != null ? items.size():0;
		onInAppStorePurchases(size, items != null ? (InAppStoreReceipt[]) items.toArray(new InAppStoreReceipt[size]):null);		
	}
	
}

/*
 * Wraps the store's billing service behind one lazily created instance. Calls are queued in
 * pending until the bind completes, then run in order. Queries and purchases with no bound service
 * answer code 3. A purchase keeps its listener in purchaseListener and starts the buy intent
 * through LauncherActivity. handleActivityResult turns the checkout's answer into a receipt and
 * records its purchase token by sku, so that commitPurchase can consume it later. If bindService
 * refuses, connected is set at once, so calls run right away and find no service.
 */
package com.evtavio.pokerstars.appstore;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.vending.billing.IInAppBillingService;
import com.evtavio.pokerstars.LauncherActivity;
import com.evtavio.pokerstars.PokerStarsApp;

/**
 * The store's in-app billing service (version 3). Calls made before the service is bound wait and
 * run once it is. The checkout runs in LauncherActivity, whose result comes back through
 * PokerStarsApp.onLauncherActivityResult to handleActivityResult. Error codes are the billing
 * service's response codes (1 the user left the checkout, 3 no billing service, 6 error).
 */
public class InAppStore implements ServiceConnection {

	/**
	 * Request code handed to LauncherActivity with the buy intent; handleActivityResult uses it to
	 * recognise this store's checkout.
	 */
	static final int REQUEST_PURCHASE = 10001;

	private static InAppStore instance;

	private IInAppBillingService service;
	/**
	 * True once the bind has finished, or from the start when bindService refused; while false,
	 * run queues each call instead of running it.
	 */
	private boolean connected;
	/**
	 * Calls made before the bind completes; onServiceConnected runs them in the order they were
	 * added and then empties the list.
	 */
	private final ArrayList<Runnable> pending = new ArrayList<Runnable>();
	/**
	 * Listener of the checkout in progress; a later startPurchase replaces it, and
	 * handleActivityResult clears it before answering.
	 */
	private ErrorCode purchaseListener;
	/** sku → purchase token of the purchases not yet committed */
	private final HashMap<String, String> tokens = new HashMap<String, String>();

	/**
	 * The first call binds the service, so PokerStarsApp's instance must already exist at that
	 * point.
	 */
	public static synchronized InAppStore getInstance() {
		if (instance == null) {
			instance = new InAppStore();
		}
		return instance;
	}

	private InAppStore() {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!PokerStarsApp.getInstance().bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			connected = true;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
		connected = true;
		for (Runnable call : pending) {
			call.run();
		}
		pending.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the service is dropped; connected stays true, so later calls run at once and answer
		// code 3 (a commit logs 8).
		service = null;
	}

	private void run(Runnable call) {
		if (connected) {
			call.run();
		} else {
			pending.add(call);
		}
	}

	private String packageName() {
		return PokerStarsApp.getInstance().getPackageName();
	}

	public void queryItemDetails(final String[] skus, final ItemDetailsListener listener) {
		run(new Runnable() {
			public void run() {
				try {
					if (service == null) {
						listener.onInAppStoreItemDetilsErrorRecieved(3);
						return;
					}
					Bundle query = new Bundle();
					// The billing service reads the product ids from ITEM_ID_LIST as an ArrayList,
					// hence the copy of the array.
					query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(skus)));
					Bundle result = service.getSkuDetails(3, packageName(), "inapp", query);
					int response = result.getInt("RESPONSE_CODE");
					if (response != 0) {
						listener.onInAppStoreItemDetilsErrorRecieved(response);
						return;
					}
					ArrayList<InAppStoreItem> items = new ArrayList<InAppStoreItem>();
					// Each entry is one product's JSON; a missing productId throws, and the catch
					// turns that into code 6 for the whole query.
					for (String details : result.getStringArrayList("DETAILS_LIST")) {
						JSONObject json = new JSONObject(details);
						// The store gives no image for a product.
						items.add(new InAppStoreItem(json.getString("productId"), json.optString("title"),
							json.optString("description"), json.optString("price"), ""));
					}
					listener.itemDetailsReceived(items);
				} catch (Exception e) {
					PokerStarsApp.getInstance().log(3, "Item details query failed: " + e.getMessage());
					listener.onInAppStoreItemDetilsErrorRecieved(6);
				}
			}
		});
	}

	public void startPurchase(final String sku, final ErrorCode listener) {
		run(new Runnable() {
			public void run() {
				try {
					if (service == null) {
						listener.onInAppStorePurchasesErrorRecieved(3);
						return;
					}
					Bundle result = service.getBuyIntent(3, packageName(), sku, "inapp", "");
					int response = result.getInt("RESPONSE_CODE");
					if (response != 0) {
						listener.onInAppStorePurchasesErrorRecieved(response);
						return;
					}
					// Stored only after the buy intent was granted, so a refused request leaves no
					// listener waiting.
					purchaseListener = listener;
					PendingIntent buyIntent = result.getParcelable("BUY_INTENT");
					PokerStarsApp app = PokerStarsApp.getInstance();
					// The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
					// required to start LauncherActivity from it.
					app.startActivity(new Intent(app, LauncherActivity.class).putExtra("pendingIntent", buyIntent)
						.putExtra("request", REQUEST_PURCHASE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (Exception e) {
					PokerStarsApp.getInstance().log(3, "Purchase of " + sku + " failed: " + e.getMessage());
					listener.onInAppStorePurchasesErrorRecieved(6);
				}
			}
		});
	}

	/**
	 * The checkout's result. Returns false when the request is not a purchase of this store.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// With no listener there is no purchase waiting, for example when a result arrives a
		// second time, so the result is left to other handlers.
		if (requestCode != REQUEST_PURCHASE || purchaseListener == null) {
			return false;
		}
		ErrorCode listener = purchaseListener;
		purchaseListener = null;
		// Without data, a cancelled checkout counts as 1 and any other result as 6; with data, a
		// missing RESPONSE_CODE counts as 0. Example: RESULT_OK carrying RESPONSE_CODE 7 reports
		// 7.
		int response = data != null ? data.getIntExtra("RESPONSE_CODE", 0)
			: resultCode == Activity.RESULT_CANCELED ? 1 : 6;
		// A zero response with a resultCode other than RESULT_OK is still a failure and is
		// reported as 6.
		if (response != 0 || resultCode != Activity.RESULT_OK) {
			listener.onInAppStorePurchasesErrorRecieved(response != 0 ? response : 6);
			return true;
		}
		try {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			JSONObject json = new JSONObject(purchaseData);
			InAppStoreReceipt receipt = new InAppStoreReceipt(json.getString("productId"), json.optString("orderId"),
				json.getString("purchaseToken"), purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			// The token waits here for commitPurchase; buying the same sku again overwrites the
			// earlier token.
			tokens.put(receipt.getSku(), receipt.getPurchaseToken());
			ArrayList<InAppStoreReceipt> receipts = new ArrayList<InAppStoreReceipt>();
			receipts.add(receipt);
			listener.purchasesReceived(receipts);
		} catch (JSONException e) {
			PokerStarsApp.getInstance().log(3, "Unreadable purchase: " + e.getMessage());
			listener.onInAppStorePurchasesErrorRecieved(6);
		}
		return true;
	}

	/**
	 * Consumes the purchase of sku once the engine has credited it, so it can be bought again.
	 */
	public void commitPurchase(final String sku) {
		run(new Runnable() {
			public void run() {
				// The token is removed whether or not the consume succeeds; a sku with no token,
				// or no service, gives code 8, which is only logged.
				String token = tokens.remove(sku);
				try {
					int response = service != null && token != null ? service.consumePurchase(3, packageName(), token) : 8;
					if (response != 0) {
						PokerStarsApp.getInstance().log(3, "Commit of " + sku + " failed with " + response);
					}
				} catch (Exception e) {
					PokerStarsApp.getInstance().log(3, "Commit of " + sku + " failed: " + e.getMessage());
				}
			}
		});
	}
}

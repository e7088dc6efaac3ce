package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the store's side of in-app billing: the service the app binds to and the checkout
 * screen's answer. It sells only the products added with addProduct, and every checkout ends
 * unpaid (the user left the checkout: response 1) unless pay() was called for that product. A
 * paid product is owned until it is consumed.
 */
public class InAppBillingService extends IInAppBillingService.Stub
{
	private final Context context;
	private final Map<String, JSONObject> products = new HashMap<String, JSONObject>();
	private final Set<String> paid = new HashSet<String>();
	/** purchase token → sku of the products owned */
	private final Map<String, String> owned = new HashMap<String, String>();
	/** sku → {package name, developer payload} of the checkouts handed out */
	private final Map<String, String[]> checkouts = new HashMap<String, String[]>();

	public InAppBillingService(Context context)
	{
		this.context = context;
	}

	public void addProduct(String sku, String title, String description, String price)
	{
		try
		{
			products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
				.put("title", title).put("description", description).put("price", price));
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The next checkout of sku is paid */
	public void pay(String sku)
	{
		paid.add(sku);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (products.containsKey(sku))
				details.add(products.get(sku).toString());
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle result = new Bundle();
		if (!products.containsKey(sku))
			result.putInt("RESPONSE_CODE", 4); // item unavailable
		else if (owned.containsValue(sku))
			result.putInt("RESPONSE_CODE", 7); // item already owned
		else
		{
			result.putInt("RESPONSE_CODE", 0);
			checkouts.put(sku, new String[] { packageName, developerPayload });
			Intent checkout = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
			result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, checkout, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return result;
	}

	/** What the checkout screen of sku's buy intent returns to the app */
	public Intent checkoutResult(String sku)
	{
		String[] checkout = checkouts.remove(sku);
		Intent data = new Intent();
		if (checkout == null || !paid.remove(sku))
		{
			data.putExtra("RESPONSE_CODE", checkout == null ? 6 : 1); // error : user left unpaid
			return data;
		}
		String token = UUID.randomUUID().toString();
		owned.put(token, sku);
		try
		{
			JSONObject purchase = new JSONObject().put("orderId", "order." + token)
				.put("packageName", checkout[0]).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", checkout[1]).put("purchaseToken", token);
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			data.putExtra("INAPP_DATA_SIGNATURE", ""); // no key here: a server checking it refuses
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		return data;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		// 8: item not owned
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}

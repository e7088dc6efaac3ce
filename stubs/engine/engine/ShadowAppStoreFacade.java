package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import com.evtavio.pokerstars.appstore.InAppStore;
import com.evtavio.pokerstars.appstore.InAppStoreItem;
import com.evtavio.pokerstars.appstore.InAppStoreReceipt;

/**
 * Engine stand-in (see Engine): answers the native methods of AppStoreFacade. The library keeps
 * what the store answered: the item details and purchases received, and the error codes of
 * failed queries and purchases, oldest first.
 */
@Implements(com.evtavio.pokerstars.appstore.AppStoreFacade.class)
public class ShadowAppStoreFacade
{
	public static final List<InAppStoreItem> itemDetails = new ArrayList<InAppStoreItem>();
	public static final List<Integer> itemDetailsErrors = new ArrayList<Integer>();
	public static final List<InAppStoreReceipt> purchases = new ArrayList<InAppStoreReceipt>();
	public static final List<Integer> purchaseErrors = new ArrayList<Integer>();

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected void onInAppStoreItemDetails(int size, InAppStoreItem[] items)
	{
		if (items != null)
			itemDetails.addAll(Arrays.asList(items).subList(0, size));
	}

	@Implementation
	protected void onInAppStoreItemDetilsErrorRecieved(int errdId)
	{
		itemDetailsErrors.add(errdId);
	}

	@Implementation
	protected void onInAppStorePurchases(int size, InAppStoreReceipt[] items)
	{
		if (items != null)
			purchases.addAll(Arrays.asList(items).subList(0, size));
	}

	@Implementation
	protected void onInAppStorePurchasesErrorRecieved(int errdId)
	{
		purchaseErrors.add(errdId);
	}

	@Resetter
	public static void reset()
	{
		itemDetails.clear();
		itemDetailsErrors.clear();
		purchases.clear();
		purchaseErrors.clear();
		// The store is the process's one store: a new test is a new process.
		ReflectionHelpers.setStaticField(InAppStore.class, "instance", null);
	}
}

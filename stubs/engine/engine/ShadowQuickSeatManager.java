package engine;

import com.evtavio.pokerstars.v2.QuickSeatCriteria;
import com.evtavio.pokerstars.v2.QuickSeatManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatManager: the pages are a
 * criteria whose values are V2Data's quick-seat pages; the money mode is the engine's.
 */
@Implements(QuickSeatManager.class)
public class ShadowQuickSeatManager
{
	@Resetter
	public static void reset()
	{
		V2Data.reset();
		ReflectionHelpers.setStaticField(QuickSeatManager.class, "instance", null);
	}

	@Implementation
	protected QuickSeatCriteria getPages()
	{
		return V2Data.pages().object;
	}

	@Implementation
	protected boolean isPlayMoney()
	{
		return V2Data.playMoney;
	}

	@Implementation
	protected void setPlayMoney(boolean playMoney)
	{
		V2Data.playMoney = playMoney;
	}

	@Implementation
	protected void setQuickSeatEditVisited()
	{
		V2Data.editVisited = true;
	}
}

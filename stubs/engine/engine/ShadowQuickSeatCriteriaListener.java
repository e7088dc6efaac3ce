package engine;

import com.evtavio.pokerstars.v2.QuickSeatCriteriaListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatCriteriaListener: its
 * handle is what QuickSeatCriteria.addListener registers (see ShadowQuickSeatCriteria).
 */
@Implements(QuickSeatCriteriaListener.class)
public class ShadowQuickSeatCriteriaListener
{
	@RealObject
	QuickSeatCriteriaListener listener;

	@Implementation
	protected long createCppFacade()
	{
		return V2Data.register(listener);
	}

	@Implementation
	protected void finalize(long handle)
	{}
}

package engine;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Engine stand-in (see Engine): answers the native methods of UIDispatcher. The library's work
 * handed to the UI thread notes where it ran.
 */
@Implements(className = "com.evtavio.casino.UIDispatcher")
public class ShadowUIDispatcher
{
	@Implementation
	protected void createCPPFacade()
	{}

	@Implementation
	protected void processFromUIThread()
	{
		CasinoData.uiRuns.add(Looper.myLooper() == Looper.getMainLooper());
	}

	@Resetter
	public static void reset()
	{
		try
		{
			ReflectionHelpers.setStaticField(Class.forName("com.evtavio.casino.UIDispatcher", false, ShadowUIDispatcher.class.getClassLoader()), "instance", null);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

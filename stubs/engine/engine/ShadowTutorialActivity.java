package engine;

import com.evtavio.pokerstars.v2.TutorialActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TutorialActivity: the tutorial page
 * is the engine's mc_tutorial page; each automatic advance is recorded in V2Data.actions.
 */
@Implements(TutorialActivity.class)
public class ShadowTutorialActivity extends ShadowWebActivity
{
	@Implementation
	protected String getTutorialURL()
	{
		return HomeData.url("mc_tutorial");
	}

	@Implementation
	protected void advance()
	{
		V2Data.actions.add("advance");
	}
}

package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of RoomActivity.
 */
@Implements(com.evtavio.pokerstars.room.RoomActivity.class)
public class ShadowRoomActivity extends ShadowActivity
{
}

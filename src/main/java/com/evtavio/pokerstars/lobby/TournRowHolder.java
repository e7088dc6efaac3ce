/*
 * Caches the four text views of a tournament row so that getView can refill a reused row directly.
 */
package com.evtavio.pokerstars.lobby;

import android.widget.TextView;

class TournRowHolder
{
	TextView leftTop;
	TextView leftBottom;
	TextView rightTop;
	TextView rightBottom;
}

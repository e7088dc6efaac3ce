/*
 * Plain data row holding four strings for a tournament list entry: a top and a bottom line on the
 * left, and the same on the right.
 */
package com.evtavio.pokerstars.lobby;

class TournListItem {
	String textLeftTop;
	String textLeftBottom;
	String textRightTop;
	String textRightBottom;
	
	// ---------------------------------------------------------------------------------
	public TournListItem(String textLeftTop, String textLeftBottom, String textRightTop, String textRightBottom) {
		this.textLeftTop = textLeftTop;
		this.textLeftBottom = textLeftBottom;
		this.textRightTop = textRightTop;
		this.textRightBottom = textRightBottom;
	}
}

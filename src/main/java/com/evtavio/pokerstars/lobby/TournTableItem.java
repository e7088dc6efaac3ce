/*
 * A tournament list row for a table that also carries its server and serverobject strings, which
 * are used to open that table.
 */
package com.evtavio.pokerstars.lobby;

class TournTableItem extends TournListItem {
	String server;
	String serverobject;
	
	// ---------------------------------------------------------------------------------
	public TournTableItem(String textLeftTop, String textLeftBottom, String textRightTop, String textRightBottom, String server, String serverobject) {
		super(textLeftTop, textLeftBottom, textRightTop, textRightBottom);
		this.server = server;
		this.serverobject = serverobject;
	}
}

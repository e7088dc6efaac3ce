/*
 * Holds the data for one list row: four display texts, the server and id identifying the entry,
 * and a marked flag, all set by the constructor.
 */
package com.evtavio.pokerstars.browse;

class ListItem {

	String textLeftTop, textLeftBottom, textRightTop, textRightBottom;
	String server;
	int id;
	boolean marked;
	

	
	public ListItem(String textLeftTop, String textLeftBottom, String textRightTop, String textRightBottom, String server, int id, boolean marked) {
		this.textLeftTop = textLeftTop;
		this.textLeftBottom = textLeftBottom;
		this.textRightTop = textRightTop;
		this.textRightBottom = textRightBottom;
		this.server = server;
		this.id = id;
		this.marked = marked;
	}
	
}

/*
 * Row variant for a table, adding total seats, taken seats and waiting players as bytes. Clicking
 * one opens it through the fragment's native openTable call.
 */
package com.evtavio.pokerstars.browse;

class ListItemTable extends ListItem {

	byte totalSeats;
	byte takenSeats;
	byte waitingPlayers;
	
	

	public ListItemTable(String textLeftTop, String textLeftBottom, String textRightTop, String textRightBottom, String server, int id, boolean marked, byte totalSeats, byte takenSeats, byte waitingPlayers) {
		super(textLeftTop, textLeftBottom, textRightTop, textRightBottom, server, id, marked);
		
		this.totalSeats = totalSeats;
		this.takenSeats = takenSeats;
		this.waitingPlayers = waitingPlayers;
	}
	
}

/*
 * Row variant for a tournament, adding an integer status. Clicking one fires fragment signal 1
 * with its server and id.
 */
package com.evtavio.pokerstars.browse;

class ListItemTournament extends ListItem {

	int tournamentStatus;
	
	

	public ListItemTournament(String textLeftTop, String textLeftBottom, String textRightTop, String textRightBottom, String server, int id, boolean marked, int tournamentStatus) {
		super(textLeftTop, textLeftBottom, textRightTop, textRightBottom, server, id, marked);
		
		this.tournamentStatus = tournamentStatus;
	}
	
}

/*
 * Holds a seat number and a one-character state for a MiniTableView.
 */
package com.evtavio.pokerstars.room;

class MiniTableCell
{
	final MiniTableView miniTableView;
	
	MiniTableCell(MiniTableView _miniTableView)
	{
		miniTableView = _miniTableView; 
	}
	
	int seat;
	char state;
}

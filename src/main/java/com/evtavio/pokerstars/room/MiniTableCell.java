package com.evtavio.pokerstars.room;

/**
 * Holds a card rank and a suit character for one MiniTableView; both start at 0.
 */
class MiniTableCell
{
	final MiniTableView miniTableView;
	
	MiniTableCell(MiniTableView _miniTableView)
	{
		miniTableView = _miniTableView; 
	}
	
	int rank;
	char suit;
}

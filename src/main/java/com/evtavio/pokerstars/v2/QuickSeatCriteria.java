/*
 * Wraps a native criteria object held by a long handle, and each public method forwards its
 * arguments together with that handle. Each added CriteriaListener is wrapped in a
 * QuickSeatCriteriaListener, and the wrapper's own native handle is what gets registered. The map
 * from listener to wrapper lets removeListener pass the same handle back. On finalization,
 * remaining listeners are unregistered before the native object is released.
 */
package com.evtavio.pokerstars.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QuickSeatCriteria {

	private long cppFacade;
	
	private QuickSeatCriteria(long cppFacade_in) {
		cppFacade = cppFacade_in;
	}
	
	/**
	 * Listeners are removed before finalize(cppFacade), so native removal still gets a live
	 * handle. A copy of the keys is iterated because removeListener changes the map.
	 */
	@Override
	public void finalize() throws Throwable {
		// iterate over a copy: removeListener modifies the map
		Iterator iter = new ArrayList(listeners.keySet()).iterator();
		while ( iter.hasNext() ) {
			removeListener( (CriteriaListener) iter.next() );
		}
		finalize( cppFacade );
		super.finalize();
	}
	/**
	 * Raw map from CriteriaListener to its QuickSeatCriteriaListener wrapper.
	 */
	private Map listeners = new HashMap();
	
	private native void addListener( long cppFacade , long listener);
	private native void removeListener( long cppFacade  , long listener);
	private native void finalize(long cppFacade);
	private native void invokeCriteriaAction(long cppFacade);
	private native int getValuesCount(long cppFacade);
	private native int getSelectedValueIndex(long cppFacade);
	private native int getIntValueAtIndex(long cppFacade, int index);
	private native QuickSeatPage getPageValueAtIndex(long cppFacade, int index);
	private native QuickSeatTournamentTicket getTournamentTicketValueAtIndex(long cppFacade, int index);
	private native String getHintForValueValueAtIndex(long cppFacade, int index );
	/**
	 * The flag is true for toggle labels and false for plain text in the activity.
	 */
	private native String formatValueAtIndex(long cppFacade, int index, boolean includeBrsInJapanese );
	private native String formatSelectedValue(long cppFacade, boolean includeBrsInJapanese);
	private native void selectValueAtIndex(long cppFacade, int index); 
	public void addListener(CriteriaListener listener) {
		// The map entry keeps the wrapper reachable, and its handle can later be passed to native
		// removal.
		QuickSeatCriteriaListener quickSeatCriteriaListener = new QuickSeatCriteriaListener( listener );
		listeners.put(listener , quickSeatCriteriaListener  );
		addListener( cppFacade , quickSeatCriteriaListener.getCppFacade() );
	}
	public void invokeCriteriaAction() {
		invokeCriteriaAction(cppFacade);
	}
	public int getValuesCount() {
		return getValuesCount(cppFacade);
	}
	public int getSelectedValueIndex() {
		return getSelectedValueIndex(cppFacade);
	}
	public int getIntValueAtIndex(int index) {
		return getIntValueAtIndex( cppFacade ,  index);
	}
	public QuickSeatPage getPageValueAtIndex(int index) {
		return getPageValueAtIndex( cppFacade ,  index);
	}
	public QuickSeatTournamentTicket getTournamentTicketValueAtIndex(int index) {
		return getTournamentTicketValueAtIndex( cppFacade ,  index);
	}
	public String getHintForValueValueAtIndex(int index ) {
		return getHintForValueValueAtIndex(cppFacade , index );
	}
	public String formatValueAtIndex(int index, boolean includeBrsInJapanese) {
		return formatValueAtIndex( cppFacade , index, includeBrsInJapanese);
	}
	public String formatSelectedValue(boolean includeBrsInJapanese) {
		return formatSelectedValue( cppFacade , includeBrsInJapanese);
	}
	public void selectValueAtIndex(int index) {
		selectValueAtIndex( cppFacade, index);
	}
	public void removeListener(CriteriaListener listener) {
		// An unknown listener is ignored. For a known one, native unregistration uses the
		// wrapper's handle before the map entry is dropped.
		if ( listeners.containsKey(listener ) ) {
			removeListener( cppFacade , 
			((QuickSeatCriteriaListener) listeners.get( listener )).getCppFacade() );
			listeners.remove( listener );
		}
	}
}

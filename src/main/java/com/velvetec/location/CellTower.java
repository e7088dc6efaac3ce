package com.velvetec.location;

/*

        Cell Tower Parameters */
public class CellTower {
	/**
	 * Cell Tower referenced parameters
	 */
	private int cid;
	/**
	 * Integer.MAX_VALUE marks a field as absent. Each has method only compares against it, so a
	 * real reading equal to MAX_VALUE would look missing.
	 */
	private int lac;
	private int mcc;
	private int mnc;
	private int timingAdvance;
	private int signalStrength;
	private int bitErrorRate;
	
	/**
	 * Initialize Cell Tower settings.
	 * 
	 * @param cid					Cell ID
	 * @param lac					Location Area Code
	 * @param mcc					Mobile Country Code
	 * @param mnc					Mobile Network Code
	 * @param signalStrength		Signal Strength 
	 */
	public CellTower(int cid, int lac, int mcc, int mnc, int signalStrength) {
		this.cid = cid;
		this.lac = lac;
		this.mcc = mcc;
		this.mnc = mnc;
		// Timing advance and bit error rate have no constructor parameter and no setter, so
		// hasTimingAdvance and hasBitErrorRate always return false.
		timingAdvance = Integer.MAX_VALUE;
		// Callers pass Integer.MAX_VALUE here when the radio reports an unknown strength, so
		// hasSignalStrength reports it as absent.
		this.signalStrength = signalStrength;
		bitErrorRate = Integer.MAX_VALUE;
	}

	/**
	 * Checks Cell ID
	 * @return true = if Cell ID != Integer.MAX_VALUE
	 * false = if Cell ID = Integer.MAX_VALUE
	 */
	public final boolean hasCid() {
		return Integer.MAX_VALUE != cid;
	}
	
	/**
	 * Getter for Cell ID.
	 * 
	 * @return Cell ID
	 */
	public final int getCid() {
		return cid;
	}

	/**
	 * Checks LAC 
	 * @return true = if Location Area Code != Integer.MAX_VALUE
	 * false = if LAC = Integer.MAX_VALUE
	 */
	public final boolean hasLac() {
		return Integer.MAX_VALUE != lac;
	}

	/**
	 * Getter for LAC 
	 * @return Location Area Code
	 */
	public final int getLac() {
		return lac;
	}
	
	/**
	 * Checks MCC 
	 * @return true = if MCC != Integer.MAX_VALUE
	 * false = if MCC = Integer.MAX_VALUE
	 */
	public final boolean hasMcc() {
		return Integer.MAX_VALUE != mcc;
	}

	/**
	 * Getter for MCC.
	 * @return Mobile Country Code
	 */
	public final int getMcc() {
		return mcc;
	}

	/**
	 * Checks MNC 
	 * @return true = if MNC != Integer.MAX_VALUE
	 * false = if MNC = Integer.MAX_VALUE
	 */
	public final boolean hasMnc() {
		return Integer.MAX_VALUE != mnc;
	}

	/**
	 * Getter for MNC. 
	 * @return Mobile Network Code
	 */
	public final int getMnc() {
		return mnc;
	}

	/**
	 * Checks Timing Advance.
	 * @return true = if Timing Advance != Integer.MAX_VALUE
	 * false = if Timing Advance = Integer.MAX_VALUE
	 */
	public final boolean hasTimingAdvance() {
		return Integer.MAX_VALUE != timingAdvance;
	}

	/**
	 * Getter for Cell Tower Timing Advance. 
	 * @return Timing Advance
	 */
	public final int getTimingAdvance() {
		return timingAdvance;
	}

	/**
	 * Checks Signal Strength.
	 * @return true = if Signal Strength != Integer.MAX_VALUE
	 * false = if Signal Strength = Integer.MAX_VALUE
	 */
	public final boolean hasSignalStrength() {
		return Integer.MAX_VALUE != signalStrength;
	}

	/**
	 * Getter for Cell Tower Signal Strength.
	 * @return Cell Tower Signal Power
	 */
	public final int getSignalStrength() {
		return signalStrength;
	}

	/**
	 * Checks Bit Error Rate 
	 * @return true = if Bit Error Rate != Integer.MAX_VALUE
	 * false = if Bit Error Rate = Integer.MAX_VALUE
	 */
	public final boolean hasBitErrorRate() {
		return Integer.MAX_VALUE != bitErrorRate;
	}

	/** 
	 * Getter for Bit Error Rate.
	 * @return	Bit Error Rate value
	 */
	public final int getBitErrorRate() {
		return bitErrorRate;
	}


}

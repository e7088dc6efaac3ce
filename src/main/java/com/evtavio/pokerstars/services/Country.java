package com.evtavio.pokerstars.services;

/**
 * Plain data object filled by native code: one country a new account can be opened in.
 */
public class Country
{
	public String code;
	public String name;
	
	@Override
	public String toString()
	{
		return name;
	}
}

/*
 * Plain data holder for one signup questionnaire entry, delivered in arrays to listeners.
 */
package com.evtavio.pokerstars.services;

public class SignupQuestionnaireItem
{
	public boolean isPromoCode;
	public String sourceName;
	public int sourceId;
	public String []options;
	public boolean needOther;
	public boolean isOptional;
	public String pleaseSpecify;
}

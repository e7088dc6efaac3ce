package com.evtavio.pokerstars.services;

/**
 * Receives the replies of the asynchronous CoreServices requests (see CoreServices.setListener).
 */
public interface CoreServicesListener
{
	void onUserIdChecked(String id, String []messages);
	
	void onAccountReply(String message);
	
	void onSignupQuestionnaire(SignupQuestionnaireItem []items);
}

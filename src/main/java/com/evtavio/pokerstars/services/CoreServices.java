/*
 * Exposes account sign-up checks and account creation to Java by forwarding each public call to a
 * native method, along with the handle the constructor gets from createCPPFacade. There is one
 * shared instance, from getInstance, so the native facade is created once, on first use. The
 * validation calls return their results directly. validateUserId, requestSignupQuestionnaire and
 * createAccountRequest return nothing, and the private reply methods pass results on to the
 * listener set through setListener.
 */
package com.evtavio.pokerstars.services;

public class CoreServices
{
	public final void setListener(CoreServicesListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Package-visible and may be null; each reply method checks it first, so a reply that arrives
	 * while no listener is set is silently dropped.
	 */
	CoreServicesListener listener;

	/**
	 * Native handle passed as the first argument of every facade call; it stays zero until the
	 * constructor stores what createCPPFacade returns.
	 */
	private long facadePtr = 0;
	
	private native Country[] getCountries(long client);
	private native String validateEmail(long client, String email);
	private native void validateUserIdAsync(long client, String userId);
	
	static CoreServices instance;
	
	public native String bonusMessage();
	public native String eulaLabelContentwithError(boolean registrationError);
	public native String subscribeText();
	
	private native boolean showSubscribeOption(long client);
	private native boolean showEulaOption(long client);
	private native boolean getSubscribeValue(long client);
	private native String[] validatePassword(long client, String password);
	private native void getSignupQuestionnaireItemsAsync(long client);
	private native void createAccount(long client, String userid, String password, String email, String country, boolean subscribe, int sourceId, String sourceName, String promoCode); 
	
	private CoreServices()
	{
		facadePtr = createCPPFacade();
	}

	private native long createCPPFacade();
	
	private void _userIdCheckReply(String id, String []messages)
	{
		if(listener != null)
			listener.onUserIdChecked(id, messages);
	}
	
	/**
	 * Both this and _createAccountReply report through onAccountReply, so the listener cannot tell
	 * which request a message answers.
	 */
	private void _canCreateAccountReply(String message)
	{
		if(listener != null)
			listener.onAccountReply(message);
	}
	
	private void _createAccountReply(String message)
	{
		if(listener != null)
			listener.onAccountReply(message);		
	}
	
	private void _signupQuestionnaireReply(SignupQuestionnaireItem []items)
	{
		if(listener != null)
			listener.onSignupQuestionnaire(items);
	}
	
	/**
	 * Builds the instance on the first call, which also creates the native facade; every later
	 * call returns that same object.
	 */
	public static CoreServices getInstance()
	{
		if (instance == null)
			instance = new CoreServices();
		return instance;
	}
	
	public final void validateUserId(String id)
	{
		validateUserIdAsync(facadePtr, id);
	}
	
	public final void createAccountRequest(String userid, String password, String email, String country,
			boolean subscribe, int sourceId, String sourceName, String promoCode)
	{
		createAccount(facadePtr, userid, password, email, country, subscribe, sourceId, sourceName, promoCode);
	}
	
	public final String checkEmail(String email)
	{
		return validateEmail(facadePtr, email);
	}
	
	public final Country[] fetchCountries()
	{
		return getCountries(facadePtr);
	}
	
	public final void requestSignupQuestionnaire()
	{
		getSignupQuestionnaireItemsAsync(facadePtr);
	}
	
	public final String[] checkPassword(String password)
	{
		return validatePassword(facadePtr, password);
	}
	
	public final boolean isSubscribeOptionShown()
	{
		return showSubscribeOption(facadePtr);
	}
	
	public final boolean isEulaOptionShown()
	{
		return showEulaOption(facadePtr);
	}
	
	public final boolean isSubscribed()
	{
		return getSubscribeValue(facadePtr);
	}
	
}

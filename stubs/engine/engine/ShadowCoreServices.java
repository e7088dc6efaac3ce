/*
 * Sign-up checks run locally: e-mail and user-id patterns, password length and digit, and taken
 * ids in V2Data.accounts. Async checks and account creation answer through posted call-backs.
 */
package engine;

import com.evtavio.pokerstars.services.CoreServices;
import com.evtavio.pokerstars.services.Country;
import com.evtavio.pokerstars.services.SignupQuestionnaireItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Engine stand-in (see Engine): answers the native methods of CoreServices, the sign-up service. It
 * checks e-mail addresses, user ids (4 to 12 letters or digits, not taken) and passwords (8 or
 * more characters with a digit), gives the countries and the questionnaire, and makes the account
 * (V2Data.accounts), replying through the library's call-backs; the new user is logged in.
 */
@Implements(CoreServices.class)
public class ShadowCoreServices
{
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	static final Pattern USER_ID = Pattern.compile("[A-Za-z0-9]{4,12}");

	@RealObject
	CoreServices services;

	@Resetter
	public static void reset()
	{
		V2Data.reset();
		ReflectionHelpers.setStaticField(CoreServices.class, "instance", null);
	}

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected Country[] getCountries(long client)
	{
		return V2Data.countries();
	}

	@Implementation
	protected String validateEmail(long client, String email)
	{
		return EMAIL.matcher(email).matches() ? "" : "TXTCLI_Please_enter_a_valid_email_address";
	}

	@Implementation
	protected void validateUserIdAsync(long client, final String userId)
	{
		final String[] messages = !USER_ID.matcher(userId).matches() ? new String[] { "TXTCLI_User_ID_must_be_4_to_12_letters_or_digits" }
				: V2Data.accounts.containsKey(userId) ? new String[] { "TXTCLI_This_User_ID_is_taken" } : new String[0];
		Engine.post(() -> ShadowPokerStarsApp.call(services, "_userIdCheckReply", userId, messages));
	}

	@Implementation
	protected String bonusMessage()
	{
		return Engine.user == null ? "" : "Welcome, " + Engine.user + "!";
	}

	@Implementation
	protected String eulaLabelContentwithError(boolean registrationError)
	{
		return "TXTCLI_I_accept_the_End_User_License_Agreement";
	}

	@Implementation
	protected String subscribeText()
	{
		return "TXTCLI_Send_me_news_and_offers";
	}

	@Implementation
	protected boolean showSubscribeOption(long client)
	{
		return true;
	}

	@Implementation
	protected boolean showEulaOption(long client)
	{
		return true;
	}

	@Implementation
	protected boolean getSubscribeValue(long client)
	{
		return false;
	}

	@Implementation
	protected String[] validatePassword(long client, String password)
	{
		List<String> messages = new ArrayList<String>();
		if (password.length() < 8)
			messages.add("TXTCLI_Password_must_have_at_least_8_characters");
		if (!password.matches(".*\\d.*"))
			messages.add("TXTCLI_Password_must_have_a_digit");
		return messages.toArray(new String[0]);
	}

	@Implementation
	protected void getSignupQuestionnaireItemsAsync(long client)
	{
		final SignupQuestionnaireItem[] items = V2Data.questionnaire();
		Engine.post(() -> ShadowPokerStarsApp.call(services, "_signupQuestionnaireReply", (Object) items));
	}

	@Implementation
	protected void createAccount(long client, final String userid, String password, String email, String country, boolean subscribe, int sourceId, String sourceName, String promoCode)
	{
		// A taken id gets the taken message; otherwise the account is stored, the user becomes
		// Engine.user and the reply is empty.
		final String reply = V2Data.accounts.containsKey(userid) ? "TXTCLI_This_User_ID_is_taken" : "";
		if (reply.length() == 0)
		{
			V2Data.accounts.put(userid, new String[] { password, email, country, String.valueOf(subscribe), String.valueOf(sourceId), sourceName, promoCode });
			Engine.user = userid;
		}
		Engine.post(() -> ShadowPokerStarsApp.call(services, "_createAccountReply", reply));
	}
}

/*
 * Creates, shows and removes dialog fragments chosen by a string type, and keeps saved state for
 * each dialog. A static table maps each type to a DialogSpec holding a layout id and the class to
 * instantiate. _createDialog builds that class reflectively, passes the layout id and dialog id as
 * fragment arguments, and adds the fragment under a tag built from those two numbers.
 * destroyDialog rebuilds the same tag to find and remove the fragment, so create and destroy must
 * be given matching layout and dialog ids; simple dialogs always use dialog id 0. The states map
 * is separate from the fragments and is read and written only by dialog id.
 */
package com.evtavio.pokerstars.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.DepositLimitQuestionaireDialog;
import com.evtavio.pokerstars.dialog.advanced.ErrorMessageDialog;
import com.evtavio.pokerstars.dialog.advanced.GameInfoDialog;
import com.evtavio.pokerstars.dialog.advanced.IdentityImageDialog;
import com.evtavio.pokerstars.dialog.advanced.MessageBoxDialog;
import com.evtavio.pokerstars.dialog.advanced.NonCancelableMessageDialog;
import com.evtavio.pokerstars.dialog.advanced.PhotoDialog;
import com.evtavio.pokerstars.dialog.advanced.RealMoneyAccountDialog;
import com.evtavio.pokerstars.dialog.advanced.TournamentRegistrationDialog;
import com.evtavio.pokerstars.dialog.advanced.TournamentRegistrationFoundDialog;
import com.evtavio.pokerstars.dialog.advanced.AgeVerificationDialog;
import com.evtavio.pokerstars.dialog.fragment.AccountInfoDialog;
import com.evtavio.pokerstars.dialog.fragment.ProgressDialog;
import com.evtavio.pokerstars.dialog.fragment.SpinnerDialog;

import java.util.HashMap;
import java.util.Map;

public class DialogFactory
{
	static boolean				inExecuteTransaction;
	/**
	 * Keyed by type string with DialogSpec values; filled once in the static block and never
	 * changed by the methods here.
	 */
	static Map					dialogs	= new HashMap();
	/**
	 * Maps a dialog id, boxed to Long, to the DialogState last saved for it; saving again for the
	 * same id replaces the earlier state.
	 */
	static Map					states	= new HashMap();

	static
	{
		// Types with layout id 0 (this one, _dialoginfo and _loading) share the simple-dialog tag
		// "_dialog_0_0_", so showing one of them as a simple dialog removes another that is
		// already shown.
		dialogs.put("_progress", new DialogSpec(0, ProgressDialog.class));
		dialogs.put("_dialoginfo", new DialogSpec(0, AccountInfoDialog.class));
		dialogs.put("_fatalerror", new DialogSpec(R.layout.dialog__fatalerror, NonCancelableMessageDialog.class));
		dialogs.put("_exit", new DialogSpec(R.layout.dialog__exit, NonCancelableMessageDialog.class));
		dialogs.put("_quit", new DialogSpec(R.layout.dialog__quit, ErrorMessageDialog.class));
		dialogs.put("_warning", new DialogSpec(R.layout.dialog__warning, ErrorMessageDialog.class));
		dialogs.put("_loading", new DialogSpec(0, SpinnerDialog.class));

		dialogs.put("TOURNREGISTRATION", new DialogSpec(R.layout.dialog_tournregistration, TournamentRegistrationDialog.class));
		dialogs.put("TAKEPICTURES", new DialogSpec(R.layout.dialog_takepictures, IdentityImageDialog.class));
		dialogs.put("TAKEPICTURES_IT", new DialogSpec(R.layout.dialog_takepictures_it, IdentityImageDialog.class));
		dialogs.put("ATTACHFILES", new DialogSpec(R.layout.dialog_attachfiles, PhotoDialog.class));
		dialogs.put("MSGBOX", new DialogSpec(R.layout.dialog_msgbox, MessageBoxDialog.class));

		dialogs.put("TOURNREGFOUND_IT", new DialogSpec(R.layout.dialog_tournregfound_it, TournamentRegistrationFoundDialog.class));
		dialogs.put("CONNSTATE", new DialogSpec(R.layout.dialog_connstate, NonCancelableMessageDialog.class));

		// Entries given only a layout are built as BackendDialog by the one-argument DialogSpec
		// constructor.
		dialogs.put("LOGIN", new DialogSpec(R.layout.dialog_login));
		dialogs.put("MONEYAVAILABLE", new DialogSpec(R.layout.dialog_moneyavail));
		dialogs.put("TOURNUNREGISTRATION", new DialogSpec(R.layout.dialog_tournunregistration));
		dialogs.put("AUTH-OTP", new DialogSpec(R.layout.dialog_onetimepass));
		dialogs.put("AUTH", new DialogSpec(R.layout.dialog_passcode));
		dialogs.put("PIN", new DialogSpec(R.layout.dialog_pin));
		dialogs.put("CONTACT-SUPPORT", new DialogSpec(R.layout.dialog_contactsupport));
		dialogs.put("RESETPASSWORD", new DialogSpec(R.layout.dialog_resetpassword));
		dialogs.put("RESETPASSWORD_BY_QUESTIONS", new DialogSpec(R.layout.dialog_resetpasswordbyquestions));

		dialogs.put("FORGOTUSERID", new DialogSpec(R.layout.dialog_forgotuserid));
		dialogs.put("CLOSETABLE", new DialogSpec(R.layout.dialog_closetable));
		dialogs.put("DEPOSIT_LIMIT", new DialogSpec(R.layout.dialog_depositlimit));
		dialogs.put("DEPOSIT_LIMIT_IT", new DialogSpec(R.layout.dialog_depositlimit_it));
		dialogs.put("DEPOSIT_LIMIT_ES", new DialogSpec(R.layout.dialog_depositlimit_es));
		dialogs.put("DEPOSIT_LIMIT_QUESTIONNAIRE", new DialogSpec(R.layout.dialog_depositlimit_questionaire, DepositLimitQuestionaireDialog.class));
		dialogs.put("VERIFY_PASSWORD", new DialogSpec(R.layout.dialog_verifypassword));
		dialogs.put("SELFEXCLUSION", new DialogSpec(R.layout.dialog_selfexclusion));
		dialogs.put("INACTIVITY-TIMEOUT", new DialogSpec(R.layout.dialog_inactivitytimeout));
		dialogs.put("RESETPASSWORD_BY_ADDR", new DialogSpec(R.layout.dialog_resetpasswordbyaddr));
		dialogs.put("QUICK-CREATE-ACCOUNT", new DialogSpec(R.layout.dialog_createaccount));
		dialogs.put("ACCACTIVATE", new DialogSpec(R.layout.dialog_activateaccount));
		dialogs.put("ACCEMAILNOTVALIDATED", new DialogSpec(R.layout.dialog_activateaccountemailnotvalidated));
		dialogs.put("EMAIL-VALIDATED", new DialogSpec(R.layout.dialog_activateaccountemailvalidated));

		dialogs.put("HANDHISTORY", new DialogSpec(R.layout.dialog_handhistory));
		dialogs.put("AVCCODE", new DialogSpec(R.layout.dialog_avccode));
		dialogs.put("SET_AUTOWITHDRAW_LIMIT", new DialogSpec(R.layout.dialog_autowithdrawlimit));
		dialogs.put("BUY-IN-LIMIT", new DialogSpec(R.layout.dialog_buyinlimit));
		dialogs.put("DATE-OF-BIRTH", new DialogSpec(R.layout.dialog_dateofbirth));
		dialogs.put("REQUESTS.PLAYER_AUDIT", new DialogSpec(R.layout.dialog_requestplayinghist));
		dialogs.put("AUTO-REBUY", new DialogSpec(R.layout.dialog_autorebuy));
		dialogs.put("CHANGEADDR", new DialogSpec(R.layout.dialog_changeaddress));
		dialogs.put("ACCOUNT_VERIFICATION", new DialogSpec(R.layout.dialog_accountverification));

		dialogs.put("ACCOUNT_VERIFICATION_ADDRESS_CONFIRM", new DialogSpec(R.layout.dialog_addressconfirmation));
		dialogs.put("BE_ACCOUNT_VERIF_OR_SUSPENDED", new DialogSpec(R.layout.dialog_accountsuspended));
		dialogs.put("PLAY_TIME_RESTRICTION", new DialogSpec(R.layout.dialog_playtimerestriction));
		dialogs.put("TOURN_LIMIT", new DialogSpec(R.layout.dialog_tournlimits));
		dialogs.put("TABLE_LIMIT", new DialogSpec(R.layout.dialog_tablelimits));

		// Shares its layout with AGE_VERIFICATION_WIZARD, so both get the same tag for a given
		// dialog id and one replaces the other.
		dialogs.put("REALMONEYACC", new DialogSpec(R.layout.dialog__wizard, RealMoneyAccountDialog.class));
		dialogs.put("PENDING_FUNDS", new DialogSpec(R.layout.dialog_pendingfunds));

		dialogs.put("AGE_VERIFICATION_WIZARD", new DialogSpec(R.layout.dialog__wizard, AgeVerificationDialog.class));
		dialogs.put("GAME-INFORMATION", new DialogSpec(R.layout.dialog_gameinfo, GameInfoDialog.class));

	}

	/**
	 * Returns null only when the type is unknown or the class cannot be constructed, because the
	 * instance is assigned before any later step. If adding or showing then throws, the error is
	 * logged and the instance is still returned. The dialog class needs a public no-argument
	 * constructor.
	 */
	public static GenericDialog _createDialog(FragmentActivity activity, String type, long dialogId)
	{
		GenericDialog genericDialog = null;

		try
		{
			// An unknown type yields null here, and the dereference below throws a
			// NullPointerException that the catch logs.
			DialogSpec ds = (DialogSpec) dialogs.get(type);

			genericDialog = (GenericDialog) ds.dialogClass.getConstructor().newInstance();

			Bundle args = new Bundle();
			args.putInt("layoutId", ds.layoutId);
			args.putLong("cppDialog", dialogId);
			genericDialog.setArguments(args);

			// Example: layoutId 42 and dialogId 7 give "_dialog_42_7_". destroyDialog must build the
			// identical string to find this fragment.
			String tag = "_dialog_" + ds.layoutId + "_" + dialogId + "_";

			FragmentManager fm = activity.getSupportFragmentManager();
			Fragment prev = fm.findFragmentByTag(tag);
			FragmentTransaction ft = fm.beginTransaction();
			// Removing any fragment that already holds this tag, in the same transaction, keeps
			// one fragment per tag, so creating the same dialog twice replaces it instead of
			// stacking it.
			if (prev != null)
				ft.remove(prev);
			ft.add(genericDialog, tag);

			ft.commit();
			// Runs the commit at once instead of later on the main thread, so the fragment is
			// already added when getDialog is called below.
			fm.executePendingTransactions();

			genericDialog.getDialog().setCanceledOnTouchOutside(false);
			genericDialog.getDialog().show();

			PokerStarsApp.getInstance().recordActivity();
		}
		catch (Exception exc)
		{
			PokerStarsApp.getInstance().log(3, "Failed to create dialog \"" + type + "\": " + exc.getMessage());
		}

		return genericDialog;
	}

	/**
	 * With dialog id 0, at most one simple dialog per layout id exists at a time, and
	 * getSimpleDialogTag and destroySimpleDialog can find it from the type alone.
	 */
	public static GenericDialog createSimpleDialog(FragmentActivity fragmentActivity, String dialogType)
	{
		return _createDialog(fragmentActivity, dialogType, 0);
	}

	/**
	 * Does nothing when the activity is null or no fragment has the tag, but recordActivity is
	 * still called for any non-null activity. A RuntimeException from the fragment manager is
	 * swallowed, so a failed removal leaves the dialog in place without reporting it.
	 */
	public static void destroyDialog(FragmentActivity activity, int layoutId, long dialogId)
	{
		if (activity != null)
		{
			PokerStarsApp.getInstance().recordActivity();

			try
			{
				String tag = "_dialog_" + layoutId + "_" + dialogId + "_";
				FragmentManager fm = activity.getSupportFragmentManager();

				Fragment prev = fm.findFragmentByTag(tag);
				if (prev != null)
				{
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(prev);
					ft.commit();
					fm.executePendingTransactions();
				}
			}
			catch (java.lang.RuntimeException ex)
			{}
		}
	}

	/**
	 * The tag under which createSimpleDialog adds a dialog of this type.
	 */
	public static String getSimpleDialogTag(String dialogType)
	{
		// An unknown type makes the looked-up spec null, and reading layoutId then throws
		// NullPointerException.
		return "_dialog_" + ((DialogSpec) dialogs.get(dialogType)).layoutId + "_0_";
	}

	public static void destroySimpleDialog(FragmentActivity activity, String dialogType)
	{
		// An unknown type throws NullPointerException here, outside the catch in destroyDialog.
		DialogSpec ds = (DialogSpec) dialogs.get(dialogType);

		destroyDialog(activity, ds.layoutId, 0);
	}

	public static DialogState getState(long dialogId)
	{
		// Returns null when nothing was saved for this id or the entry was removed.
		return (DialogState) states.get(dialogId);
	}

	public static void removeAllStates()
	{
		// Drops all saved states; fragments already shown are not touched.
		states.clear();
	}

	public static void removeState(long dialogId)
	{
		states.remove(dialogId);
	}

	public static void saveState(long dialogId, DialogState state)
	{
		states.put(dialogId, state);
	}

	/**
	 * Adds a dialog the caller built under the tag createSimpleDialog would use, replacing any
	 * fragment with that tag. Unlike _createDialog it sets no arguments and has no catch, so an
	 * unknown type or a failing transaction throws to the caller.
	 */
	public static void showSimpleDialog(GenericDialog genericDialog, FragmentActivity fragmentActivity, String dialogType)
	{
		DialogSpec ds = (DialogSpec) dialogs.get(dialogType);

		String tag = "_dialog_" + ds.layoutId + "_0_";
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();

		Fragment prev = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (prev != null)
			ft.remove(prev);
		ft.add(genericDialog, tag);

		ft.commit();
		fm.executePendingTransactions();

		genericDialog.getDialog().setCanceledOnTouchOutside(false);
		genericDialog.getDialog().show();
		PokerStarsApp.getInstance().recordActivity();
	}
}

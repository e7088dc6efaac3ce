package engine;

import com.evtavio.pokerstars.dialog.advanced.MessageBoxDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of MessageBoxDialog. The buttons are
 * the texts "button1".."button5" the entry holds; a pressed button's index and the states of the
 * "dont-show" and "confirm" boxes reach the entry, and the box closes.
 */
@Implements(MessageBoxDialog.class)
public class ShadowMessageBoxDialog extends ShadowBackendDialog
{
	@Implementation
	protected int getMsgBoxButtonsCount(long id)
	{
		int count = 0;
		while (entry(id).texts.containsKey("button" + (count + 1)))
			count++;
		return count;
	}

	@Implementation
	protected String getMsgBoxConfirmPrompt(long id)
	{
		return entry(id).texts.getOrDefault("confirm-prompt", "");
	}

	@Implementation
	protected String getMsgBoxDontShowPrompt(long id)
	{
		return entry(id).texts.getOrDefault("dont-show-prompt", "");
	}

	@Implementation
	protected void clickMsgBoxButton(long id, int button)
	{
		DialogData.Entry entry = entry(id);
		entry.pressed = button;
		entry.sent.put("dont-show", String.valueOf(call(dialog, "_getTargetState", "dont-show")));
		entry.sent.put("confirm", String.valueOf(call(dialog, "_getTargetState", "confirm")));
		DialogData.accepted(entry);
		dismiss(entry, true);
	}
}

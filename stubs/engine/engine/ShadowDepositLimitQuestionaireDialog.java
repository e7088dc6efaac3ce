package engine;

import com.evtavio.pokerstars.dialog.advanced.DepositLimitQuestionaireDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of DepositLimitQuestionaireDialog. The
 * questions are the entry's, or the engine's own three; every question must be answered before the
 * dialog is accepted.
 */
@Implements(DepositLimitQuestionaireDialog.class)
public class ShadowDepositLimitQuestionaireDialog extends ShadowBackendDialog
{
	@Implementation
	protected Object[][] getQuestions(long id)
	{
		DialogData.Entry entry = entry(id);
		if (entry.questions.isEmpty())
		{
			entry.questions.add(new Object[] { "Do you play to win back money you have lost?", "question1" });
			entry.questions.add(new Object[] { "Do you spend more on playing than you planned?", "question2" });
			entry.questions.add(new Object[] { "Has playing kept you from work or family?", "question3" });
		}
		return entry.questions.toArray(new Object[0][]);
	}

	@Override
	List<String> required(DialogData.Entry entry)
	{
		List<String> tags = new ArrayList<>();
		for (Object[] question : entry.questions)
			tags.add((String) question[1]);
		return tags;
	}
}

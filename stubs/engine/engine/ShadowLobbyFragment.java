/*
 * The filter lives in LobbyData's statics: the chosen category index and a criteria table indexed
 * by category and criterion.
 */
package engine;

import com.evtavio.pokerstars.lobby.LobbyFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of LobbyFragment, the lobby
 * filter. Criterion 0 of a category is the category itself, 1 the game (a list), 2 a check box
 * (hide full tables, or registering only). A change goes to every lobby screen (_updateCriteria,
 * _itemCountUpdated).
 */
@Implements(LobbyFragment.class)
public class ShadowLobbyFragment
{
	static final String[] CHECK_LABELS = { "Off", "On" };

	@RealObject
	LobbyFragment fragment;

	@Resetter
	public static void reset()
	{
		LobbyData.reset();
	}

	/**
	 * Unknown category values fall back to index 0.
	 */
	static int index(long categoryValue)
	{
		for (int i = 0; i < LobbyData.CATEGORY_VALUES.length; i++)
			if (LobbyData.CATEGORY_VALUES[i] == categoryValue)
				return i;
		return 0;
	}

	@Implementation
	protected long[] getCategoryPossibleValues()
	{
		return LobbyData.CATEGORY_VALUES.clone();
	}

	@Implementation
	protected String[] getCategoryPossibleLabels()
	{
		return LobbyData.CATEGORY_LABELS.clone();
	}

	@Implementation
	protected long getCategoryValue()
	{
		return LobbyData.CATEGORY_VALUES[LobbyData.category];
	}

	@Implementation
	protected void setCategoryValue(long value)
	{
		LobbyData.category = index(value);
		LobbyData.filterChanged();
	}

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(fragment);
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{
		LobbyData.destroy(facade);
	}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{}

	@Implementation
	protected int getCriteriaCount(long categoryValue)
	{
		return 3;
	}

	@Implementation
	protected int getCriteriaType(long categoryValue, int criteriaIndex)
	{
		return criteriaIndex == 1 ? 2 : criteriaIndex == 2 ? 1 : 0;
	}

	@Implementation
	protected String getCriteriaTitle(long categoryValue, int criteriaIndex)
	{
		return criteriaIndex == 0 ? "Category" : criteriaIndex == 1 ? "Game" : LobbyData.checkTitle(index(categoryValue));
	}

	@Implementation
	protected long[] getCriteriaPossibleValues(long categoryValue, int criteriaIndex)
	{
		String[] labels = getCriteriaPossibleLabels(categoryValue, criteriaIndex);
		if (criteriaIndex == 0)
			return LobbyData.CATEGORY_VALUES.clone();
		long[] values = new long[labels.length];
		for (int i = 0; i < values.length; i++)
			values[i] = i;
		return values;
	}

	@Implementation
	protected String[] getCriteriaPossibleLabels(long categoryValue, int criteriaIndex)
	{
		return (criteriaIndex == 0 ? LobbyData.CATEGORY_LABELS : criteriaIndex == 1 ? LobbyData.GAMES : CHECK_LABELS).clone();
	}

	@Implementation
	protected long getCriteriaValue(long categoryValue, int criteriaIndex)
	{
		return criteriaIndex == 0 ? categoryValue : LobbyData.criteria[index(categoryValue)][criteriaIndex];
	}

	@Implementation
	protected void setCriteriaValue(int criteriaIndex, long value)
	{
		// Values for other indices are dropped, yet filterChanged still runs.
		if (criteriaIndex > 0 && criteriaIndex < 3)
			LobbyData.criteria[LobbyData.category][criteriaIndex] = value;
		LobbyData.filterChanged();
	}
}

package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of DepositLimitQuestionaireDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.DepositLimitQuestionaireDialog.class)
public class ShadowDepositLimitQuestionaireDialog
{
}

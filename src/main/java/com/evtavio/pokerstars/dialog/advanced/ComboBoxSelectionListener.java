/*
 * One-shot listener that absorbs the first selection or nothing-selected callback of a combo box
 * without forwarding it, then installs the dialog itself as the listener so later callbacks reach
 * it.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.widget.AdapterView;

import com.evtavio.pokerstars.dialog.ComboBox;

class ComboBoxSelectionListener implements AdapterView.OnItemSelectedListener
{
  final BackendDialog dialog;
  final ComboBox comboBox;

  ComboBoxSelectionListener(BackendDialog dialog, ComboBox comboBox)
  {
    this.dialog = dialog;
    this.comboBox = comboBox;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    comboBox.setOnItemSelectedListener(dialog);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
    comboBox.setOnItemSelectedListener(dialog);
  }
}

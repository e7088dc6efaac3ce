/*
 * Sets up a backend message box: it hides a blank title, left-aligns long messages, shows the
 * don't-show and confirm rows only when the backend supplies a prompt, and reveals up to five
 * numbered buttons. Clicks on the two prompt rows go back as element clicks by tag; any other tag
 * is read as a button number.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.com.R;

public class MessageBoxDialog extends BackendDialog
{
  @Override
  protected boolean isSerializationEnabled()
  {
    return false;
  }

  @Override
  public void onClick(View view)
  {
    if ("dont-show".equals(view.getTag()))
    {
      clickElement(cppDialog, view.getTag().toString());
    }
    else if ("confirm".equals(view.getTag()))
    {
      clickElement(cppDialog, view.getTag().toString());
    }
    else
    {
      // Button tags count from 1 and the backend index from 0, so tag "2" sends index 1; a tag
      // that is not a number throws NumberFormatException.
      clickMsgBoxButton(cppDialog, Integer.parseInt(view.getTag().toString()) - 1);
    }
  }

  @Override
  protected void setupDialog(View contentView)
  {
    super.setupDialog(contentView);

    TextView titleView = (TextView) this.contentView.findViewWithTag("title");
    if (titleView.getText().toString().trim().length() == 0)
    {
      titleView.setVisibility(View.GONE);
    }

    TextView messageView = (TextView) this.contentView.findViewWithTag("message");
    // Text over 256 characters is switched to left gravity.
    if (messageView.getText().toString().length() > 256)
    {
      messageView.setGravity(Gravity.LEFT);
    }

    String dontShowPrompt = getMsgBoxDontShowPrompt(cppDialog);
    if (dontShowPrompt.length() > 0)
    {
      this.contentView.findViewById(R.id.donotshow).setVisibility(View.VISIBLE);
      ((TextView) this.contentView.findViewWithTag("dont-show-prompt")).setText(dontShowPrompt);
    }
    else
    {
      this.contentView.findViewById(R.id.donotshow).setVisibility(View.GONE);
    }

    String confirmPrompt = getMsgBoxConfirmPrompt(cppDialog);
    if (confirmPrompt.length() > 0)
    {
      this.contentView.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
      ((TextView) this.contentView.findViewWithTag("confirm-prompt")).setText(confirmPrompt);
    }
    else
    {
      this.contentView.findViewById(R.id.confirm).setVisibility(View.GONE);
    }

    int buttonsCount = getMsgBoxButtonsCount(cppDialog);
    TableLayout horizontalButtons = (TableLayout) this.contentView.findViewById(R.id.horizontal_buttons);
    LinearLayout verticalButtons = (LinearLayout) this.contentView.findViewById(R.id.vertical_buttons);

    // The loop stops at five, whatever count the backend reports.
    for (Integer index = 1; index <= buttonsCount && index <= 5; ++index)
    {
      Button button = (Button) this.contentView.findViewWithTag(index.toString());
      button.setVisibility(View.VISIBLE);
      // More buttons than one row holds (over 3 on large screens, over 2 otherwise) moves every
      // button from the first table row into the vertical list at full width; 4 buttons on a small
      // screen all stack.
      if (buttonsCount > (DeviceInfoAndroid.getInstance()._isLargeScreen() ? 3 : 2))
      {
        ViewGroup row = (ViewGroup) horizontalButtons.getChildAt(0);
        row.removeView(button);
        verticalButtons.addView(button);
        button.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      else
      {
        if (button.getText().toString().indexOf(' ') >= 0)
        {
          // In a single row, a label containing a space makes its column shrinkable so the text
          // can wrap; the column index is the tag minus one.
          horizontalButtons.setColumnShrinkable(index - 1, true);
        }
      }
    }
  }

  /* JNI */

  private native int getMsgBoxButtonsCount(long id);

  private native String getMsgBoxConfirmPrompt(long id);

  private native String getMsgBoxDontShowPrompt(long id);

  private native void clickMsgBoxButton(long id, int button);
}

/*
 * Handles clicks on an error dialog by the clicked view's tag: "restart" schedules a relaunch and
 * then kills the process, "exit" kills it, "quit" asks the app to quit, and any other or missing
 * tag just closes the dialog. Serialization is turned off for this dialog.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class ErrorMessageDialog extends BackendDialog
{
  @Override
  public void onClick(View v)
  {
    if (v.getTag() != null)
    {
      if (v.getTag().toString().equals("restart"))
      {
        // Wraps the package's own launch intent in a pending intent, so the alarm set next can
        // start the app again about half a second after the process is killed.
        PendingIntent pendingIntent = PendingIntent.getActivity(PokerStarsApp.getInstance().getBaseContext(), 0, PokerStarsApp.getInstance().getBaseContext().getPackageManager().getLaunchIntentForPackage(PokerStarsApp.getInstance().getBaseContext().getPackageName()), 0);
        AlarmManager mgr = (AlarmManager) PokerStarsApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        PokerStarsApp.getInstance()._kill(0);
      }
      else if (v.getTag().toString().equals("exit"))
      {
        PokerStarsApp.getInstance()._kill(0);
      }
      else if (v.getTag().toString().equals("quit"))
      {
        PokerStarsApp.getInstance().quit(false);
      }
      else
      {
        close();
      }
    }
    else
    {
      close();
    }
  }

  public TextView getMessageView()
  {
    return (TextView) this.contentView.findViewById(R.id.message);
  }

  @Override
  protected boolean isSerializationEnabled()
  {
    return false;
  }
}

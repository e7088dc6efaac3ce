package com.evtavio.pokerstars;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.HomeActivity;

/**
 * Keeps the status bar notifications while the engine runs. PokerStarsApp sends the actions:
 * START shows the status notification, ATTENTION, TABLEACTION and TABLEDIALOG ask the user to come
 * back, UPDATE shows the shown ones again in the new language, CLEARALL and CLEARATTENTION remove
 * them, and STOP removes everything and stops the service (the process stays, see
 * PokerStarsApp._kill). Every notification opens the home
 * screen with the extra "fromNotification", which takes the user on to the tables.
 */
public class NotificationService extends Service
{
    static final int STATUS_ID = 1;
    static final int ATTENTION_ID = 2;
    static final int TABLE_ID = 3;

    boolean started;
    boolean attentionShown;
    /**
     * The action of the table notification shown, null when none is shown.
     */
    String tableAction;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent != null ? intent.getAction() : null;

        if ("START".equals(action))
        {
            started = true;
            startForeground(STATUS_ID, buildNotification(STATUS_ID, getString(R.string.notification_running), true));
        }
        else if ("ATTENTION".equals(action))
        {
            attentionShown = true;
            notify(ATTENTION_ID, getString(R.string.notification_attention));
        }
        else if ("TABLEACTION".equals(action) || "TABLEDIALOG".equals(action))
        {
            tableAction = action;
            notify(TABLE_ID, tableText());
        }
        else if ("UPDATE".equals(action))
        {
            // The texts are read again, so the shown notifications follow a language change.
            if (started)
                startForeground(STATUS_ID, buildNotification(STATUS_ID, getString(R.string.notification_running), true));
            if (attentionShown)
                notify(ATTENTION_ID, getString(R.string.notification_attention));
            if (tableAction != null)
                notify(TABLE_ID, tableText());
        }
        else if ("CLEARALL".equals(action))
        {
            // The status notification stays while the engine runs.
            attentionShown = false;
            tableAction = null;
            getNotificationManager().cancel(ATTENTION_ID);
            getNotificationManager().cancel(TABLE_ID);
        }
        else if ("CLEARATTENTION".equals(action))
        {
            attentionShown = false;
            getNotificationManager().cancel(ATTENTION_ID);
        }
        else if ("STOP".equals(action))
        {
            started = false;
            attentionShown = false;
            tableAction = null;
            stopForeground(true);
            getNotificationManager().cancelAll();
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    String tableText()
    {
        if ("TABLEACTION".equals(tableAction))
            return PokerStarsApp.getInstance().translateTag0("TXTMOB_Action_required_on_poker_table_ELL").trim();
        return getString(R.string.notification_table_dialog);
    }

    NotificationManager getNotificationManager()
    {
        return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void notify(int id, String text)
    {
        getNotificationManager().notify(id, buildNotification(id, text, false));
    }

    /**
     * The status notification is ongoing; the others sound, and go away when tapped.
     */
    Notification buildNotification(int id, String text, boolean ongoing)
    {
        Intent intent = new Intent(this, HomeActivity.class)
            .putExtra("fromNotification", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.notification_status);
        builder.setContentTitle(PokerStarsApp.getInstance()._getAppName());
        builder.setContentText(text);
        builder.setTicker(text);
        builder.setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setOngoing(ongoing);
        builder.setAutoCancel(!ongoing);
        if (!ongoing)
            builder.setDefaults(Notification.DEFAULT_SOUND);
        return builder.build();
    }
}

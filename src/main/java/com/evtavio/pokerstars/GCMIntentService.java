package com.evtavio.pokerstars;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.az;
import android.support.v4.app.ba;
import android.util.Log;

import com.evtavio.pokerstars.com.R;

/**
 * Turns incoming push message intents into notifications.
 */
public class GCMIntentService extends IntentService
{
    public GCMIntentService()
    {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        com.google.android.gms.d.a.a(this);

        String messageType = null;

        // Only the RECEIVE action sets a message type, and a missing "message_type" extra counts
        // as a normal message. Other actions leave it null, so no notification is shown.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
        {
            messageType = intent.getStringExtra("message_type");
            if (messageType == null)
                messageType = "gcm";
        }

        if ("gcm".equals(messageType))
        {
            // Messages are ignored while the stored push token is empty.
            if (!"".equals(PrefManager.getInstance().getPushToken()))
            {
                // Get parameters
                String message = intent.getStringExtra("message");
                String url = intent.getStringExtra("url");

                Log.i("GCMIntentService", "Received message " + message + ", url=" + url);

                // Calc intent
                Intent targetIntent = null;

                // Without a url the app's launch intent is used. A url without "://" gets the
                // app's scheme prefix put in front, so "lobby" becomes prefix + "lobby".
                if (url == null || url.length() == 0)
                {
                    // Get default intent
                    targetIntent = getPackageManager().getLaunchIntentForPackage(
                        PokerStarsApp.getInstance().getPackageName());
                }
                else
                {
                    if (url.indexOf("://") == -1)
                        url = PokerStarsApp.getInstance().getAppSchemaPrefix() + url;
                    targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Only url-based intents carry this extra; the launch intent does not.
                    targetIntent.putExtra("pushNotification", true);
                }

                // Display the notification
                ba builder = new ba(
                    PokerStarsApp.getInstance().getApplicationContext());
                builder.a(true);
                builder.a(R.drawable.push_notification);
                builder.a(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon));
                builder.b(1);
                builder.c(message);
                // Request code 0 with no flags means an existing equal PendingIntent is reused
                // with its old extras.
                builder.a(PendingIntent.getActivity(this, 0, targetIntent, 0));
                String appName = PokerStarsApp.getInstance()._getAppName();
                builder.a(appName);
                builder.b(message);

                // Expanded text style
                az style = new az();
                style.a(appName);
                style.b(message);
                style.a();
                builder.a(style);

                // Notify
                NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(PokerStarsApp.getInstance().getNotificationId(), builder.c());
            }
        }

        // This runs for every intent, whether or not a notification was shown.
        android.support.v4.a.i.a(intent);
    }
}

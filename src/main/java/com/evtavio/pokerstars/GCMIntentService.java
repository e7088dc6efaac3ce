/*
 * Turns incoming GCM messages into a system notification that opens either the app's launch
 * activity or a URL carried in the message. onHandleIntent runs on the IntentService worker
 * thread. It keeps only RECEIVE intents whose message_type is absent or "gcm", and skips display
 * when PrefManager's push token is empty. It then builds the target intent and posts the
 * notification under the id that PokerStarsApp supplies. Each branch then reaches
 * completeWakefulIntent, which releases the wake lock taken if the service was started through
 * startWakefulService.
 */
package com.evtavio.pokerstars;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.evtavio.pokerstars.com.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService
{
    public GCMIntentService()
    {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        GoogleCloudMessaging.getInstance(this);

        String messageType = null;

        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
        {
            messageType = intent.getStringExtra("message_type");
            // A RECEIVE intent with no message_type is treated as an ordinary message; any other
            // type skips the notification.
            if (messageType == null)
                messageType = "gcm";
        }

        if ("gcm".equals(messageType))
        {
            // An empty stored token suppresses the notification, but the wake lock is still
            // released below.
            if (!"".equals(PrefManager.getInstance().getPushToken()))
            {
                // Get parameters
                String message = intent.getStringExtra("message");
                String url = intent.getStringExtra("url");

                Log.i("GCMIntentService", "Received message " + message + ", url=" + url);

                // Calc intent
                Intent targetIntent = null;

                if (url == null || url.length() == 0)
                {
                    // Get default intent
                    targetIntent = getPackageManager().getLaunchIntentForPackage(
                        PokerStarsApp.getInstance().getPackageName());
                }
                else
                {
                    // A URL with no scheme gets the app's own prefix, so Uri.parse yields an
                    // absolute URI.
                    if (url.indexOf("://") == -1)
                        url = PokerStarsApp.getInstance().getAppSchemaPrefix() + url;
                    targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    targetIntent.putExtra("pushNotification", true);
                }

                // Display the notification
                Notification.Builder builder = new Notification.Builder(
                    PokerStarsApp.getInstance().getApplicationContext());
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.push_notification);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon));
                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setTicker(message);
                // With request code 0 and no flags, an existing PendingIntent for an equal intent
                // is reused as it is; extras are not compared.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, targetIntent, 0));
                String appName = PokerStarsApp.getInstance()._getAppName();
                builder.setContentTitle(appName);
                builder.setContentText(message);

                // Expanded text style
                Notification.BigTextStyle style = new Notification.BigTextStyle();
                style.setBigContentTitle(appName);
                style.bigText(message);
                builder.setStyle(style);

                // Notify
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(PokerStarsApp.getInstance().getNotificationId(), builder.build());
            }
        }

        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}

/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * data map, sends a launcher badge broadcast when a news title is present, and then picks the
 * first matching set of fields to build the notification text. It passes that text to
 * showNotification, which posts a high-priority notification on channel "HLB_NOTIFY" that opens
 * MainActivity. A message that matches no set of fields shows nothing.
 */
package com.norvatra.activities.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvatra.activities.MainActivity;
import com.norvatra.activities.R;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int notificationCount;


    private void showNotification(String messageBody) {


        Intent it = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, so tapping
        // the notification returns to it rather than stacking a new copy.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // FLAG_ONE_SHOT lets this pending intent be sent once only; every notification uses
        // request code 0.
        PendingIntent mResultPendingIntent =
                PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        it,
                        PendingIntent.FLAG_ONE_SHOT
                );


        // The channel id must match the channel created below; on Android 8.0 and later a
        // notification whose channel does not exist is not shown.
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"HLB_NOTIFY")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setChannelId("HLB_NOTIFY")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(mResultPendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before notify is called. Creating it again with the same id for
        // every message does not change its importance, so the first settings stay.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("HLB_NOTIFY", "Channel human readable title", importance);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000});

            manager.createNotificationChannel(notificationChannel);
        }

        Random ran = new Random();


        // The id is whole seconds since the epoch kept within int range; for example 5,000 ms
        // gives id 5. Two notifications in the same second share an id, so the second replaces the
        // first.
        manager.notify((int)(new Date().getTime() / 1000L % Integer.MAX_VALUE), builder.build());

    }


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "Notification: RECEIVE ");

        // Messages with no data map are ignored.
        if (remoteMessage.getData() == null) return;

        Map<String, String> data = remoteMessage.getData();

        // The badge broadcast is sent only when a news title is present, and it always carries a
        // count of 1.
        if(data.get("newstitle") != null){
            final PackageManager pm = getPackageManager();
            //find this app's launcher activity for the badge update
            List<ResolveInfo> packages;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            packages = pm.queryIntentActivities(mainIntent,0);

            String launcherClassName = null;

            // Takes the first launcher activity that belongs to this package; if none is found, no
            // broadcast is sent.
            for (ResolveInfo packageInfo : packages) {
                if(packageInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(getPackageName()))
                {
                    launcherClassName = packageInfo.activityInfo.name;
                    break;
                }
            }

            if(launcherClassName != null) {

                // Goes out as an ordinary broadcast, so only receivers that register for this
                // action act on it.
                Intent intentupdatebadge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intentupdatebadge.putExtra("badge_count", 1);
                intentupdatebadge.putExtra("badge_count_package_name", getPackageName());
                intentupdatebadge.putExtra("badge_count_class_name", launcherClassName);
                sendBroadcast(intentupdatebadge);

            }
        }


        // The branches are checked in order, so a message carrying several of these field sets
        // uses the first one that matches. If none of the three sets match, a news title alone is
        // shown. This branch reads "stockname" in lower case, while the later ones read
        // "stockName".
        if (   (data.get("entitlement") != null) && (data.get("stockname") != null) && (data.get("newstitle") != null) )
        {

            showNotification(data.get("entitlement").toString() + " " + data.get("stockname").toString() + " " + data.get("newstitle").toString());

        }else if(  (data.get("volumetraded") != null) && (data.get("stockName") != null) && (data.get("stockcode") != null))
        {

            // Text is stock code, stock name, then volume, separated by spaces.
            showNotification(data.get("stockcode").toString() + " " + data.get("stockName").toString() + " " +  data.get("volumetraded").toString());

        } else if (   (data.get("MatchedQty") != null) && (data.get("MatchedPrice") != null) && (data.get("stockcode") != null)
                        && (data.get("stockName") != null) )
        {

            // For example, stockcode "ABC", stockName "Alpha", MatchedQty "100" and MatchedPrice
            // "1.50" give "ABC Alpha Matched Quantity 100 Price 1.50".
            showNotification(data.get("stockcode").toString() + " " + data.get("stockName").toString() + " " +"Matched Quantity "
                    + data.get("MatchedQty").toString() + " " + "Price "+ data.get("MatchedPrice").toString());


        }else if (data.get("newstitle") != null)
            showNotification(data.get("newstitle").toString());

    }

}

// Stand-in for the (unpublished here, native) JPush Android push SDK: the intent names the app's
// receiver matches, and the calls the app makes. There is no push service on this machine: pushes
// reach the app as the SDK delivers them, as broadcasts of these actions and extras to the app's
// receiver. A local notification is shown in the status bar at its broadcast time, and tapping it
// broadcasts ACTION_NOTIFICATION_OPENED with its title, content and extras, as the SDK does.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String CHANNEL = "jpush";

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showNotification(app, notification);
            }
        }, delay);
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    private static void showNotification(Context context, JPushLocalNotification local) {
        int id = (int) local.getNotificationId();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.addCategory(context.getPackageName());
        opened.putExtra(EXTRA_TITLE, local.getTitle());
        opened.putExtra(EXTRA_ALERT, local.getContent());
        opened.putExtra(EXTRA_EXTRA, local.getExtras());
        opened.putExtra(EXTRA_NOTIFICATION_ID, id);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}

/*
 * Builds and posts one message notification with the given title and text, an expandable big-text
 * view, coloured lights and a short vibration, and removes it again on request. notify and cancel
 * both address the notification by NOTIFICATION_TAG with id 0, so each new post replaces the one
 * before.
 */
package com.galremex.goldclock.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galremex.goldclock.R;

public class NewMessageNotification {

    public static final int NOTIFICATION_ID = 1;

    private static final String NOTIFICATION_TAG = "NewMessage";

    /**
     * Passing true for isNotiAll clears the default sound and vibration. number is the count shown
     * on the notification, and contentIntent runs when the notification is tapped, after which
     * auto-cancel dismisses it.
     */
    public static void notify(final Context context,
                              final PendingIntent contentIntent, final String title, final String newChat, final int number, boolean isNotiAll) {

        final Bitmap picture = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.alarms_icon);

        final String ticker = newChat;
        final String text = newChat;

        int defaultsFlag = Notification.DEFAULT_SOUND |  Notification.DEFAULT_VIBRATE;
        if (isNotiAll){
            defaultsFlag = 0;
        }

        //BigTextStyle로 펼쳐진 내용영역에 text를 길게 보여준다.
        NotificationCompat.Builder notiBuilder =  new NotificationCompat.Builder(context)
                .setDefaults(defaultsFlag)
                .setLights(0xFFAB0000, 1500, 250)

                .setSmallIcon(R.drawable.alarms_icon_white)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLargeIcon(picture)
                .setTicker(ticker)
                .setNumber(number)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setVibrate(new long[] { 0, 50 })
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text)
                        .setBigContentTitle(title)
                        .setSummaryText(""));


        // FLAG_SHOW_LIGHTS is added to the built object so the light colour blinks 1500 ms on and
        // 250 ms off.
        Notification noti = notiBuilder.build();
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;

        NewMessageNotification.notify(context, noti);
    }

    /**
     * Posts under the tag with id 0; cancel must use the same pair to remove it.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_TAG, 0, notification);
    }

    /*
   * CancelNoti: Cancel specific Notification according to the Tag.
   * @Argument: Context type
   * @Return: NULL
   * */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context)
    {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}

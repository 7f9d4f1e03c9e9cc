/*
 * Posts a notification that opens MainActivity at a tab index, then briefly lights the screen.
 * Indexes outside 0 to 2 fall back to 0, and tab 2 also carries an isGetTicket extra.
 */
package com.galremex.goldclock.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.galremex.goldclock.MainActivity;
import com.galremex.goldclock.gcm.NewMessageNotification;

public class NotificationUtil {

    public static void sendNotification(Context context, int tabPosition, String title, String message) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes activities above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A boxed int is never empty to ObjectUtils.isEmpty, so only the range checks can reset
        // the index.
        if(ObjectUtils.isEmpty(tabPosition) || tabPosition < 0 || tabPosition > 2) {
            tabPosition = 0;
        }
        intent.putExtra("position", tabPosition);
        if(tabPosition == 2) {
            intent.putExtra("isGetTicket", true);
        }

        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT puts this
        // message's extras in it; FLAG_ONE_SHOT lets the intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NewMessageNotification.notify(context, pendingIntent, title, message, 1, true);
        // The wake lock times out after 2000 ms, so it needs no explicit release.
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Notification").acquire(2000);
    }

}

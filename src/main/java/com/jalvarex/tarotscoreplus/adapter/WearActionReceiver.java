/*
 * Handles a broadcast by dismissing the notification whose id is carried in the intent's extras.
 */
package com.jalvarex.tarotscoreplus.adapter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WearActionReceiver extends BroadcastReceiver {
    //Constants
    private static final String NOTIFICATION_ID_STRING = "NotificationId";
    private static final String WEAR_ACTION = "WearAction";
    private static final int SNOOZE_NOTIFICATION = 1;
    private static final int CANCEL_TICKET = 2;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null){
            // If the extra is missing, the id defaults to 0, so the notification posted with id 0
            // is the one cancelled.
            int notificationId = intent.getIntExtra(NOTIFICATION_ID_STRING, 0);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling an id that has no showing notification has no effect.
            notificationManager.cancel(notificationId);
            intent.getIntExtra(WEAR_ACTION, 0);
        }
    }
}

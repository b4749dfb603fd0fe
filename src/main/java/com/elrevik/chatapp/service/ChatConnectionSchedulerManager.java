/*
 * Sets up and cancels a repeating wake-up alarm that broadcasts to ChatConnectionCheckReceiver,
 * which in turn starts ChatService. Both methods build the same PendingIntent from the application
 * context and the receiver's REQUEST_CODE, and that match is what lets cancelAlarm stop the alarm
 * that scheduleChatConnectionAlarm set.
 */
package com.elrevik.chatapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elrevik.chatapp.ui.activities.MyApllication;

public class ChatConnectionSchedulerManager {
    /**
     * 30000 ms, which is 30 seconds; because the alarm is inexact, the system may batch or shift
     * deliveries.
     */
    private static long INTERVAL_THIRTY_SECONDS = 30000;

    public static void scheduleChatConnectionAlarm() {

        Intent intent = new Intent(MyApllication.getContext(), ChatConnectionCheckReceiver.class);

        // FLAG_UPDATE_CURRENT with the same code and target reuses one PendingIntent, so
        // scheduling again replaces the existing alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApllication.getContext(),
                ChatConnectionCheckReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first tick is due right away; RTC_WAKEUP measures against wall-clock time and wakes
        // the device.
        long firstMillis = System.currentTimeMillis();

        AlarmManager alarm = (AlarmManager) MyApllication.getContext().
                getSystemService(Context.ALARM_SERVICE);

        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis,
                INTERVAL_THIRTY_SECONDS, pendingIntent);
    }

    public static void cancelAlarm(){
        Intent intent = new Intent(MyApllication.getContext(), ChatConnectionCheckReceiver.class);
        // AlarmManager.cancel matches by an equal PendingIntent, so the target class and request
        // code must stay identical to those used when scheduling.
        final PendingIntent pIntent = PendingIntent.getBroadcast(MyApllication.getContext(),
                ChatConnectionCheckReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) MyApllication.getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }
}

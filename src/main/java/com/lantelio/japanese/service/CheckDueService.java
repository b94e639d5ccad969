/*
 * Periodically asks the app to refresh itself. Each start sends a local "UPDATE_VALUES" broadcast
 * and stops right away. Stopping runs onDestroy, which schedules the next start through
 * AlarmManager one minute later. The loop keeps going only through that alarm, because
 * START_NOT_STICKY means the system will not restart the service by itself.
 */
package com.lantelio.japanese.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

public class CheckDueService extends Service {

    public CheckDueService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // An RTC alarm does not wake a sleeping device, so the next start can come later than
        // 60000 ms (60 s).
        manager.set(AlarmManager.RTC, System.currentTimeMillis()+60000, PendingIntent.getService(this,0,new Intent(this,CheckDueService.class),0));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_VALUES"));
        stopSelf();
        return START_NOT_STICKY;
    }
}

/*
 * Stand-in for Facebook's app-event logger (the SDK and its servers aren't available here).
 * Events are accepted and dropped: nothing is recorded or sent off the device.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
    }
}

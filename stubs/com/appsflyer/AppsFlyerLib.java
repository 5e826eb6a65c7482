/*
 * Stand-in for the install-tracking service, which is not part of this project: it logs each
 * event in place of sending it.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static void sendTrackingWithEvent(Context context, String event, String value) {
        Log.i("AppsFlyerLib", "event: " + event + " value: " + value);
    }
}

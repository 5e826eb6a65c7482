/*
 * Stand-in for the analytics agent's duration event, which PayCenter.umOnEventDuration calls and
 * which no served version of Umeng's analytics holds: it logs the event with its values in place
 * of sending it. PayCenter's other um* calls go to Umeng's analytics itself.
 */
package com.d.a.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void a(Context context, String level, long duration) {
        Log.i("Analytics", "duration " + level + " " + duration);
    }
}

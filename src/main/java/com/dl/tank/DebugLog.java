/*
 * Writes debug messages to the Android log under the DebugLog tag.
 */
package com.dl.tank;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("DebugLog", msg);
    }
}

/*
 * Stand-in for the analytics agent that PayCenter's um* methods call, which is not part of this
 * project: it logs each event with its values in place of sending it.
 */
package com.d.a.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static void send(String event) {
        Log.i("Analytics", event);
    }

    public static void a(String level) {
        send("startLevel " + level);
    }

    public static void b(String level) {
        send("finishLevel " + level);
    }

    public static void c(String level) {
        send("failLevel " + level);
    }

    public static void a(Context context, String level, long duration) {
        send("duration " + level + " " + duration);
    }

    public static void a(String item, int number, double price) {
        send("buy " + item + " " + number + " " + price);
    }

    public static void b(String item, int number, double price) {
        send("use " + item + " " + number + " " + price);
    }

    public static void a(double money, String coin, int number, double price, int source) {
        send("pay " + money + " " + coin + " " + number + " " + price + " " + source);
    }

    public static void a(Context context, String name) {
        send("event " + name);
    }
}

/*
 * Static helpers that write messages to the Android log under the one tag "paylog" at info,
 * warning or error level, with an error overload that also logs a throwable.
 */
package com.mellario.pay.sdk;

import android.util.Log;

public class SkyPayLogger
{

    public SkyPayLogger()
    {
    }

    public static void info(String s)
    {
        // Appends the current thread's id after the message, so lines logged from different
        // threads can be told apart.
        Log.i("paylog", (new StringBuilder()).append(s).append("[prcessid=").append(Thread.currentThread().getId()).append("]").toString());
    }

    public static void warn(String s)
    {
        Log.w("paylog", (new StringBuilder()).append("").append(s).toString());
    }

    public static void error(String s)
    {
        Log.e("paylog", (new StringBuilder()).append("").append(s).toString());
    }

    public static void error(String s, Throwable throwable)
    {
        Log.e("paylog", (new StringBuilder()).append("").append(s).toString(), throwable);
    }
}

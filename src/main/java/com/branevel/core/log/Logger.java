/*
 * Writes errors to the Android log under one fixed tag, together with the throwable's stack trace.
 */
package com.branevel.core.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "branevel";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

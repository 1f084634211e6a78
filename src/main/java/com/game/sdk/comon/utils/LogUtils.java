/*
 * Thin wrappers over android.util.Log that accept a null message and log it as the text "null".
 */
package com.game.sdk.comon.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}

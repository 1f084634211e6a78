/*
 * Loads a drawable resource, styled with the calling activity's current theme.
 */
package com.caldaza.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class Res {
    public static Drawable drawable(Activity activity, int resId) {
        return activity.getResources().getDrawable(resId, activity.getTheme());
    }
}

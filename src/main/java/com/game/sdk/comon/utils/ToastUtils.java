/*
 * Shows short messages on an activity: error toasts, and text lines added to the top of the
 * activity's content view that remove themselves after a delay. showErrToast and showHello ignore
 * a null activity and post their work to the UI thread. showOverlay touches views directly, so it
 * must itself run on the UI thread. isShowHello reports whether the hello line is still attached.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldaza.R;

public class ToastUtils {

    public static void showErrToast(final Activity activity, final String message) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToDoToast(Activity activity, String message) {
        // Same as an error toast: a short toast of the message.
        showErrToast(activity, message);
    }

    /** The hello banner over the activity's content, removed after millis. */
    public static void showHello(final Activity activity, final int millis, final String text) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOverlay(activity, R.id.core_hello, text, R.color.core_hello_bg, ViewGroup.LayoutParams.WRAP_CONTENT, millis);
            }
        });
    }

    /** A text line at the top of the activity's content (replacing the one with this id), removed after millis. */
    public static TextView showOverlay(Activity activity, int id, CharSequence text, int color, int width, int millis) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Removing any view with the same id first keeps at most one line per id, so a new
        // showHello replaces the old one. The old line's pending removal then finds no parent and
        // does nothing.
        remove(content.findViewById(id));
        final TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(activity.getResources().getColor(R.color.core_text));
        view.setBackgroundColor(activity.getResources().getColor(color));
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.core_padding);
        view.setPadding(pad, pad, pad, pad);
        // The content root is a FrameLayout, so FrameLayout.LayoutParams with gravity pins the
        // line to the top centre. width is a pixel size or a constant such as WRAP_CONTENT.
        content.addView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Removal is posted on the view itself, so it runs on the UI thread after millis, e.g.
        // 3000 keeps the line about three seconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(view);
            }
        }, millis);
        return view;
    }

    public static void remove(View view) {
        // No-op for a null view or one already detached, so it can be called more than once.
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static boolean isShowHello(Activity activity) {
        // True while the hello line is attached, i.e. until its delay removes it.
        return activity != null && activity.findViewById(R.id.core_hello) != null;
    }
}

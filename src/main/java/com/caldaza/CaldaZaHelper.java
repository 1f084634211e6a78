/*
 * Puts a dashboard button on the game's screen and takes it away again, using the activity that
 * CaldaZaSDK holds. showNotiFloatButton adds the button to the activity's content frame only when
 * the config's extra block asks for the logo. A tap removes the button before opening the
 * dashboard dialog through CaldaZaSDK. Both methods post their view work to the UI thread, so
 * callers on other threads can use them.
 */
package com.caldaza;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.game.sdk.comon.object.SdkConfigObj;

/** The float button over the game that opens the dashboard. */
public class CaldaZaHelper {

    public static void showNotiFloatButton(SdkConfigObj.Ex ex) {
        final Activity activity = CaldaZaSDK.activity;
        if (ex == null || !ex.isShowLogo() || activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The id check means repeated calls, such as a second float_button broadcast,
                // still leave just one button on screen.
                if (content == null || content.findViewById(R.id.caldaza_float_button) != null) return;
                Button button = new Button(activity);
                button.setId(R.id.caldaza_float_button);
                button.setText(R.string.dashboard_float_button);
                button.setTextColor(ContextCompat.getColor(activity, R.color.dashboard_float_text));
                button.setBackgroundResource(R.drawable.dashboard_float_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is hidden first so it does not sit over the dashboard;
                        // nothing here puts it back, so it returns only when showNotiFloatButton
                        // runs again.
                        hideNotiFloatButton();
                        CaldaZaSDK.getInstance().dashboardNew();
                    }
                });
                content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            }
        });
    }

    public static void hideNotiFloatButton() {
        final Activity activity = CaldaZaSDK.activity;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View button = activity.findViewById(R.id.caldaza_float_button);
                // Removes the view from whatever parent holds it; with no button on screen this
                // does nothing.
                if (button != null) ((ViewGroup) button.getParent()).removeView(button);
            }
        });
    }
}

/*
 * Holds the SDK's per-game state on one shared instance, plus a static activity reference that the
 * helper, dialogs and callbacks read. init comes first: it stores the activity, applies any saved
 * language and starts the config fetch. It also listens for local broadcasts that either show the
 * float button or show the next queued popup. The host activity forwards its results, focus
 * changes and back presses here. logout and onDestroySDK both empty the popup queue and the
 * scrolling overlay, and onDestroySDK also drops the broadcast listener.
 */
package com.caldaza;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldaza.gui.dialog.CaldaZaDashboardNewDialog;
import com.caldaza.gui.dialog.CaldaZaDialogStartWebFragment;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.js.command.CmdDashboard;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.MessInGameObj;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.response.SdkConfigResponseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/** The SDK's session on the game's activity: config, popups, broadcasts, overlays, lifecycle. */
public class CaldaZaSDK {
    private static final String TAG = "CaldaZaSDK";
    private static final int TEXT_SCROLL_MILLIS = 10 * 1000;
    /**
     * Static and set by init; many methods here and in CaldaZaHelper return early while it is
     * null.
     */
    public static Activity activity;
    private static CaldaZaSDK instance;
    private final Queue<String> queuePopups = new LinkedList<>();
    private BroadcastReceiver receiver;
    private TextView textScroll;

    public static CaldaZaSDK getInstance() {
        if (instance == null) {
            instance = new CaldaZaSDK();
        }
        return instance;
    }

    public static Context getApplicationContext() {
        // Before init sets an activity, this falls back to the application that GameSdk holds, so
        // onDestroySDK can still reach the broadcast manager.
        return activity != null ? activity.getApplicationContext() : GameSdk.getInstance().getApplication();
    }

    public void init(Activity act) {
        activity = act;
        String lang = PrefManager.getString(act, DeviceUtils.LANGUAGE, "");
        // A language saved earlier under DeviceUtils.LANGUAGE is applied before anything else
        // runs; an empty value leaves the device locale in place.
        if (!TextUtils.isEmpty(lang)) DeviceUtils.setLocale(act, lang);
        fetchSdkConfig();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(act);
        // Without this, calling init again, for example with a recreated activity, would leave the
        // earlier receiver registered too, and each broadcast would be handled twice.
        if (receiver != null) manager.unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String category = intent.getStringExtra("category");
                if ("float_button".equals(category)) {
                    SdkConfigObj config = GameConfigs.getInstance().getSdkConfig();
                    CaldaZaHelper.showNotiFloatButton(config == null ? null : config.getEx());
                } else if ("is_showads".equals(category)) {
                    showPopup();
                }
            }
        };
        manager.registerReceiver(receiver, new IntentFilter("com.caldaza.broadcast"));
    }

    private void fetchSdkConfig() {
        RetrofitClient.getApi().getSdkConfig().enqueue(new ApiCallback<SdkConfigResponseObj>() {
            @Override
            public void onSuccess(SdkConfigResponseObj body) {
                // The stored config is what the float button and logout read; a failed fetch is
                // only logged and leaves GameConfigs unchanged.
                GameConfigs.getInstance().setSdkConfig(body.getData());
            }

            @Override
            public void onError(BaseObj error) {
                LogUtils.d(TAG, "sdk config: " + error.getMessage());
            }
        });
    }

    public Queue<String> getQueuePopups() {
        return queuePopups;
    }

    /** Shows the next queued popup. */
    public void showPopup() {
        // Each call removes one entry whether or not it shows anything, so any entry other than
        // pop_link, or pop_link while no mob popup is configured, is dropped. For example, a queue
        // of [pop_link, other] shows the web popup on the first call and nothing on the second.
        String popup = queuePopups.poll();
        SdkConfigObj.Pop pop = GameConfigs.getInstance().getMobPopup();
        if ("pop_link".equals(popup) && pop != null && activity != null) {
            CaldaZaDialogStartWebFragment.newInstance(pop.getUrl())
                    .show(activity.getFragmentManager(), CaldaZaDialogStartWebFragment.TAG);
            CaldaZaHelper.hideNotiFloatButton();
        }
    }

    public void dashboardNew() {
        new CaldaZaDashboardNewDialog().show(activity.getFragmentManager(), CaldaZaDashboardNewDialog.TAG);
    }

    /** The messages on one scrolling line over the game, for a while. */
    public void showTextScroll(ArrayList<MessInGameObj> messages) {
        if (activity == null || messages == null || messages.isEmpty()) return;
        StringBuilder text = new StringBuilder();
        for (MessInGameObj message : messages) {
            // Message contents are joined with five spaces, so the messages "A" and "B" become "A
            // B".
            if (text.length() > 0) text.append("     ");
            text.append(message.getContent());
        }
        textScroll = ToastUtils.showOverlay(activity, R.id.core_text_scroll, text, R.color.core_scroll_bg,
                ViewGroup.LayoutParams.MATCH_PARENT, TEXT_SCROLL_MILLIS);
        // A marquee only scrolls on a single-line TextView that is selected; a repeat limit of -1
        // keeps it scrolling without end.
        textScroll.setSingleLine(true);
        textScroll.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textScroll.setMarqueeRepeatLimit(-1);
        textScroll.setSelected(true);
    }

    private void hideTextScroll() {
        ToastUtils.remove(textScroll);
        textScroll = null;
    }

    public void shareImageFacebook(final Activity act, Bitmap bitmap) {
        ShareApi.share(act, bitmap, new FacebookCallback<String>() {
            @Override
            public void onSuccess(String postId) {
                // Both outcomes go through showErrToast with either the success or the failure
                // string; a cancelled share shows nothing.
                ToastUtils.showErrToast(act, act.getString(R.string.share_success));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastUtils.showErrToast(act, act.getString(R.string.share_failed));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CmdDashboard.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] results) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && activity != null) {
            // Reapplied on every focus gain, so the game goes back to full screen with hidden
            // navigation after a dialog or the system bars had focus. The sticky mode lets a swipe
            // show the bars only briefly.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /** Dismisses the SDK dialog on top (last added that shows), unless it may not be cancelled. */
    public static void onBackPressed() {
        // FragmentManager.getFragments exists only from Android 8.0 (API 26), so on older versions
        // back presses are left alone.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // The loop walks from the last added fragment backward so the topmost showing dialog is
        // found first. It stops at that dialog even when it cannot be cancelled, so dialogs below
        // it stay open.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof DialogFragment) {
                DialogFragment dialog = (DialogFragment) fragments.get(i);
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    if (dialog.isCancelable()) dialog.dismiss();
                    return;
                }
            }
        }
    }

    /** Ends the session's popups and overlay; GameSdk.logOut clears GameConfigs, so the config is fetched again. */
    public void logout() {
        queuePopups.clear();
        hideTextScroll();
        if (activity != null && GameConfigs.getInstance().getSdkConfig() == null) fetchSdkConfig();
    }

    public void onDestroySDK() {
        queuePopups.clear();
        hideTextScroll();
        // This uses getApplicationContext because the activity may already be gone.
        // LocalBroadcastManager keys its single instance on the application context, so this is
        // the same manager that init registered with.
        if (receiver != null) LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        receiver = null;
    }
}

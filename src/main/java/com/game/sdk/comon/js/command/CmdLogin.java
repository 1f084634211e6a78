/*
 * Links a Facebook login to the signed-in account when a web page asks. mobUpgradeFacebook runs
 * the Facebook login through FacebookManager and posts the token to the server with PostTask. It
 * then hands the reply to connected on the UI thread. An error reply shows its message; otherwise
 * the reply becomes the session user and the calling dialog is reloaded or closed.
 */
package com.game.sdk.comon.js.command;

import android.app.Activity;

import com.caldaza.R;
import com.caldaza.api.PostTask;
import com.caldaza.gui.dialog.CaldaZaDialogStartWebFragment;
import com.caldaza.gui.dialog.CaldaZaDialogWebviewFragment;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.login.FacebookManager;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.comon.object.UserObj;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Account commands of the web pages.
 */
public class CmdLogin {
    private static CmdLogin instance;

    public static CmdLogin getInstance() {
        if (instance == null) {
            instance = new CmdLogin();
        }
        return instance;
    }

    /**
     * Signs in to Facebook, links it to the account on the server, then reloads the web dialog
     * (or closes the start popup).
     */
    public void mobUpgradeFacebook(final Activity activity, final CaldaZaDialogWebviewFragment webDialog,
            final CaldaZaDialogStartWebFragment startDialog, String params) {
        FacebookManager.getInstance(activity.getApplication()).login(activity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                Map<String, String> form = new HashMap<>();
                // The Facebook token string is the only form field.
                form.put(JsParams.ACCESS_TOKEN, token.getToken());
                new PostTask(CmdDashboard.apiUrl(activity) + "account/connect-facebook", form, true,
                        new PostTask.Callback() {
                            @Override
                            public void onSuccess(final String data) {
                                // Handled on the UI thread because connected reloads or dismisses
                                // dialogs and shows toasts.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connected(activity, webDialog, startDialog, data);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showErrToast(activity, activity.getString(R.string.web_err_network));
                            }
                        }).execute();
            }

            // Cancelling the Facebook login ends the command with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastUtils.showErrToast(activity, message);
            }
        });
    }

    private void connected(Activity activity, CaldaZaDialogWebviewFragment webDialog,
            CaldaZaDialogStartWebFragment startDialog, String data) {
        // Follows the same rule as bug reports: a nonzero code, or a reply that is not JSON,
        // counts as an error.
        String error = CmdDashboard.errorOf(data);
        if (error != null) {
            ToastUtils.showErrToast(activity, error);
            return;
        }
        // The whole reply is parsed as UserObj, so the user fields must sit at its top level. This
        // replaces the session user that isLogin checks.
        GameConfigs.getInstance().setUser(new Gson().fromJson(data, UserObj.class));
        ToastUtils.showErrToast(activity, activity.getString(R.string.web_fb_connected));
        // The web dialog takes precedence: when both dialogs are given, only it reloads. With
        // neither, only the toast is shown.
        if (webDialog != null) {
            webDialog.reload();
        } else if (startDialog != null) {
            startDialog.dismiss();
        }
    }
}

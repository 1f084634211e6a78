/*
 * Connects JavaScript in the SDK's web views to native code. A page calls mobAppSDKexecute with a
 * command name and a parameter string. The name is looked up in the switchCommandJS enum, and each
 * command is passed, with the host activity, to the singleton handlers CmdDashboard, CmdPaymentV3
 * or CmdLogin. Each constructor stores the activity and at most one hosting fragment, so the other
 * fragment fields stay null. Commands that act on a fragment read the field tied to that command,
 * so the handler must be built with the matching fragment for those commands to reach a real one.
 */
package com.game.sdk.comon.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.comon.cmd.CmdPaymentV3;
import com.game.sdk.comon.js.command.CmdDashboard;
import com.game.sdk.comon.js.command.CmdLogin;
import com.game.sdk.comon.utils.ToastUtils;
import com.caldaza.gui.CaldaZaWebFragment;
import com.caldaza.gui.dialog.CaldaZaDialogStartWebFragment;
import com.caldaza.gui.dialog.CaldaZaDialogWebviewFragment;
import com.caldaza.gui.dialog.CaldaZaHaveBackButtonFragment;

public class JsHandler {
    /**
     * Non-null only when built with the CaldaZaDialogWebviewFragment constructor. It is read by
     * the image select, upload, refresh, close-popup and Facebook-connect commands.
     */
    private CaldaZaDialogWebviewFragment dialogWebviewFragment;
    private Activity activity;
    /**
     * Non-null only through its own constructor, and only the delete-image command reads it.
     */
    private CaldaZaWebFragment webFragment;
    /**
     * Non-null only through its own constructor; the closePopupStart and Facebook-connect commands
     * read it.
     */
    private CaldaZaDialogStartWebFragment dialogStartWebFragment;
    private CaldaZaHaveBackButtonFragment webDialogHaveBackButton;
    private static String TAG = "JsHandler";

    public JsHandler(Activity activity) {
        this.activity = activity;
    }

    public JsHandler(Activity activity, CaldaZaDialogWebviewFragment dialogWebviewFragment) {
        this.activity = activity;
        this.dialogWebviewFragment = dialogWebviewFragment;
    }

    public JsHandler(Activity activity, CaldaZaDialogStartWebFragment dialogStartWebFragment) {
        this.activity = activity;
        this.dialogStartWebFragment = dialogStartWebFragment;
    }

    public JsHandler(Activity activity, CaldaZaWebFragment webFragment) {
        this.activity = activity;
        this.webFragment = webFragment;
    }

    public JsHandler(Activity activity, CaldaZaHaveBackButtonFragment webDialogHaveBackButton) {
        this.activity = activity;
        this.webDialogHaveBackButton = webDialogHaveBackButton;
    }

    /**
     * Command names the web page may send through mobAppSDKexecute.
     */
    private enum switchCommandJS {
        ///SDKEvent
        loginSuccess,
        /**
         * Constant names must match the strings sent by the page exactly, because lookup uses the
         * case-sensitive Enum.valueOf; "MobOpenLink" would not match mobOpenLink.
         */
        actionConnectFb,
        updateSuccess,
        ///MobEvent
        openFanPage,
        openGroup,
        openContact,
        openBrowser,
        makePhoneCall,
        uploadImageToServer,
        getImageFromDevice,
        deleteImageLocal,
        deleteAllImageLocal,
        copyToClipboard,
        openLink,
        inviteFbSuccess,
        closeWindow,
        openWindow,

        /**
         * Most mob-prefixed names share a switch case with an older unprefixed name, so either
         * spelling from the page runs the same handler.
         */
        mobOpenFanPage,
        mobOpenGroup,
        mobOpenContact,

        /**
         * Some names, such as loginSuccess, openWindow, these two payment starts, mobDisplayGC and
         * mobCloseWindow, have no case below; they are accepted and then do nothing.
         */
        mobPaymentStartIAP,
        mobPaymentStartPayPal,
        mobPaymentSuccess,

        mobOpenBrowser,
        mobOpenModal,
        mobSendEmail,
        mobSendSMS,
        mobMakePhoneCall,
        mobCopyToClipboard,
        loadImageUpload,
        mobGetIssue,
        deleteImageData,
        mobGetError,
        mobCloseVC,
        mobCloseWindow,
        mobChooseFriend,
        mobDisplayGC,
        mobOpenLink,
        mobTrackData,
        track,
        calendar,//add event to calendar

        closeWebViewPopup,//for dialog webview full screen, status, ranking
        closePopupStart//for dialog webview full screen, status, ranking from menu float button
    }

    /**
     * Called from the web page's JavaScript; dispatches the named command with its parameters.
     */
    @JavascriptInterface
    public void mobAppSDKexecute(String command, String params) {
        // JavascriptInterface methods run on the WebView's bridge thread, and this try keeps any
        // failure in a command from leaving the method.
        try {
            Log.i(TAG, "mobAppSDKexecute: command = " + command + "; params = " + params);

            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one; both end in the catch below, so the page gets no result either way.
            switch (switchCommandJS.valueOf(command)) {
                case mobPaymentSuccess:
                    CmdPaymentV3.getInstance().mobPaymentSuccess(activity, params);
                    break;

                case mobOpenContact:
                case openContact:
                    CmdDashboard.getInstance().mobOpenContact(activity, params);
                    break;

                case mobSendEmail:
                    CmdDashboard.getInstance().mobSendEmail(activity, params);
                    break;

                case mobSendSMS:
                    CmdDashboard.getInstance().mobSendSMS(activity, params);
                    break;

                //mobOpenBrowser
                case mobOpenBrowser:
                case openBrowser:
                    CmdDashboard.getInstance().mobOpenBrowser(activity, params);
                    break;

                case mobOpenFanPage:
                case openFanPage:
                    CmdDashboard.getInstance().mobOpenFBFanpage(activity, params);
                    break;

                case mobOpenGroup:
                case openGroup:
                    CmdDashboard.getInstance().mobOpenFBGroup(activity, params);
                    break;

                //mobOpenModal
                case mobOpenModal:
                    CmdDashboard.getInstance().mobOpenModal(activity, params);
                    break;

                //mobMakePhoneCall
                case mobMakePhoneCall:
                case makePhoneCall:
                    CmdDashboard.getInstance().mobMakePhoneCall(activity, params);
                    break;

                //mobCopyToClipboard
                case mobCopyToClipboard:
                case copyToClipboard:
                    CmdDashboard.getInstance().mobCopyToClipboard(activity, params);
                    break;

                //select image
                case loadImageUpload:
                case getImageFromDevice:
                    // Passes dialogWebviewFragment, which is null unless this handler came from
                    // the dialog-webview constructor.
                    CmdDashboard.getInstance().mobSelectImage2(activity, dialogWebviewFragment, params);
                    break;

                case mobGetIssue:
                case uploadImageToServer:
                    CmdDashboard.getInstance().mobGetIssue(activity, dialogWebviewFragment, params);
                    break;

                case deleteImageData:
                case deleteImageLocal: {
                    // Unlike the neighbouring image commands, this passes webFragment, so it sees
                    // a fragment only when built with the CaldaZaWebFragment constructor.
                    CmdDashboard.getInstance().deleteImageData(activity, webFragment, params);
                    break;
                }
                case mobGetError:
                case deleteAllImageLocal:
                    // params is not passed on; every stored image is cleared whatever the page
                    // sends.
                    CmdDashboard.getInstance().clearImageData(activity);
                    break;

                //mobCloseVC refresh web view and close dialog
                case mobCloseVC:
                case closeWindow:
                    // Passes the dialog with the parameters so the handler can refresh the form
                    // and close it.
                    CmdDashboard.getInstance().mobRefreshBugForm(activity, params, dialogWebviewFragment);
                    break;

                //mobChooseFriend
                case mobChooseFriend:
                case inviteFbSuccess:
                    CmdDashboard.getInstance().mobChooseFriend(activity, params);
                    break;

                //mobOpenLink
                case mobOpenLink:
                case openLink:
                    CmdDashboard.getInstance().mobOpenDialogWebView(activity, params);
                    break;

                //mobTrackData
                case mobTrackData:
                    // mobTrackData and track go to two different tracking methods, so the two
                    // names are not interchangeable.
                    CmdDashboard.getInstance().trackingDetailWeb(activity, params);
                    break;
                case track:
                    CmdDashboard.getInstance().trackingFromWeb(activity, params);
                    break;

                //add event to calendar
                case calendar:
                    CmdDashboard.getInstance().setUpReminder(activity, params);
                    break;

                case closeWebViewPopup://for dialog webview full screen
                    // Acts only when this handler holds a dialog webview fragment; otherwise the
                    // null field throws, and the catch below absorbs it.
                    dialogWebviewFragment.dismiss();
                    break;
                case closePopupStart://for dialog webview full screen, status, ranking from menu float button
                    // The broadcast goes out before the dismiss, so local receivers registered for
                    // this action see the float_button category even if dismissing fails
                    // afterwards.
                    Intent intent = new Intent("com.caldaza.broadcast");
                    intent.putExtra("category", "float_button");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    //hide layout menu web
                    dialogStartWebFragment.dismiss();
                    break;

                //Connect Facebook
                case actionConnectFb:
                    // Both dialog fields are passed, but at most one can be non-null for any one
                    // handler.
                    CmdLogin.getInstance().mobUpgradeFacebook(activity, dialogWebviewFragment, dialogStartWebFragment, params);
                    break;

                case updateSuccess:
                    // Only shows a to-do toast; this command has no other effect.
                    ToastUtils.showToDoToast(activity, " updateSuccess Cho cả connect fb và update profile");
                    break;
            }
        } catch (Exception e) {
            // The failure is only printed and no reply goes back to the page, because the method
            // returns void.
            e.printStackTrace();
        }

    }

}

/*
 * Runs page commands by handing them to the device, to Facebook or to the server. Most methods
 * parse the params JSON, read required keys with getString or getLong and optional ones with opt*,
 * then start an intent, show a fragment or send a tracking event. Bug reports use an image store
 * under files/bug_images. mobSelectImage2 starts the picker, onActivityResult copies the pick
 * there and gives the page its id, deleteImageData and clearImageData remove images, and
 * mobGetIssue uploads them all. mobChooseFriend sends a Facebook game request and reports its
 * recipients to the server.
 */
package com.game.sdk.comon.js.command;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.caldaza.R;
import com.caldaza.api.PostTask;
import com.caldaza.gui.CaldaZaWebFragment;
import com.caldaza.gui.dialog.CaldaZaDialogWebviewFragment;
import com.caldaza.gui.dialog.CaldaZaHaveBackButtonFragment;
import com.facebook.FacebookCallback;
import com.facebook.share.GameRequest;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The web page commands of JsHandler. A missing required param throws, and JsHandler drops the command.
 */
public class CmdDashboard {
    /**
     * onActivityResult compares against this code and ignores results for any other request.
     */
    private static final int REQUEST_PICK_IMAGE = 9101;
    private static CmdDashboard instance;
    /**
     * Holds the dialog that asked for a picture between mobSelectImage2 and onActivityResult. Only
     * one pick can be pending; a second call replaces the first.
     */
    private CaldaZaDialogWebviewFragment pickFragment;

    public static CmdDashboard getInstance() {
        if (instance == null) {
            instance = new CmdDashboard();
        }
        return instance;
    }

    public void mobOpenContact(Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        // Opens the system insert-contact screen with fields prefilled. Only phone is required; a
        // missing title or email becomes an empty string through optString.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, p.optString(JsParams.TITLE))
                .putExtra(ContactsContract.Intents.Insert.PHONE, p.getString(JsParams.PHONE))
                .putExtra(ContactsContract.Intents.Insert.EMAIL, p.optString(JsParams.EMAIL));
        activity.startActivity(intent);
    }

    public void mobSendEmail(Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        // ACTION_SENDTO with a mailto URI offers only email apps. Subject and content are optional
        // extras.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + p.getString(JsParams.EMAIL)))
                .putExtra(Intent.EXTRA_SUBJECT, p.optString(JsParams.SUBJECT))
                .putExtra(Intent.EXTRA_TEXT, p.optString(JsParams.CONTENT)));
    }

    public void mobSendSMS(Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        // sms_body is the extra that messaging apps read as the message text.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + p.getString(JsParams.PHONE)))
                .putExtra("sms_body", p.optString(JsParams.CONTENT)));
    }

    public void mobOpenBrowser(Activity activity, String params) throws JSONException {
        view(activity, new JSONObject(params).getString(JsParams.URL));
    }

    public void mobOpenFBFanpage(Activity activity, String params) throws JSONException {
        // An explicit url wins. Otherwise the id is appended to the base, e.g. no url and page_id
        // 123 opens the Facebook base followed by 123.
        view(activity, facebookUrl(new JSONObject(params), JsParams.PAGE_ID, "https://www.facebook.com/"));
    }

    public void mobOpenFBGroup(Activity activity, String params) throws JSONException {
        view(activity, facebookUrl(new JSONObject(params), JsParams.GROUP_ID, "https://www.facebook.com/groups/"));
    }

    public void mobMakePhoneCall(Activity activity, String params) throws JSONException {
        // ACTION_DIAL only fills in the dialer and does not place the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + new JSONObject(params).getString(JsParams.PHONE))));
    }

    public void setUpReminder(Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        // start_time is required, in epoch milliseconds. end_time defaults to it, which gives a
        // zero-length event when the page sends no end.
        long begin = p.getLong(JsParams.START_TIME);
        activity.startActivity(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, p.getString(JsParams.TITLE))
                .putExtra(CalendarContract.Events.DESCRIPTION, p.optString(JsParams.CONTENT))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, p.optLong(JsParams.END_TIME, begin))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, p.optString(JsParams.LOCATION)));
    }

    public void mobCopyToClipboard(Activity activity, String params) throws JSONException {
        String text = new JSONObject(params).getString(JsParams.TEXT);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(JsParams.TEXT, text));
        ToastUtils.showErrToast(activity, activity.getString(R.string.web_copied));
    }

    public void mobOpenDialogWebView(Activity activity, String params) throws JSONException {
        CaldaZaDialogWebviewFragment.newInstance(new JSONObject(params).getString(JsParams.URL))
                .show(activity.getFragmentManager(), CaldaZaDialogWebviewFragment.TAG);
    }

    public void mobOpenModal(Activity activity, String params) throws JSONException {
        CaldaZaHaveBackButtonFragment.newInstance(new JSONObject(params).getString(JsParams.URL))
                .show(activity.getFragmentManager(), CaldaZaHaveBackButtonFragment.TAG);
    }

    /**
     * Another command name for trackingFromWeb.
     */
    public void trackingDetailWeb(Activity activity, String params) throws JSONException {
        trackingFromWeb(activity, params);
    }

    public void trackingFromWeb(Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        HashMap<String, Object> values = new HashMap<>();
        // data is optional. Each top-level key becomes an event value with its JSON type kept,
        // e.g. {event:"open", data:{level:3}} tracks "open" with level=3 as an Integer.
        JSONObject data = p.optJSONObject(JsParams.DATA);
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, data.get(key));
            }
        }
        TrackingUtil.getInstance().trackEvent(p.getString(JsParams.EVENT), values);
    }

    /**
     * Opens the image picker; the result comes back through onActivityResult.
     */
    public void mobSelectImage2(Activity activity, CaldaZaDialogWebviewFragment fragment, String params) {
        // The dialog is remembered so the result can go back to its page; params is not read.
        pickFragment = fragment;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    /**
     * Keeps the picked image in app storage and gives the page its id (onImageSelected(id)).
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // The pending dialog is taken and cleared before the result checks, so a cancelled pick
        // does not leave it behind.
        CaldaZaDialogWebviewFragment fragment = pickFragment;
        pickFragment = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File dir = imageDir(activity);
        // mkdirs does nothing when the directory exists. If it cannot be made, createTempFile
        // throws the IOException handled below.
        dir.mkdirs();
        String id;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // createTempFile makes a unique name such as img123.jpg. That file name is the id the
            // page later passes to deleteImageData. The .jpg suffix is used whatever type was
            // picked.
            File image = File.createTempFile("img", ".jpg", dir);
            id = image.getName();
            try (OutputStream out = new FileOutputStream(image)) {
                copy(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If the dialog has gone, the image is still kept and will go out with the next report,
        // but no page is told its id.
        WebView webView = fragment == null ? null : fragment.getWebView();
        if (webView != null) {
            webView.evaluateJavascript("onImageSelected('" + id + "')", null);
        }
    }

    /**
     * Uploads the report with every kept image; the kept images are dropped once the server has them.
     */
    public void mobGetIssue(final Activity activity, CaldaZaDialogWebviewFragment fragment, String params)
            throws JSONException, IOException {
        JSONObject p = new JSONObject(params);
        Map<String, String> form = new HashMap<>();
        form.put("title", p.optString(JsParams.TITLE));
        form.put("content", p.getString(JsParams.CONTENT));
        // Every file in bug_images is sent, not only those the current page chose. Fields are
        // numbered image_0, image_1 and so on, and image_count gives how many there are.
        File[] images = images(activity);
        form.put("image_count", String.valueOf(images.length));
        for (int i = 0; i < images.length; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(images[i])) {
                copy(in, bytes);
            }
            // Each image is read whole into memory and Base64-encoded without line breaks, so the
            // form is about a third larger than the image bytes.
            form.put("image_" + i, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }
        new PostTask(apiUrl(activity) + "bug/report", form, true, new PostTask.Callback() {
            @Override
            public void onSuccess(String data) {
                String error = errorOf(data);
                // Images are deleted only after a reply without an error, so a failed upload can
                // be retried with the same images.
                if (error == null) {
                    clearImageData(activity);
                }
                ToastUtils.showErrToast(activity, error != null ? error : activity.getString(R.string.web_bug_sent));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showErrToast(activity, activity.getString(R.string.web_err_network));
            }
        }).execute();
    }

    public void deleteImageData(Activity activity, CaldaZaWebFragment webFragment, String params)
            throws JSONException {
        String id = new JSONObject(params).getString(JsParams.IMAGE_ID);
        // Only the name part of the id is used, so the delete stays inside bug_images, e.g.
        // "../x/img1.jpg" deletes bug_images/img1.jpg.
        new File(imageDir(activity), new File(id).getName()).delete();
    }

    /**
     * Called after a successful report and by mobRefreshBugForm. A missing directory means there
     * is nothing to delete.
     */
    public void clearImageData(Activity activity) {
        for (File image : images(activity)) {
            image.delete();
        }
    }

    /**
     * Closes the bug-report form; its kept images go with it.
     */
    public void mobRefreshBugForm(Activity activity, String params, CaldaZaDialogWebviewFragment fragment) {
        clearImageData(activity);
        // fragment must not be null here.
        fragment.dismiss();
    }

    /**
     * Facebook game request to the page's friends, then the invite call signed with the account id.
     */
    public void mobChooseFriend(final Activity activity, String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        // friend_ids is required and must be a JSON array of strings; message is optional.
        JSONArray array = p.getJSONArray(JsParams.FRIEND_IDS);
        List<String> friendIds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            friendIds.add(array.getString(i));
        }
        // Needs a signed-in user. The account id is read before the dialog opens, so the invite is
        // signed for the account that was current when the command arrived.
        final String accountId = GameConfigs.getInstance().getUser().getAccount().getAccountId();
        GameRequest.send(activity, p.optString(JsParams.MESSAGE), friendIds, new FacebookCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> recipients) {
                Map<String, String> form = new HashMap<>();
                // The server gets the recipients Facebook reports, joined by commas, e.g.
                // ["1","2"] becomes "1,2". These can differ from the ids the page asked for.
                form.put(JsParams.FRIEND_IDS, TextUtils.join(",", recipients));
                new PostTask(apiUrl(activity) + "friends/invite", form, true, true, accountId,
                        new PostTask.Callback() {
                            @Override
                            public void onSuccess(String data) {
                                ToastUtils.showErrToast(activity, activity.getString(R.string.web_invite_sent));
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showErrToast(activity, activity.getString(R.string.web_err_network));
                            }
                        }).execute();
            }

            // A cancelled request sends nothing and shows nothing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastUtils.showErrToast(activity, message);
            }
        });
    }

    /**
     * Base URL of the server API, shared with CmdLogin.
     */
    static String apiUrl(Context context) {
        return context.getString(R.string.api_url);
    }

    /**
     * The server's message when a PostTask reply is an error envelope, else null.
     */
    static String errorOf(String data) {
        try {
            JSONObject reply = new JSONObject(data);
            // optInt gives 0 for a missing code, so a reply without a code counts as success.
            // {code:5,message:"x"} gives "x". A reply that is not JSON is returned as the message
            // itself.
            return reply.optInt("code") != 0 ? reply.optString("message") : null;
        } catch (JSONException e) {
            return data;
        }
    }

    private static void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static String facebookUrl(JSONObject p, String idKey, String prefix) throws JSONException {
        String url = p.optString(JsParams.URL);
        // optString gives "" for an absent url, which selects the id path.
        return url.isEmpty() ? prefix + p.getString(idKey) : url;
    }

    private static File imageDir(Context context) {
        return new File(context.getFilesDir(), "bug_images");
    }

    private static File[] images(Context context) {
        File[] files = imageDir(context).listFiles();
        // listFiles returns null when the directory is missing, e.g. before the first pick, so
        // callers get an empty array instead.
        return files == null ? new File[0] : files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}

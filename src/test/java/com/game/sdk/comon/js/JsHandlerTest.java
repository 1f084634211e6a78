/*
 * Drives the JavaScript bridge's mobAppSDKexecute dispatch end to end. Each test first opens the
 * link dialog through page(). It then sends command names with JSON parameters to the handler that
 * dialog registered as "AppSDK". The effects are checked outside the bridge: started intents, the
 * clipboard, opened or closed dialogs, server requests and image files kept in the app's
 * bug_images folder. The image commands share that folder, so pick() fills it and the bug report
 * and delete tests read it back through kept(). Tests that need a signed-in user call login()
 * before page().
 */
package com.game.sdk.comon.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Base64;

import com.caldaza.R;
import com.caldaza.gui.dialog.BaseWebDialogFragment;
import com.caldaza.gui.dialog.CaldaZaDialogWebviewFragment;
import com.caldaza.gui.dialog.CaldaZaHaveBackButtonFragment;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.UserObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import vn.garbefen.tuyetthevolam.GameTestBase;

public class JsHandlerTest extends GameTestBase {
    /**
     * Fixed bytes written as the picked image; the bug report test expects exactly these bytes
     * back, Base64-encoded.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /**
     * The link and modal tests load this address and compare the WebView's last loaded URL with
     * it, so both sides must build it the same way.
     */
    private String pageUrl() {
        return activity.getString(R.string.web_url) + "page/1";
    }

    /** Opens the link dialog as a page does and returns the handler it registered. */
    private JsHandler page() {
        // This throwaway handler only opens the dialog. Each test's commands go through the
        // handler that the dialog's WebView registers, which this method returns.
        new JsHandler(activity).mobAppSDKexecute("mobOpenLink", "{\"url\":\"" + pageUrl() + "\"}");
        idle();
        // idle() runs first so that the dialog's fragment and WebView exist when they are looked
        // up by tag.
        return (JsHandler) web(CaldaZaDialogWebviewFragment.TAG).getJavascriptInterface("AppSDK");
    }

    private BaseWebDialogFragment dialog(String tag) {
        return (BaseWebDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private ShadowWebView web(String tag) {
        return shadowOf(dialog(tag).getWebView());
    }

    /** Picks IMAGE in the picker the page opened; returns the id the page was given. */
    private String pick(JsHandler js) throws IOException {
        js.mobAppSDKexecute("loadImageUpload", "{}");
        // The command must start a content picker for a result; taking that request lets the
        // result be answered against the same intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A real file is needed because the picked Uri is read for its bytes, which later come
        // back in the bug report.
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(IMAGE);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The id is the text between the first two single quotes of the last script run on the
        // WebView. For a script such as cb('abc'), the split gives ["cb(", "abc", ")"], and index
        // 1 is abc.
        return web(CaldaZaDialogWebviewFragment.TAG).getLastEvaluatedJavascript().split("'")[1];
    }

    private String[] kept() {
        // File.list returns null when the folder does not exist yet, and that counts here as no
        // kept images.
        String[] names = new File(activity.getFilesDir(), "bug_images").list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void intentCommandsCarryThePageValues() {
        JsHandler js = page();
        js.mobAppSDKexecute("mobSendEmail", "{\"email\":\"gm@game.vn\",\"subject\":\"Hi\",\"content\":\"Body\"}");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:gm@game.vn", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Of the two times, only the end time is checked; it goes in as a JSON number and comes
        // out as a long extra.
        js.mobAppSDKexecute("calendar", "{\"title\":\"Raid\",\"start_time\":1000,\"end_time\":2000,\"location\":\"Hall\"}");
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Raid", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(2000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Hall", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The group page address is built from group_id alone, here 77.
        js.mobAppSDKexecute("openGroup", "{\"group_id\":\"77\"}");
        assertEquals("https://www.facebook.com/groups/77", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        page().mobAppSDKexecute("copyToClipboard", "{\"text\":\"CODE-42\"}");
        idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The first item of the primary clip holds the copied text.
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", latestToast());
    }

    @Test
    public void openLinkAndModalOpenTheirDialogsOnTheUrl() {
        JsHandler js = page();
        assertEquals(pageUrl(), web(CaldaZaDialogWebviewFragment.TAG).getLastLoadedUrl());
        // The modal opens a second dialog, tracked by its own tag, while the link dialog stays
        // open.
        js.mobAppSDKexecute("mobOpenModal", "{\"url\":\"" + pageUrl() + "?m=1\"}");
        idle();
        assertEquals(pageUrl() + "?m=1", web(CaldaZaHaveBackButtonFragment.TAG).getLastLoadedUrl());
        // Tapping Back removes the modal's fragment, so the lookup by its tag then gives null.
        tap(dialog(CaldaZaHaveBackButtonFragment.TAG).getView(), "Back");
        assertNull(dialog(CaldaZaHaveBackButtonFragment.TAG));
    }

    @Test
    public void bugReportUploadsTheFormWithThePickedImage() throws IOException {
        JsHandler js = page();
        pick(js);
        js.mobAppSDKexecute("mobGetIssue", "{\"title\":\"Crash\",\"content\":\"It froze\"}");
        // The upload finishes asynchronously, so the test polls for the success toast instead of
        // asserting at once.
        assertTrue(waitFor(() -> "Report sent".equals(latestToast())));
        Map<String, String> report = server.bugReports().get(0);
        assertEquals("Crash", report.get("title"));
        assertEquals("It froze", report.get("content"));
        // One picked image yields image_count 1 and a single image_0 field holding the Base64 of
        // IMAGE without line breaks.
        assertEquals("1", report.get("image_count"));
        assertEquals(Base64.encodeToString(IMAGE, Base64.NO_WRAP), report.get("image_0"));
        // A sent report leaves no kept images behind.
        assertEquals(0, kept().length);
    }

    @Test
    public void deleteAndClearRemoveKeptImages() throws IOException {
        JsHandler js = page();
        String first = pick(js);
        pick(js);
        // Deleting by the id from the first pick leaves the second file, and no kept file is named
        // by the deleted id.
        js.mobAppSDKexecute("deleteImageLocal", "{\"image_id\":\"" + first + "\"}");
        assertEquals(1, kept().length);
        assertFalse(Arrays.asList(kept()).contains(first));
        js.mobAppSDKexecute("deleteAllImageLocal", "{}");
        assertEquals(0, kept().length);
    }

    @Test
    public void inviteSendsTheGameRequestThenTellsTheServer() {
        login();
        // The friend ids reach the server joined by commas, in the order given.
        page().mobAppSDKexecute("mobChooseFriend", "{\"friend_ids\":[\"fb-7\",\"fb-8\"]}");
        assertTrue(waitFor(() -> "Invitations sent".equals(latestToast())));
        assertEquals("fb-7,fb-8", server.invites().get(0).get("friend_ids"));
    }

    @Test
    public void connectFacebookUpdatesTheUserAndReloadsTheDialog() {
        login();
        UserObj before = GameConfigs.getInstance().getUser();
        page().mobAppSDKexecute("actionConnectFb", "{}");
        assertTrue(waitFor(() -> "Facebook connected".equals(latestToast())));
        // Only the leading part of the access token, which carries the user's id, is checked; the
        // rest may vary.
        assertTrue(server.requests("api/account/connect-facebook").get(0).form.get("access_token")
                .startsWith("facebook:fb-1001:"));
        // The stored user is replaced by a new object rather than changed in place, and the link
        // dialog's WebView is reloaded exactly once.
        assertNotSame(before, GameConfigs.getInstance().getUser());
        assertEquals(1001, GameConfigs.getInstance().getUser().getId());
        assertEquals(1, web(CaldaZaDialogWebviewFragment.TAG).getReloadInvocations());
    }

    @Test
    public void unknownCommandsAndMissingParamsChangeNothing() {
        JsHandler js = page();
        // Each of these calls lacks something: an unknown name, an email command with no fields, a
        // modal with null params, and an invite with no friend ids and no login.
        js.mobAppSDKexecute("noSuchCommand", "{}");
        js.mobAppSDKexecute("mobSendEmail", "{}");
        js.mobAppSDKexecute("mobOpenModal", null);
        js.mobAppSDKexecute("mobChooseFriend", "{}");
        idle();
        // None of them may start an activity, open the modal or close the link dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog(CaldaZaHaveBackButtonFragment.TAG));
        assertTrue(dialog(CaldaZaDialogWebviewFragment.TAG).isVisible());
    }
}

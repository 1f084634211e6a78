/*
 * Tests of PostTask against the test server. A signed post gets decoded data and an unsigned one
 * gets the raw body; a refused signature surfaces both as the server's error and as a toast; an
 * unreachable port reaches onFailure; and a Facebook share passes the bitmap through. The post
 * helper runs one task with a single-field form and waits until either callback stores its result.
 */
package com.caldaza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.caldaza.R;
import com.dalmelor.DalmeLor;
import com.facebook.share.ShareApi;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.js.JsHandler;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import vn.garbefen.tuyetthevolam.GameTestBase;

public class PostTaskTest extends GameTestBase {

    /** Posts a small form and returns what the callback got: the data or the failure. */
    private Object post(String url, boolean signed) {
        final AtomicReference<Object> got = new AtomicReference<>();
        Map<String, String> form = new HashMap<>();
        form.put("content", "C");
        new PostTask(url, form, signed, new PostTask.Callback() {
            @Override
            public void onSuccess(String data) {
                got.set(data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                got.set(throwable);
            }
        }).execute();
        // Asserting waitFor's result makes the test fail when no callback fires, instead of
        // returning null.
        assertTrue(waitFor(() -> got.get() != null));
        return got.get();
    }

    private String api() {
        return activity.getString(R.string.api_url);
    }

    @Test
    public void signedCallGetsTheDecodedData() {
        login();
        assertEquals("{\"id\":1}", post(api() + "bug/report", true));
    }

    @Test
    public void unsignedCallGetsTheRawBody() {
        assertEquals("{\"content\":\"C\"}", post(api() + "echo", false));
    }

    @Test
    public void refusedSignatureComesBackAsTheServerErrorAndIsShown() {
        login();
        // A changed app key breaks the signature; the 403 reply comes through onSuccess, hence the
        // cast to String.
        GameConfigs.getInstance().setAppKey("other-key");
        assertTrue(((String) post(api() + "bug/report", true)).contains("\"code\":403"));
        new JsHandler(activity).mobAppSDKexecute("mobGetIssue", "{\"content\":\"C\"}");
        assertTrue(waitFor(() -> "Invalid signature".equals(latestToast())));
        // The bridge call shows the server's message and stores no report.
        assertTrue(server.bugReports().isEmpty());
    }

    @Test
    public void unreachableServerReachesOnFailure() throws IOException {
        int port;
        // Binding port 0 picks a free port, and closing it leaves nothing listening there.
        // replaceFirst then swaps the first ":digits/" in the URL, e.g. ":8080/" becomes
        // ":54321/".
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertTrue(post(api().replaceFirst(":\\d+/", ":" + port + "/") + "echo", false) instanceof IOException);
    }

    @Test
    public void shareSendsTheBitmapToFacebookAndTellsTheUser() {
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DalmeLor.shareToFaceBook(activity, shot);
        assertTrue(waitFor(() -> ShareApi.getLastShared() != null));
        // assertSame checks that the exact bitmap instance reaches the share call.
        assertSame(shot, ShareApi.getLastShared());
        assertEquals(activity.getString(R.string.share_success), latestToast());
    }
}

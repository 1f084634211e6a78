package com.game.sdk.comon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dalmelor.DalmeLor;
import com.game.sdk.comon.config.GameConfigs;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import galvitra.ads.android.sdk.component.util.Preference;
import vn.garbefen.tuyetthevolam.GameTestBase;
import vn.garbefen.tuyetthevolam.server.StandInServer.Req;

public class CoreTest extends GameTestBase {

    /** The Application's init and DalmeLor.onCreate fetch the SDK config and the ads inventory. */
    @Test
    public void startFetchesSdkConfigAndAdsInventory() {
        assertTrue(waitFor(() -> GameConfigs.getInstance().getSdkConfig() != null));
        assertTrue(GameConfigs.getInstance().getSdkConfig().getEx().isShowLogo());
        // saved through com.caldaza.utils.Preference, read back through galvitra's (as GameSdk does)
        assertTrue(waitFor(() -> Preference.getString(activity, "LIST_INVENTORY") != null));
        assertFalse(server.requests("ads/inventories").isEmpty());
    }

    /** A tracking call logs its event with its values to both analytics. */
    @Test
    public void trackingLogsEventWithValues() {
        DalmeLor.trackVipLevel(3, "role-1", "area-1", "Hero");
        String line = "vip_achieved {character_id=role-1, character_name=Hero, server_id=area-1, vip_level=3}";
        assertTrue(logged("FirebaseAnalytics", line));
        assertTrue(logged("AppsFlyer", "vip_achieved {vip_level=3, character_id=role-1, server_id=area-1, character_name=Hero}"));
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(msg)) return true;
        return false;
    }

    /** After setLocate the SDK's strings resolve in the new language. */
    @Test
    public void setLocateSwitchesStrings() {
        DalmeLor.setLocate(activity, "vi");
        try {
            tap(activity.getWindow().getDecorView(), "Messages");
            assertEquals("B\u1ea1n ch\u01b0a \u0111\u0103ng nh\u1eadp", latestToast());
        } finally {
            DalmeLor.setLocate(activity, "en");
        }
    }

    /** Back closes the SDK dialog on top (not the login form); focus turns immersive mode on. */
    @Test
    public void lifecycleIsForwarded() {
        DalmeLor.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && !find(latestDialog().getWindow().getDecorView(), EditText.class).isEmpty()));
        Dialog form = latestDialog();
        DalmeLor.onBackPressed();
        idle();
        assertTrue(form.isShowing());
        login();
        DalmeLor.dashboardNew();
        idle();
        Dialog dashboard = latestDialog();
        assertTrue(dashboard.isShowing());
        DalmeLor.onBackPressed();
        idle();
        assertFalse(dashboard.isShowing());
    }

    /** Logout clears the session but keeps the app key for the next login. */
    @Test
    public void logoutKeepsAppKey() {
        login();
        DalmeLor.logout();
        idle();
        assertEquals("onLogoutSucessful 1001", lastReceived());
        DalmeLor.login(activity);
        login();
        List<Req> logins = server.requests("api/auth/login");
        assertEquals(2, logins.size());
        assertEquals("tvl-app-key-47", logins.get(1).headers.get("caldaza-appkey"));
    }

    /** A header value that is unknown (no token before login) goes out as "", not dropped or "null". */
    @Test
    public void unknownHeaderValueIsEmpty() {
        assertTrue(waitFor(() -> !server.requests("api/sdk/config").isEmpty()));
        Req config = server.requests("api/sdk/config").get(0);
        assertEquals("", config.headers.get("caldaza-token"));
        assertEquals("tvl-app-key-47", config.headers.get("caldaza-appkey"));
    }
}

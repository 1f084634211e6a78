/*
 * Covers saving a character, refused saves, and in-game messages. A successful save must reach the
 * server, which records role and area per user id, and must also open the popup web dialog.
 * Messages fetched for the user are handed to the scrolling text overlay and must then appear
 * among the activity's on-screen texts.
 */
package com.game.sdk.ui.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caldaza.gui.dialog.CaldaZaDialogStartWebFragment;
import com.dalmelor.DalmeLor;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.MessInGameObj;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import vn.garbefen.tuyetthevolam.GameTestBase;
import vn.garbefen.tuyetthevolam.R;

public class CharacterTest extends GameTestBase {

    @Test
    public void savedCharacterIsKeptAndThePopupLinkOpens() {
        login();
        // A one-element array, so the anonymous listener can set it.
        final boolean[] saved = {false};
        GameSdk.getInstance().saveCharactor(activity, "role-7", "area-2", new ISaveCharactorListener() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }
        });
        // The popup's WebView comes after the fragment, so both are waited for before its loaded
        // URL is read.
        assertTrue(waitFor(() -> saved[0] && popup() != null && popup().getWebView() != null));
        // The server keeps each save as a pair: role id, then area id.
        assertArrayEquals(new String[] {"role-7", "area-2"}, server.characters(1001).get(0));
        assertEquals(activity.getString(R.string.web_url) + "popup", shadowOf(popup().getWebView()).getLastLoadedUrl());
    }

    private CaldaZaDialogStartWebFragment popup() {
        return (CaldaZaDialogStartWebFragment) activity.getFragmentManager()
                .findFragmentByTag(CaldaZaDialogStartWebFragment.TAG);
    }

    @Test
    public void savingIsRefusedWhenLoggedOutOrByTheServer() {
        // While signed out, the save is stopped before any game request is sent.
        DalmeLor.saveCharactor(activity, "role-1", "area-1");
        idle();
        assertEquals(activity.getString(R.string.lbl_not_login), latestToast());
        assertTrue(server.requests("api/game").isEmpty());
        login();
        // An empty area id is refused with a toast, and nothing is stored for the user.
        DalmeLor.saveCharactor(activity, "role-1", "");
        assertTrue(waitFor(() -> "Character is invalid".equals(latestToast())));
        assertTrue(server.characters(1001).isEmpty());
    }

    @Test
    public void messagesArriveAndScrollOverTheGame() {
        login();
        final List<MessInGameObj> got = new ArrayList<>();
        // The callback may run later, so the test polls until both messages have arrived.
        GameSdk.getInstance().getMessInGame(activity, messages -> got.addAll(messages));
        assertTrue(waitFor(() -> got.size() == 2));
        assertEquals("Welcome back, Player One! Double gems this weekend.", got.get(0).getContent());
        assertEquals("Server maintenance tonight at 02:00.", got.get(1).getContent());
        GameSdk.getInstance().showTextScroll(new ArrayList<>(got));
        idle();
        // The texts are joined with bars so the assertion message lists every on-screen text if
        // the check fails.
        String screen = String.join("|", texts(activity.getWindow().getDecorView()));
        assertTrue(screen, screen.contains(got.get(0).getContent()) && screen.contains(got.get(1).getContent()));
    }
}

/*
 * Exercises the ads library as the game uses it. Most tests call AdsGalviTra.showAds with an
 * inventory list and an event code. assertShown() then checks that the expected texts appear, in
 * the activity or a showing dialog, and that the server counted exactly one view for that
 * inventory id. Other tests build a RequestAdsFun through request(), which keeps the answered Data
 * in the requested field for later showAds calls. Timed behaviour is driven by advancing the main
 * looper clock. The last tests check the text and unit helpers and Data's Parcel round trip.
 */
package galvitra.ads.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.graphics.Typeface;
import android.view.View;
import android.widget.VideoView;

import com.dalmelor.DalmeLor;
import com.game.ads.AdsGalviTra;
import com.game.sdk.comon.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.factory.AttachViewService;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import galvitra.ads.android.sdk.component.factory.bottomsheet.BottomSheetAds;
import galvitra.ads.android.sdk.component.factory.popupfactory.BasePopUp;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.util.AdsUtils;
import galvitra.ads.android.sdk.component.util.Preference;
import galvitra.ads.android.sdk.component.view.PaddingBackgroundColorSpan;
import vn.garbefen.tuyetthevolam.GameTestBase;
import vn.garbefen.tuyetthevolam.server.StandInServer;

public class AdsTest extends GameTestBase {

    @Test
    public void onCreateSavesTheServersInventoryList() {
        // The inventory list is fetched at start and saved under LIST_INVENTORY; the test waits
        // for it.
        assertTrue(waitFor(() -> Preference.getString(activity, "LIST_INVENTORY") != null));
        String saved = Preference.getString(activity, "LIST_INVENTORY");
        // The saved list keeps the level_up entry with its comma-separated levels 5, 10 and 15.
        assertTrue(saved, saved.contains("{\"id\":2,\"code\":\"level_up\",\"conditions\":[{\"type\":\"level_up\",\"value\":\"5,10,15\"}]}"));
        StandInServer.Req req = server.requests("/ads/inventories").get(0);
        // The inventory request identifies the app through the package-name and app-id headers.
        assertEquals(activity.getPackageName(), req.headers.get("package-name"));
        assertEquals("YOUR_SDK_APP_KEY", req.headers.get("app-id"));
    }

    @Test
    public void savedCharacterShowsTheSaveCharacterAd() {
        login();
        // Waits for the greeting toast to end and for the inventory list to be saved before
        // tapping.
        assertTrue(waitFor(() -> !ToastUtils.isShowHello(activity) && Preference.getString(activity, "LIST_INVENTORY") != null));
        tap(activity.getWindow().getDecorView(), "Save character");
        // The title is followed by two tabs and the Ad badge, the layout setTexSpanBoder builds.
        assertShown(1, "save_character offer\t\tAd");
        StandInServer.Req req = server.requests("/ads/request").get(0);
        assertEquals("save_character", req.query.get("inventory_code"));
        assertEquals("1001", req.headers.get("user-id"));
        // The ad request carries the inventory code as a query value, and the user id and an empty
        // vip flag as headers.
        assertEquals("", req.headers.get("isvip"));
    }

    @Test
    public void listedLevelShowsTheLevelUpAdAndAnUnlistedOneNothing() {
        assertTrue(waitFor(() -> Preference.getString(activity, "LIST_INVENTORY") != null));
        // Level 7 is not in the list 5,10,15, so only level 10 leads to an ad, which is why there
        // is exactly one request.
        DalmeLor.trackReachALevel(activity, 7, "s1", "c1", "Hero");
        DalmeLor.trackReachALevel(activity, 10, "s1", "c1", "Hero");
        assertShown(2, "level_up offer", "Play now");
        assertEquals(1, server.requests("/ads/request").size());
    }

    @Test
    public void popupShowsTheCallToAction() {
        show(11, "popup");
        assertShown(11, "popup offer", "Tap to see the popup deal", "Play now");
    }

    @Test
    public void inlineWhiteShowsABannerWithTheAdBadge() {
        show(12, "inline-white");
        // Inline templates put the Ad badge after the title, as the save-character ad does.
        assertShown(12, "inline-white offer\t\tAd", "Tap to see the inline-white deal");
    }

    @Test
    public void inlineBlurShowsABannerWithTheAdBadge() {
        show(13, "inline-blur");
        assertShown(13, "inline-blur offer\t\tAd", "Tap to see the inline-blur deal");
    }

    @Test
    public void videosPlayTheAdsVideo() {
        show(14, "videos");
        assertShown(14, "videos offer", "Play now");
        VideoView video = find(dialog("videos offer"), VideoView.class).get(0);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video template plays the ad data's video URI in a visible VideoView.
        assertEquals("http://127.0.0.1:18080/video/sample.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void longImagesShowTheBottomSheet() {
        show(15, "long-images");
        assertShown(15, "long-images offer", "Gems, heroes and more in the long-images pack.", "Later", "Play now");
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(dialog("long-images offer").findViewById(R.id.bottom_sheet_ads));
        // The long-images sheet starts collapsed, peeking at the _297sdp dimension truncated to
        // whole pixels.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals((int) activity.getResources().getDimension(R.dimen._297sdp), sheet.getPeekHeight());
    }

    @Test
    public void sheetCountdownEndsWithItsViewWhenTheScreenTurns() {
        // A countdown_off of 5 with no close button; here the data is built by hand rather than
        // requested.
        String json = "{\"templateType\":\"long-images\",\"countdown_off\":{\"value\":5,\"do_show_close\":false}}";
        BasePopUp sheet = new BottomSheetAds().with(activity);
        sheet.update(new Gson().fromJson(json, Data.class), null);
        sheet.showFunAds();
        idle();
        // Recreating the activity destroys the sheet's views while its countdown still runs.
        // Nothing else is asserted, so advancing six seconds, past the 5-second countdown, must
        // simply pass without an exception.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void popupDropdownDropsDownOverTheGame() {
        show(16, "popup-dropdown");
        assertShown(16, "popup-dropdown offer", "Tap to see the popup-dropdown deal");
    }

    @Test
    public void popupDropdownTextShowsTheLongTitle() {
        show(17, "popup-dropdown-text");
        assertShown(17, "The big popup-dropdown-text offer");
    }

    @Test
    public void countdownAnnouncesTheAdThenShowsIt() {
        show(18, "countdown");
        // During the 3-second countdown the announcement shows and no view is counted yet.
        assertTrue(waitFor(() -> screen().contains(" 3s")));
        assertEquals(0, server.adViews(18));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShown(18, "countdown offer");
        // After the clock moves 3 seconds, the ad is shown once and the countdown text is gone.
        assertFalse(screen().contains(" 1s"));
    }

    @Test
    public void secondCountdownWhileOneRunsShowsOneAd() {
        RequestAdsFun request = request(18, "countdown");
        // A second countdown started while the first runs must not lead to a second ad, since
        // assertShown requires exactly one view.
        request.showAdsAfterCountdown(3);
        request.showAdsAfterCountdown(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShown(18, "countdown offer");
    }

    @Test
    public void dropdownShowsAgainOnceTheFirstHasGone() {
        RequestAdsFun request = request(16, "popup-dropdown");
        AttachViewService service = new AttachViewService() {
            @Override
            public void adShowing() {
            }

            @Override
            public void closeAds() {
            }
        };
        // The service callbacks are left empty because only the screen and the server counts are
        // checked.
        request.showAds(requested, service, "popup-dropdown", 16);
        assertShown(16, "popup-dropdown offer");
        // After 7 seconds the dropdown must have left the screen; showing it again then counts a
        // second view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(screen().contains("popup-dropdown offer"));
        request.showAds(requested, service, "popup-dropdown", 16);
        assertTrue(waitFor(() -> server.adViews(16) == 2 && screen().contains("popup-dropdown offer")));
    }

    @Test
    public void periodAdStopsAtDestroyAndStartsAgainAfter() {
        // A period inventory with value 1; one minute of clock time is enough for one view.
        String period = "[{\"id\":4,\"code\":\"period\",\"conditions\":[{\"type\":\"period\",\"value\":\"1\"}]}]";
        AdsGalviTra.getInstance().showAds(activity, period, "period", "", "", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertShown(4, "period offer\t\tAd");
        AdsGalviTra.getInstance().showAds(activity, period, "period", "", "", "", "", "", "");
        // The period is stopped here, so starting again after the next minute must bring the count
        // to exactly two.
        AdsGalviTra.getInstance().onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AdsGalviTra.getInstance().showAds(activity, period, "period", "", "", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(waitFor(() -> server.adViews(4) == 2));
        // Stops the period again so it does not keep running after this test.
        AdsGalviTra.getInstance().onDestroy();
    }

    @Test
    public void clickOpensCta0Link() {
        show(11, "popup");
        assertShown(11, "Play now");
        // Tapping the call to action opens the cta0 link with a view intent.
        tap(dialog("Play now"), "Play now");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18080/web/page/9", opened.getDataString());
    }

    @Test
    public void refusedRequestReachesIsLoadAdsError() {
        // Inventory 99 with code nope is refused, and the library logs isLoadAdsError under the
        // AdsGalviTra tag.
        show(99, "nope");
        assertTrue(waitFor(() -> logged("AdsGalviTra", "isLoadAdsError")));
    }

    @Test
    public void unsupportedTemplateShowsNothing() {
        show(19, "native-x");
        // The request itself succeeds and is logged, but the native-x template is not drawn and no
        // view is counted.
        assertTrue(waitFor(() -> logged("TAG", "reQuestAdsSuccess")));
        idle();
        assertFalse(screen().toString().contains("native-x"));
        assertEquals(0, server.adViews(19));
    }

    @Test
    public void badgeSpanAndTruncatingConversions() {
        // Both texts are trimmed and joined by two tabs, giving "Title\t\tAd". The badge span
        // starts at index 7, after the five letters and two tabs.
        SpannableStringBuilder text = AdsUtils.setTexSpanBoder(" Title ", " Ad ", 20, Typeface.DEFAULT, 4, 6, 0, 8);
        assertEquals("Title\t\tAd", text.toString());
        PaddingBackgroundColorSpan[] spans = text.getSpans(0, text.length(), PaddingBackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(7, text.getSpanStart(spans[0]));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Conversions truncate: 3 dp at density 1.5 is 4.5, which gives 4.
        metrics.density = 1.5f;
        assertEquals(4, AdsUtils.dpToPx(3, activity));
        metrics.density = 2f;
        metrics.scaledDensity = 2.6f;
        // 10 dp at density 2 over scaled density 2.6 is about 7.69, and 3 sp times 2.6 is 7.8;
        // both give 7.
        assertEquals(7, AdsUtils.dpToSp(10, activity));
        assertEquals(7, AdsUtils.spToPx(3, activity));
    }

    @Test
    public void dataParcelKeepsEveryFieldThePopupsRead() {
        String json = "{\"templateType\":\"long-images\",\"metaData\":{\"short_title\":{\"data\":\"T\"},"
                + "\"short_description\":{\"data\":\"D\"},\"long_title\":{\"data\":\"LT\"},\"long_description\":{\"data\":\"LD\"},"
                + "\"logo_image\":{\"data\":\"l.png\"},\"image_banner\":{\"data\":\"b.png\"},\"image\":{\"data\":\"i.png\"},"
                + "\"video\":{\"data\":\"v.mp4\"},\"cta0\":{\"link\":\"http://a\",\"label\":\"Go\"},\"cta1\":{\"link\":\"http://b\",\"label\":\"No\"}},"
                + "\"countdown\":{\"value\":3},\"countdown_off\":{\"value\":5,\"do_show_close\":true},\"dimension\":\"320x480\",\"raa_id\":105}";
        // The parsed Data is written to a parcel, rewound and read back through CREATOR. The
        // copy's JSON must equal the input string, so the input's keys follow the order Gson
        // writes them in.
        Parcel parcel = Parcel.obtain();
        new Gson().fromJson(json, Data.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(json, new Gson().toJson(Data.CREATOR.createFromParcel(parcel)).replace("\"htmlData\":null,", ""));
        Parcel bare = Parcel.obtain();
        new Gson().fromJson("{\"templateType\":\"videos\"}", Data.class).writeToParcel(bare, 0);
        bare.setDataPosition(0);
        // Without raa_id, the copy reads back null rather than 0.
        assertNull(Data.CREATOR.createFromParcel(bare).getRaaId());
    }

    /**
     * Set by the listener in request(); null until that request is answered.
     */
    private Data requested;

    /** A library request of its own, answered: the data is in requested. */
    private RequestAdsFun request(int id, String code) {
        // Only reQuestAdsSuccess acts, storing the data; the other callbacks are ignored.
        RequestAdsFun request = new RequestAdsFun.RequestAdsBuilder().adsId(id).adsCode(code).of(activity)
                .addListener(new AdsFunListener() {
                    @Override
                    public void reQuestAdsSuccess(Data data, int valueTime) {
                        requested = data;
                    }

                    @Override
                    public void requestAdsNativeSuccess(Data data) {
                    }

                    @Override
                    public void isShowAds(boolean isShow) {
                    }

                    @Override
                    public void isCloseAds(boolean isCloseAds) {
                    }

                    @Override
                    public void isLoadAdsError() {
                    }
                }).build();
        request.requestAds();
        assertTrue(waitFor(() -> requested != null));
        return request;
    }

    private void show(int id, String code) {
        // A one-entry inventory with a save_character condition, triggered by that same code, so
        // each call requests the ad with the given id and code.
        AdsGalviTra.getInstance().showAds(activity, "[{\"id\":" + id + ",\"code\":\"" + code
                + "\",\"conditions\":[{\"type\":\"save_character\",\"value\":\"true\"}]}]", "save_character", "", "", "", "", "", "");
    }

    /** The ad's texts on screen and one view of the inventory tracked by the server. */
    private void assertShown(int inventoryId, String... expected) {
        // The wait's result is ignored so that the asserts below fail with the screen texts as
        // their message.
        waitFor(() -> server.adViews(inventoryId) == 1 && screen().containsAll(Arrays.asList(expected)));
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList(expected)));
        assertEquals(1, server.adViews(inventoryId));
    }

    private List<String> screen() {
        List<String> out = texts(activity.getWindow().getDecorView());
        // Adds the texts of every dialog still showing, since ads can appear in dialogs rather
        // than in the activity window.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    private View dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first showing dialog that contains the text.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d.getWindow().getDecorView();
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The log message must match exactly.
            if (message.equals(item.msg)) return true;
        }
        return false;
    }
}

/*
 * UI tests of the SDK dashboard dialog. The open helper logs in, calls DalmeLor.dashboardNew and
 * waits until the dialog has four menu rows and a current web page. The other helpers read row
 * titles and tab labels, tap rows with synthetic touches, and find the page matching the pager's
 * position. The tests cover menu order and selection, pages that load only when chosen, a push
 * badge, the float button, and the wide layout in landscape and on tablets.
 */
package com.caldaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldaza.R;
import com.caldaza.gui.dialog.CaldaZaDashboardNewDialog;
import com.caldaza.utils.NotificationUtils;
import com.dalmelor.DalmeLor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.garbefen.tuyetthevolam.FCMMessagingService;
import vn.garbefen.tuyetthevolam.GameTestBase;

public class DashboardTest extends GameTestBase {

    private DialogFragment dashboard() {
        // Null until the dialog is added, and null again once it is dismissed.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(CaldaZaDashboardNewDialog.TAG);
    }

    private View open() {
        login();
        DalmeLor.dashboardNew();
        // Until all three hold, the helpers below would meet an empty menu or no page.
        assertTrue(waitFor(() -> dashboard() != null && menuTitles().size() == 4 && currentWeb() != null));
        return dashboard().getView();
    }

    private List<String> menuTitles() {
        List<String> out = new ArrayList<>();
        RecyclerView menu = dashboard().getView().findViewById(R.id.recycleview_menu);
        // A row's title is its first text; only rows laid out as RecyclerView children are seen.
        for (int i = 0; i < menu.getChildCount(); i++) out.add(texts(menu.getChildAt(i)).get(0));
        return out;
    }

    private View menuRow(String title) {
        RecyclerView menu = dashboard().getView().findViewById(R.id.recycleview_menu);
        // An unknown title gives index -1, and getChildAt then returns null.
        return menu.getChildAt(menuTitles().indexOf(title));
    }

    private void tapMenu(String title) {
        View row = menuRow(title);
        // Row centre in the parent's coordinates, since getLeft and getTop are relative to the
        // parent, so the touch goes to the RecyclerView and hits that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private List<String> tabs() {
        List<String> out = new ArrayList<>();
        for (String t : texts(dashboard().getView().findViewById(R.id.dashboard_tabs))) out.add(t.trim());
        return out;
    }

    private WebView currentWeb() {
        ViewPager pager = dashboard().getView().findViewById(R.id.dashboard_pager);
        if (pager == null) return null;
        for (WebView w : find(pager, WebView.class)) {
            // Pages are tagged with their position as text, so current item 1 matches tag "1".
            if (String.valueOf(pager.getCurrentItem()).equals(w.getTag())) return w;
        }
        return null;
    }

    private String page(String id) {
        return activity.getString(R.string.web_url) + "page/" + id;
    }

    @Test
    public void dashboardShowsServerMenuAndLoadsItsPages() {
        View root = open();
        // The default layout has no layout_main_dashboard; the wide layouts do.
        assertNull(root.findViewById(R.id.layout_main_dashboard));
        assertEquals(Arrays.asList("Support", "Gift code", "Community", "News"), menuTitles());
        assertTrue(menuRow("Support").isSelected() && !menuRow("Gift code").isSelected());
        assertEquals(Arrays.asList("Report a bug"), tabs());
        // Support is selected first, and its page, id 7, loads on open.
        assertEquals(page("7"), shadowOf(currentWeb()).getLastLoadedUrl());

        tapMenu("News");
        assertTrue(waitFor(() -> currentWeb() != null && page("3").equals(shadowOf(currentWeb()).getLastLoadedUrl())));
        assertEquals(Arrays.asList("Events", "Notices"), tabs());
        assertTrue(menuRow("News").isSelected());
        assertFalse(menuRow("Support").isSelected());

        // the other tab's page loads only when its tab is chosen
        ViewPager pager = root.findViewById(R.id.dashboard_pager);
        // Position 0 is the Events page; its WebView already exists but has no URL yet.
        assertNull(shadowOf((WebView) pager.findViewWithTag("0")).getLastLoadedUrl());
        tap(root.findViewById(R.id.dashboard_tabs), "Events");
        assertTrue(waitFor(() -> page("2").equals(shadowOf(currentWeb()).getLastLoadedUrl())));
    }

    @Test
    public void pushBadgeMarksMenuUntilOpened() {
        open();
        // A push with id 5 badges Gift code alone; opening that menu clears the badge and
        // notification 5.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "5");
        Robolectric.buildService(FCMMessagingService.class, push).create().startCommand(0, 1);
        assertTrue(waitFor(() -> menuRow("Gift code").findViewById(R.id.dashboard_menu_badge).isShown()));
        assertFalse(menuRow("News").findViewById(R.id.dashboard_menu_badge).isShown());

        tapMenu("Gift code");
        assertTrue(waitFor(() -> !menuRow("Gift code").findViewById(R.id.dashboard_menu_badge).isShown()));
        assertFalse(NotificationUtils.hasNtf(activity, 5));
    }

    @Test
    public void floatButtonOpensDashboardAndCloseBringsItBack() {
        login();
        assertTrue(waitFor(() -> activity.findViewById(R.id.caldaza_float_button) != null));
        // The float button is hidden while the dashboard shows, returns on close, and is gone
        // after logout.
        activity.findViewById(R.id.caldaza_float_button).performClick();
        assertTrue(waitFor(() -> dashboard() != null && dashboard().getDialog().isShowing()));
        assertNull(activity.findViewById(R.id.caldaza_float_button));

        dashboard().getView().findViewById(R.id.btn_close).performClick();
        assertTrue(waitFor(() -> dashboard() == null));
        assertNotNull(activity.findViewById(R.id.caldaza_float_button));

        DalmeLor.logout();
        idle();
        assertNull(activity.findViewById(R.id.caldaza_float_button));
    }

    private void assertWideLayout() {
        View root = open();
        assertNotNull(root.findViewById(R.id.layout_main_dashboard));
        assertEquals(Arrays.asList("Support", "Gift code", "Community", "News"), menuTitles());
        ViewGroup row = (ViewGroup) menuRow("News");
        // The second child starts at or to the right of the first child's right edge, so the row's
        // parts sit side by side.
        assertTrue(row.getChildAt(1).getLeft() >= row.getChildAt(0).getRight());
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeOpensWideLayout() {
        assertWideLayout();
    }

    @Test
    @Config(qualifiers = "+sw600dp")
    public void tabletOpensWideLayout() {
        assertWideLayout();
    }
}

/*
 * Keeps the adapter, the selected page, tab visibility and page listeners in fields, so calls made
 * before or between view creations take effect when onCreateView builds the layout. Selection
 * stays in step both ways: swiping fires onPageSelected, which marks the matching tab, and tapping
 * a tab moves the pager, which fires the same listener. The tab strip is rebuilt from the
 * adapter's titles each time an adapter is bound or notifiTabsChanged is called.
 */
package com.caldaza.gui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldaza.R;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's content: a tab strip over a ViewPager of web pages. */
public class CaldaZaPagerFragment extends Fragment {
    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout tabStrip;
    private FragmentPagerAdapter adapter;
    private int currentItem;
    private boolean tabsShown = true;
    private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

    public CaldaZaPagerFragment() {
    }

    public CaldaZaPagerFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the constructor gave no activity, the host activity is taken here; it is then used
        // for the tab views and animations.
        if (activity == null) activity = getActivity();
        View view = inflater.inflate(R.layout.dashboard_pager, container, false);
        tabStrip = view.findViewById(R.id.dashboard_tabs);
        tabStrip.setVisibility(tabsShown ? View.VISIBLE : View.GONE);
        viewPager = view.findViewById(R.id.dashboard_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Listeners added before the view existed are stored and attached now, and a recreated
        // view gets them again, because addOnPageChangeListener keeps every listener in the list.
        for (ViewPager.OnPageChangeListener listener : pageListeners) {
            viewPager.addOnPageChangeListener(listener);
        }
        if (adapter != null) bindAdapter();
        return view;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
        if (viewPager != null) viewPager.addOnPageChangeListener(listener);
    }

    public void setWebEventListener(CaldaZaWebFragment.EventListener listener) {
    }

    public void setAdapter(FragmentPagerAdapter adapter, int currentItem) {
        this.adapter = adapter;
        this.currentItem = currentItem;
        if (viewPager != null) bindAdapter();
    }

    private void bindAdapter() {
        viewPager.setAdapter(adapter);
        // Jumps straight to the stored page without a scroll animation, then rebuilds the tabs to
        // match the new adapter.
        viewPager.setCurrentItem(currentItem, false);
        notifiTabsChanged();
    }

    /** Rebuilds the tab strip from the adapter's page titles. */
    public void notifiTabsChanged() {
        if (tabStrip == null || adapter == null) return;
        tabStrip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(activity);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(ContextCompat.getColor(activity, R.color.dashboard_text));
            tab.setBackgroundResource(R.drawable.dashboard_item_bg);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share; with 4 pages each tab
            // takes a quarter of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's actual current page, since the rebuilt tabs all start unselected.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    public int countTabs() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void showTabs(boolean animate) {
        // The flag is stored even without a view, so onCreateView applies it later; returning when
        // the strip is already visible avoids replaying the fade.
        tabsShown = true;
        if (tabStrip == null || tabStrip.getVisibility() == View.VISIBLE) return;
        tabStrip.setVisibility(View.VISIBLE);
        if (animate) tabStrip.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    public void hideTabs(boolean animate) {
        tabsShown = false;
        if (tabStrip == null || tabStrip.getVisibility() == View.GONE) return;
        if (animate) tabStrip.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        tabStrip.setVisibility(View.GONE);
    }
}

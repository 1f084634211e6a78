/*
 * Shows a full-screen dashboard dialog whose side menu is built from the SDK config's menu list,
 * ordered by priority, and whose content area is a child pager fragment with one web page per
 * submenu of the chosen menu item. Picking a menu item rebuilds the pager adapter with new web
 * fragments, loading the highest-priority tab at once and the others when their page is selected.
 * The field currentPage is shared by the adapter, the page-change listener and the web callbacks.
 * Notification badges pair NotificationUtils ids 2 to 7 with menu ids 1, 4 and 6, and local
 * broadcasts received while resumed update them.
 */
package com.caldaza.gui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldaza.CaldaZaHelper;
import com.caldaza.R;
import com.caldaza.gui.CaldaZaPagerFragment;
import com.caldaza.gui.CaldaZaWebFragment;
import com.caldaza.gui.view.adapter.DashboardMenuAdapter;
import com.caldaza.listener.RecyclerItemClickListener;
import com.caldaza.model.ItemMenuDashboard;
import com.caldaza.utils.NotificationUtils;
import com.caldaza.utils.Preference;
import com.caldaza.utils.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreateView needs initViewLayout, initFragment and setUpListener in that order: the pager
 * fragment is added into a view found by the first, and the menu list built by the last decides
 * which item loads at once.
 */
public class CaldaZaDashboardNewDialog extends DialogFragment {
    public static final String TAG = "CaldaZaDashboardNewDialog";
    private Activity activity;
    private DashboardMenuAdapter menuAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private CaldaZaPagerFragment fragContent;
    private LinearLayout layoutMainDashboard;
    private MobPagerAdapter adapter;
    private TextView txtTitle;
    private ImageView btnClose;
    private RecyclerView mRecycleView;
    private boolean isLandscape;
    private boolean isTabletSize;
    public static String KEY_ID = "parent_id";
    public static String KEY_DATA = "data";
    public static String KEY_ICON = "icon";
    private View rootView;
    private View layoutTmp;
    /**
     * Menu items in display order, highest priority first; replaced in setUpListener and indexed
     * by the adapter position in the item click handler, so it must stay the same list the adapter
     * shows.
     */
    private List<ItemMenuDashboard> listItemMenuDashboard = new ArrayList<>();
    /**
     * The item marked clicked while the list is built; onCreateView loads it, and it stays null
     * when the config has no menu, so nothing loads.
     */
    ItemMenuDashboard selectedItem;
    private View layoutChildContent;
    private String data;
    /**
     * Tag under which the pager fragment is added to the child fragment manager.
     */
    private final String TAG_FRAGMENT = "fragment_webview";
    private ProgressBar circleProgressBar;
    /**
     * Extra key that, when present in a local broadcast on the shared action, makes the receiver
     * hide the progress bar.
     */
    public static final String CLOSE_PROGRESS_BAR = "close_progress_bar";
    /**
     * Static, so shared by every instance: set true when the dialog opens or menu item 1 is
     * loaded, and false when items 4, 6 or 8 are loaded or the close button is used.
     */
    public static boolean isDashBoard = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs after every kind of dismissal, including the close button, outside taps and the back
     * key handled below, so the listener hears about each one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (eventListener != null) eventListener.onDismissDashboard();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because preferences, notifications, the broadcast manager and the menu
        // builder all use it as their context.
        activity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent, title-less theme is set here, before the dialog itself is created later
        // in the fragment's lifecycle.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A boolean resource picks the tablet layout; together with isLandscape it decides whether
        // layoutMainDashboard is looked up and wired.
        isTabletSize = getResources().getBoolean(R.bool.isTablet);
        if (isTabletSize) {
            rootView = inflater.inflate(R.layout.dialog_dashboard_new_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_dashboard_new, container, false);
        }
        try {
            // If the orientation lookup throws, isLandscape keeps its earlier value, which is
            // false on a first run.
            int currentOrientation = DeviceUtils.getScreenOrientation(rootView.getContext());
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The no-title feature must be requested before the dialog's content is set, which the
        // fragment does after this method returns rootView.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DashBoardDialogAnimation;
        isDashBoard = true;
        // Views first, then the pager fragment that needs layoutChildContent, then the menu list
        // that picks selectedItem.
        initViewLayout();
        initFragment();
        setUpListener();
        // An empty menu config leaves selectedItem null, so no submenu is loaded.
        if (selectedItem != null) {
            loadItemData(selectedItem);
        }
        return rootView;
    }

    /**
     * Builds menu items by insertion, walking the server list from its end. Example with server
     * priorities A=1, B=3, C=2: C goes in alone and is selected; B outranks C, moves to the front
     * and takes the selection; A lands after C, giving B, C, A with B selected. Equal priorities
     * keep the earlier-placed item first, so ties come out in reverse server order.
     */
    private List<ItemMenuDashboard> getDataItemDashboard(ArrayList<SdkConfigObj.Menu> menu) {
        List<ItemMenuDashboard> items = new ArrayList<>();
        for (int i = menu.size() - 1; i >= 0; i--) {
            ItemMenuDashboard item = setDataToItemMenuDashboard(menu.get(i));
            if (items.size() != 0) {
                for (int j = items.size() - 1; j >= 0; j--) {
                    // Highest priority first, and the first item is the selected one. From the
                    // end, the item goes after the first one it does not outrank, else to the front.
                    boolean insertHere = items.get(j).getPriority() >= item.getPriority();
                    // The front branch acts only when no existing item matched; j reaches 0 last,
                    // so the loop ends there without a break.
                    boolean isFirst = j == 0;
                    if (insertHere) {
                        items.add(j + 1, item);
                        break;
                    } else if (isFirst) {
                        items.get(j).setClick(false);
                        item.setClick(true);
                        selectedItem = item;
                        items.add(0, item);
                    }
                }
            } else {
                // The first item placed is selected until a higher-priority one displaces it.
                item.setClick(true);
                selectedItem = item;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Copies one server menu into a menu item; openType is always 0 here, which the click handler
     * requires before it loads an item.
     */
    private ItemMenuDashboard setDataToItemMenuDashboard(SdkConfigObj.Menu menu) {
        ItemMenuDashboard item = new ItemMenuDashboard();
        int idItem = menu.getId();
        item.setId_menu(idItem);
        item.setTitle_menu(menu.getTitle());
        item.setSubId_menu(menu.getSubMenu());
        item.setUrlIcon(menu.getIcon());
        item.setUrlIconActive(menu.getIconActive());
        item.setPriority(menu.getPriority());
        item.setOpenType(0);
        //handle ntf
        if ((NotificationUtils.hasNtf(activity, 2) || NotificationUtils.hasNtf(activity, 3)) && (idItem == 1)) {
            item.setHasNtf(true);
        }
        if ((NotificationUtils.hasNtf(activity, 5) || NotificationUtils.hasNtf(activity, 4)) && (idItem == 4)) {
            item.setHasNtf(true);
        }
        if ((NotificationUtils.hasNtf(activity, 7) || NotificationUtils.hasNtf(activity, 6)) && (idItem == 6)) {
            item.setHasNtf(true);
        }
        return item;
    }


    /**
     * Adds the pager fragment into layoutChildContent, then reads the data argument; if adding the
     * fragment fails, the argument is not read.
     */
    private void initFragment() {
        try {
            fragContent = new CaldaZaPagerFragment(activity);
            // Page changes and web events from the pager go to the listeners defined further down,
            // which share currentPage with loadUrls.
            fragContent.addOnPageChangeListener(mOnPageChangeListener);
            fragContent.setWebEventListener(mWebEventListener);
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().add(layoutChildContent.getId(), fragContent, TAG_FRAGMENT).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // With no arguments bundle, getArguments() returns null and this call throws; the
            // catch then hands position 0 to performOnItemClick.
            data = getArguments().getString(KEY_DATA);
        } catch (Exception e) {
            try {
                performOnItemClick(0);
            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                performOnItemClick(0);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * layoutMainDashboard is looked up only for the tablet or landscape layouts, which matches the
     * guard before its click listener is set.
     */
    public void initViewLayout() {
        try {
            if (isTabletSize || isLandscape) {
                layoutMainDashboard = rootView.findViewById(R.id.layout_main_dashboard);
            }
            layoutTmp = rootView.findViewById(R.id.layout_tmp);
            layoutChildContent = rootView.findViewById(R.id.layout_child_content);
            txtTitle = rootView.findViewById(R.id.title_item);
            btnClose = rootView.findViewById(R.id.btn_close);
            mRecycleView = rootView.findViewById(R.id.recycleview_menu);
            // LinearLayoutManager defaults to a vertical list.
            layoutManager = new LinearLayoutManager(activity);
            mRecycleView.setLayoutManager(layoutManager);
            circleProgressBar = rootView.findViewById(R.id.circle_progress_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu, wires each close path, the back key and item taps, and finally records in
     * preferences that the dashboard is showing.
     */
    private void setUpListener() {
        try {
            //------------- Dashboard Menu Adapter ---------------
            ArrayList<SdkConfigObj.Menu> listMenuServer = new ArrayList<>();
            // A missing config or menu yields an empty list rather than a failure.
            if (GameConfigs.getInstance().getSdkConfig() != null && GameConfigs.getInstance().getSdkConfig().getMenu() != null) {
                listMenuServer.addAll(GameConfigs.getInstance().getSdkConfig().getMenu());
            }
            // getDataItemDashboard also sets selectedItem, which onCreateView loads right after
            // this method returns.
            listItemMenuDashboard = getDataItemDashboard(listMenuServer);
            menuAdapter = new DashboardMenuAdapter(listItemMenuDashboard, activity, isLandscape, isTabletSize);
            mRecycleView.setAdapter(menuAdapter);
            //end------------- Dashboard Menu Adapter ---------------
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this close path clears isDashBoard; the outside-tap and back paths
                    // leave it as it was.
                    isDashBoard = false;
                    // dismiss() leads to onDismiss and the dismiss listener; the rest of this
                    // handler still runs after it.
                    CaldaZaDashboardNewDialog.this.dismiss();

                    final SdkConfigObj gameConfigs = GameConfigs.getInstance().getSdkConfig();
                    if (gameConfigs != null && gameConfigs.getEx() != null && gameConfigs.getEx().isShowLogo()) {
                        CaldaZaHelper.showNotiFloatButton(gameConfigs.getEx());
                    }
                    // Each close path removes this flag, which is saved as true at the end of this
                    // method while the dialog is open.
                    Preference.remove(activity, "shared_pref_show_dashboard");

                    // Sends the is_showads category on the shared action; this dialog's own
                    // receiver reacts only to gcm, swipe_refresh or the progress-bar extra, so it
                    // ignores this one.
                    Intent intent = new Intent("com.caldaza.broadcast");
                    intent.putExtra("category", "is_showads");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });
            // Tapping the outer layout closes the dialog the same way as the close button, but
            // also hides layoutTmp and leaves isDashBoard unchanged.
            if (isTabletSize || isLandscape) {
                layoutMainDashboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            layoutTmp.setVisibility(View.GONE);
                            CaldaZaDashboardNewDialog.this.dismiss();
                            final SdkConfigObj gameConfigs = GameConfigs.getInstance().getSdkConfig();
                            if (gameConfigs != null && gameConfigs.getEx() != null && gameConfigs.getEx().isShowLogo()) {
                                CaldaZaHelper.showNotiFloatButton(gameConfigs.getEx());
                            }
                            Preference.remove(activity, "shared_pref_show_dashboard");

                            Intent intent = new Intent("com.caldaza.broadcast");
                            intent.putExtra("category", "is_showads");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // layoutTmp is wired in every layout as a further tap-to-close area with the same
            // steps.
            layoutTmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        layoutTmp.setVisibility(View.GONE);
                        CaldaZaDashboardNewDialog.this.dismiss();

                        final SdkConfigObj gameConfigs = GameConfigs.getInstance().getSdkConfig();
                        if (gameConfigs != null && gameConfigs.getEx() != null && gameConfigs.getEx().isShowLogo()) {
                            CaldaZaHelper.showNotiFloatButton(gameConfigs.getEx());
                        }
                        Preference.remove(activity, "shared_pref_show_dashboard");

                        Intent intent = new Intent("com.caldaza.broadcast");
                        intent.putExtra("category", "is_showads");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Back is consumed only on key up: the down event returns false and passes on, and the
            // up event dismisses and returns true, so the dialog does not handle it as well.
            // Unlike the tap paths, this path sends no is_showads broadcast.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                try {
                                   CaldaZaDashboardNewDialog.this.dismiss();
                                    final SdkConfigObj gameConfigs = GameConfigs.getInstance().getSdkConfig();
                                    if (gameConfigs != null && gameConfigs.getEx() != null && gameConfigs.getEx().isShowLogo()) {
                                        CaldaZaHelper.showNotiFloatButton(gameConfigs.getEx());
                                    }
                                    Preference.remove(activity, "shared_pref_show_dashboard");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // Saved once the listeners are in place; every close path removes it again.
            Preference.save(activity, "shared_pref_show_dashboard",true);
            mRecycleView.addOnItemTouchListener(new RecyclerItemClickListener(activity, mRecycleView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // position comes from the RecyclerView and indexes listItemMenuDashboard
                        // directly; an out-of-range index is caught below.
                        ItemMenuDashboard model = listItemMenuDashboard.get(position);
                        if (model.getOpenType() == 0) {
                            // Only the tapped item ends up clicked; tapping the already selected
                            // item reloads its pages.
                            for (int i = 0; i < listItemMenuDashboard.size(); i++) {
                                if (i == position) {
                                    listItemMenuDashboard.get(i).setClick(true);
                                } else {
                                    listItemMenuDashboard.get(i).setClick(false);
                                }
                            }
                            menuAdapter.notifyDataSetChanged();
                            loadItemData(model);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the pager with the item's submenus, then does per-menu work keyed on the menu id; ids
     * without a case only get the title shown and the pager rebuilt.
     */
    public void loadItemData(ItemMenuDashboard model) {
        // Items without submenus are ignored, and the previous pages and title stay in place.
        if (model.getSubId_menu() == null) {
            Log.d(TAG, "SubMenu null");
            return;
        }
        txtTitle.setVisibility(View.VISIBLE);
        // loadUrls runs before the switch, and getPageTitle writes each non-empty submenu title
        // into txtTitle as labels are requested, so the title shown is whichever label was built
        // last.
        loadUrls(model.getSubId_menu());
        switch (model.getId_menu()) {
            case 1:
                // Menu 1 hides the title and keeps its badge while notification 2 or 3 is still
                // pending; otherwise the badge is cleared.
                txtTitle.setVisibility(View.GONE);

                if (((NotificationUtils.hasNtf(activity, 2) || NotificationUtils.hasNtf(activity, 3)))) {

                } else {
                    model.setHasNtf(false);
                }
                Log.d(TAG, "addOnItemTouchListener : 1");
                handleNewEvent();
                menuAdapter.notifyDataSetChanged();
                break;
            case 4:
                // Menu 4 clears its badge at once; handleGiftcode then removes pending
                // notifications 5 and 4.
                model.setHasNtf(false);
                menuAdapter.notifyDataSetChanged();
                Log.d(TAG, "addOnItemTouchListener : 4");
                handleGiftcode();
                break;
            case 6:
                model.setHasNtf(false);
                menuAdapter.notifyDataSetChanged();
                Log.d(TAG, "addOnItemTouchListener : 6");
                handleBug();
                break;
            case 8:
                Log.d(TAG, "addOnItemTouchListener : 8");
                handleOther();
                break;
            case 10:
                Toast.makeText(activity, "id : 10", Toast.LENGTH_SHORT).show();
                break;
        }

    }


    /**
     * Menu 8 hides the pager's tabs and clears isDashBoard, with no analytics event.
     */
    private void handleOther() {
        hideTabs();
        isDashBoard = false;
    }

    /**
     * Menu 6 removes pending notifications 7 and 6, hides the tabs, clears isDashBoard and logs an
     * analytics event.
     */
    private void handleBug() {
        if (NotificationUtils.hasNtf(activity, 7)) {
            NotificationUtils.removeNtf(activity, 7);
        }
        if (NotificationUtils.hasNtf(activity, 6)) {
            NotificationUtils.removeNtf(activity, 6);
        }
        hideTabs();
        isDashBoard = false;
        trackEventFromButton("event_report_bugs", "root_report_bugs");
    }

    /**
     * Same steps as handleBug for notifications 5 and 4, but inside a try, so a failure skips the
     * later steps.
     */
    private void handleGiftcode() {
        try {
            if (NotificationUtils.hasNtf(activity, 5)) {
                NotificationUtils.removeNtf(activity, 5);
            }
            if (NotificationUtils.hasNtf(activity, 4)) {
                NotificationUtils.removeNtf(activity, 4);
            }
            hideTabs();
            isDashBoard = false;
            trackEventFromButton("event_giftcode", "root_giftcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu 1 is the only handler that shows the tabs and sets isDashBoard back to true.
     */
    private void handleNewEvent() {
        try {
            showTabs();
            isDashBoard = true;
            trackEventFromButton("event_news_event", "root_news_event");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made when initFragment failed and left fragContent unset.
     */
    private void showTabs() {
        try {
            if (fragContent != null) {
                fragContent.showTabs(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideTabs() {
        try {
            if (fragContent != null) {
                fragContent.hideTabs(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performOnItemClick(int position) {
    }

    /**
     * Picks the page to open first, then rebuilds the adapter's fragments and hands the adapter to
     * the pager fragment at that page.
     */
    public void loadUrls(ArrayList<SdkConfigObj.SubMenu> list) {
        LogUtils.i(TAG, "item:" + list.toString());
        // One adapter is kept for the dialog's life and reused for every menu item; setItems swaps
        // its pages.
        if (adapter == null) {
            adapter = new MobPagerAdapter(getChildFragmentManager());
        }
        //Get max priority
        currentPage = 0;
        // Scans from the end with a strict comparison, so ties go to the later index and
        // priorities of 0 or less leave page 0. Example: priorities 1, 4, 2 pick index 2 first,
        // then index 1 with 4, which stays.
        int temp = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                if (list.get(i).getPriority() > temp) {
                    temp = list.get(i).getPriority();
                    currentPage = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // currentPage must be set before setItems, which uses it to choose the one page that loads
        // eagerly.
        adapter.setItems(list);
        fragContent.setAdapter(adapter, currentPage);
    }

    /**
     * Pager adapter over prebuilt web fragments, one per submenu; each web view is tagged with its
     * page index so the web callbacks can tell whether an event belongs to currentPage.
     */
    private class MobPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<SdkConfigObj.SubMenu> items;
        private ArrayList<CaldaZaWebFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        public MobPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            fragmentManager = supportFragmentManager;
        }

        /**
         * Replaces all pages; every call builds new fragments, so nothing from the previous menu
         * item is reused.
         */
        public void setItems(ArrayList<SdkConfigObj.SubMenu> items) {
            // Old fragments are stopped and removed first; FragmentPagerAdapter looks up existing
            // fragments by a tag made from getItemId, so a leftover fragment with the same submenu
            // id could otherwise be shown in place of the new one.
            releaseFragments();
            this.items = items;
            this.fragments = new ArrayList<CaldaZaWebFragment>();
            for (int i = 0; i < items.size(); i++) {
                SdkConfigObj.SubMenu subMenu = items.get(i);
                String url = subMenu.getAction();
                int key = subMenu.getId();
                CaldaZaWebFragment caldaZaWebFragment;
                // decide to lazy load frag content or not
                if (i == currentPage) {
                    caldaZaWebFragment = new CaldaZaWebFragment(url,key);
                } else {
                    caldaZaWebFragment = new CaldaZaWebFragment(url, true,key);
                }
                caldaZaWebFragment.setEventListener(mWebEventListener);
                // The index tag is parsed back with Integer.parseInt in onProgressChanged and
                // onPageFinished.
                caldaZaWebFragment.setWebViewTag(i + "");
                fragments.add(caldaZaWebFragment);
            }
        }

        /**
         * Returns the prebuilt fragment, or null for an index outside the list.
         */
        @Override
        public CaldaZaWebFragment getItem(int position) {
            try {
                return fragments.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            try {
                return fragments.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed, so a new item set
            // rebuilds all pages on the next data change.
            return POSITION_NONE;
        }

        /**
         * The submenu id serves both as the fragment id for FragmentPagerAdapter and as the
         * notification id checked in onPageSelected; -1 when the index is out of range.
         */
        @Override
        public long getItemId(int position) {
            try {
                return items.get(position).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Builds a tab label from the submenu title, or Tab N when the title is empty or missing;
         * as a side effect each non-empty title is written into txtTitle.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                SdkConfigObj.SubMenu subMenu = items.get(position);
                int idItem = subMenu.getId();
                String title = "Tab " + position;
                if (subMenu.getTitle() != null && !TextUtils.isEmpty(subMenu.getTitle())) {
                    title = subMenu.getTitle();
                    txtTitle.setText(title);
                    // A pending notification for the submenu id adds a badge icon: two spaces are
                    // appended and the icon spans the second. For a title of News (length 4), the
                    // text is News plus two spaces and the span covers index 5.
                    if (NotificationUtils.hasNtf(activity, idItem)) {
                        Drawable drawable = Res.drawable(activity, R.drawable.ic_notification_tab_strip);
                        //change size icon here
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        SpannableString sb = new SpannableString(title + "  ");
                        // ImageSpan draws the drawable within its bounds, which is why they are
                        // set to the intrinsic size just above.
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        sb.setSpan(imageSpan, title.length() + 1, title.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return sb;
                    } else {
                        return title;
                    }
                } else {
                    return title;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, such as a null items list before setItems has run.
            return "Tab " + position;
        }

        /**
         * Each old page is stopped and removed in its own committed transaction; any failure
         * abandons the rest of the loop.
         */
        private void releaseFragments() {
            try {
                if (fragments != null) {
                    for (final CaldaZaWebFragment fragment : fragments) {
                        fragment.stopLoading();
                        fragmentManager.beginTransaction().remove(fragment).commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps currentPage in step with the visible page, starts the lazy load of a newly shown page,
     * and clears the badge tied to its submenu id.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            // Re-selecting the current page skips the load but still runs the badge check below.
            if (position != currentPage) {
                currentPage = position;
                final CaldaZaWebFragment newFrag = adapter.getItem(currentPage);
                newFrag.loadUrlToLoadIfHave();
                // The new page's scroll position is passed as both the old and the new values;
                // onScrollChanged below does nothing with it.
                mWebEventListener.onScrollChanged(
                        newFrag.getWebView(),
                        newFrag.getScrollX(),
                        newFrag.getScrollY(),
                        newFrag.getScrollX(),
                        newFrag.getScrollY()
                );
            }
            // hideNtf clears only ids 2 to 7 that pair with a listed menu item; for other ids the
            // notification stays, and the tabs are refreshed on every selection of that page.
            int idItem = (int) adapter.getItemId(position);
            if (NotificationUtils.hasNtf(activity, idItem)) {
                hideNtf(idItem);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragContent.notifiTabsChanged();
                    }
                });

            }
        }
    };

    /**
     * Web callbacks from every page; the ones that touch the progress bar first compare the web
     * view's index tag with currentPage, so background pages leave it alone.
     */
    private CaldaZaWebFragment.EventListener mWebEventListener = new CaldaZaWebFragment.EventListener() {
        @Override
        public void onProgressChanged(WebView webView, final int progress) {
            int tag = Integer.parseInt((String) webView.getTag());
            if (tag == currentPage) {
                // Progress is raised to at least 1; at 100 the bar hides, and below 100 it shows.
                // Example: 0 shows the bar at 1, and 100 hides it.
                int value = Math.max(1, progress);
                circleProgressBar.setProgress(value);
                if (value == 100)
                    hideProgressBar();
                else
                    showProgressBar();
            }
        }

        @Override
        public void onPageStarted(final WebView webView, String s, Bitmap bitmap) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CaldaZaWebFragment item = adapter.getItem(currentPage);
                        Log.i(TAG, "fragContent.countTabs(): " + fragContent.countTabs());
                        // Online: more than one tab and no back history shows the tabs, otherwise
                        // they are hidden with true. Offline: more than one tab shows them, and
                        // one or none hides them with false.
                        if (Utils.isOnline(activity)) {
                            if (fragContent.countTabs() > 1 && !item.canGoBack()) {
                                fragContent.showTabs(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 1000);
                            } else {
                                fragContent.hideTabs(true);
                            }
                        } else {
                            if (fragContent.countTabs() > 1) {
                                fragContent.showTabs(false);
                            } else {
                                fragContent.hideTabs(false);
                            }
                        }
                    }
                });
                webView.addJavascriptInterface(activity, "android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String finishedUrl) {
            // As in onProgressChanged, only the current page's finish hides the bar.
            int tag = Integer.parseInt((String) webView.getTag());
            if (tag == currentPage)
                hideProgressBar();
        }

        @Override
        public void onScrollChanged(WebView webView, int l, int t, int oldl, int oldt) {

        }

        @Override
        public void onSizeChanged(WebView webView, int w, int h, int ow, int oh) {

        }
    };
    /**
     * Index of the visible pager page; written by loadUrls and onPageSelected, read by setItems
     * and the web callbacks.
     */
    private int currentPage;


    /**
     * Commits with state loss allowed, so showing after the host has saved its state does not
     * throw; an IllegalStateException from the transaction is caught.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * The receiver is registered only between onResume and onPause, so broadcasts sent while
     * paused or after dismissal are not seen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, new IntentFilter("com.caldaza.broadcast"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the shared broadcast action: gcm shows a badge for the id, swipe_refresh clears one,
     * and the close-progress-bar extra hides the bar. LocalBroadcastManager delivers on the main
     * thread, so views are touched directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                String category = intent.getStringExtra("category");
                if ("gcm".equalsIgnoreCase(category)) {
                    String id = intent.getStringExtra("id");
                    Log.d(TAG, "acmeplay :" + id);
                    // A numeric id refreshes the tabs before showNtf updates the menu badge; a
                    // null id still reaches parseInt, which throws, and the catch then also skips
                    // the progress-bar check below.
                    if (id != null) {
                        fragContent.notifiTabsChanged();
                    }
                    int idItem = Integer.parseInt(id);
                    showNtf(idItem);
                } else if ("swipe_refresh".equalsIgnoreCase(category)) {
                    // hideNtf removes the stored notification first, so when it is removed, the
                    // tab labels rebuilt by getPageTitle no longer carry its badge.
                    int idItem = Integer.parseInt(intent.getStringExtra("id"));
                    hideNtf(idItem);
                    fragContent.notifiTabsChanged();
                }
                if (intent.hasExtra(CLOSE_PROGRESS_BAR)) {
                    circleProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the badge on the menu item paired with a pending notification id: 2 or 3 on menu 1, 4
     * or 5 on menu 4, and 6 or 7 on menu 6. Other ids, or ids with nothing pending, change
     * nothing.
     */
    private void showNtf(int idItem) {
        if (NotificationUtils.hasNtf(activity, idItem)) {
            switch (idItem){
                case 2:
                case 3:
                    for (int i=0;i<listItemMenuDashboard.size();i++){
                        if (listItemMenuDashboard.get(i).getId_menu()==1){
                            listItemMenuDashboard.get(i).setHasNtf(true);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 4:
                case 5:
                    for (int i=0;i<listItemMenuDashboard.size();i++){
                        if (listItemMenuDashboard.get(i).getId_menu()==4){
                            listItemMenuDashboard.get(i).setHasNtf(true);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 6:
                case 7:
                    for (int i=0;i<listItemMenuDashboard.size();i++){
                        if (listItemMenuDashboard.get(i).getId_menu() == 6){
                            listItemMenuDashboard.get(i).setHasNtf(true);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Clears a pending notification and the badge of its paired menu item. The notification is
     * removed only when that menu item is listed, and the badge clears even if the pair's other id
     * is still pending: hideNtf(5) clears menu 4 while notification 4 may remain.
     */
    private void hideNtf(int idItem) {
        if (NotificationUtils.hasNtf(activity, idItem)) {
            switch (idItem) {
                case 2:
                case 3:
                    for (int i =0; i < listItemMenuDashboard.size(); i++) {
                        if (listItemMenuDashboard.get(i).getId_menu() == 1) {
                            NotificationUtils.removeNtf(activity, idItem);
                            listItemMenuDashboard.get(i).setHasNtf(false);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 4:
                case 5:
                    for (int i =0; i < listItemMenuDashboard.size(); i++) {
                        if (listItemMenuDashboard.get(i).getId_menu() == 4) {
                            NotificationUtils.removeNtf(activity, idItem);
                            listItemMenuDashboard.get(i).setHasNtf(false);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 6:
                case 7:
                    for (int i = 0; i < listItemMenuDashboard.size(); i++) {
                        if (listItemMenuDashboard.get(i).getId_menu() == 6) {
                            NotificationUtils.removeNtf(activity, idItem);
                            listItemMenuDashboard.get(i).setHasNtf(false);
                            menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Both progress-bar helpers post through runOnUiThread, so the web callbacks can call them
     * from any thread.
     */
    private void hideProgressBar() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        circleProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showProgressBar() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        circleProgressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs an analytics event named by event, with one string parameter called data; the parameter
     * shadows the field of the same name.
     */
    private void trackEventFromButton(String event, String data) {
        try {
            Log.d(TAG, "event : " + event + " , data : " + data);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            mFirebaseAnalytics.logEvent(event, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified from onDismiss on every dismissal of the dialog.
     */
    public interface EventListener {
        void onDismissDashboard();
    }

    /**
     * Package-visible and unset by default; onDismiss skips the call when it is null.
     */
    EventListener eventListener;

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
}

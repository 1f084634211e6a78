/*
 * Shows an ad as a frameless dialog holding a bottom sheet, built from the ad data inherited from
 * BasePopUp; almost every tappable part calls sendAction(). onCreateView binds the views, wires
 * clicks according to orientation, sets up the sheet behavior, registers this class as the scroll
 * listener and then calls initView to fill text and images and start the optional countdown. In
 * portrait, scroll callbacks move a footer bar in and out: scrolling down shows it and reaching
 * the bottom hides it, with two flags stopping repeat posts. The countdown timer is created in
 * initView and cancelled in onDestroyView.
 */
package galvitra.ads.android.sdk.component.factory.bottomsheet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.blur.BlurLayout;
import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.factory.popupfactory.BasePopUp;
import galvitra.ads.android.sdk.component.util.ImageHelper;
import galvitra.ads.android.sdk.component.util.ScreenUtil;
import galvitra.ads.android.sdk.component.view.InteractiveScrollView;

public class BottomSheetAds extends BasePopUp implements InteractiveScrollView.OnBottomReachedListener{


    /**
     * Root returned by onCreateView; inflate with attachToRoot true returns the container when one
     * is given, otherwise the layout's own root.
     */
    private View view;
    private RelativeLayout bottom_sheet_ads;
    private Button btn_close_scroll_image;
    private InteractiveScrollView bottom_sheet_ads_scrollView;
    private ImageView bottomsheet_image_Content;
    private RelativeLayout bottom_sheet_ads_finish;
    /**
     * Footer bar, bound only in portrait, so it stays null in landscape and every use is behind an
     * isLandScape check.
     */
    private BlurLayout bottom_sheet_ads_footer;
    private ImageView bottom_sheet_ads_image_header;
    private ImageView bottomsheet_image_icon;
    private TextView bottomsheet_tv_title;
    private TextView bottomsheet_tv_content;
    private RelativeLayout bottomsheet_btn_download;
    private TextView bottomseet_tv_btndownload;
    private TextView footer_tv_title;
    private TextView footer_tv_content;
    private ImageView footer_image_icon;
    private Button footer_btn_download;
    /**
     * Together with isShowFooter, records which of the two footer states the last posted runnable
     * applied; both start false, so the first scroll-down or bottom-reached event always takes
     * effect.
     */
    private boolean isShowFinishLayout;
    private boolean isShowFooter;
    private ImageView ic_scroll;
    private BottomSheetBehavior bottomSheetBehavior;

    private FrameLayout view_countdown_off;
    private TextView txt_countdown_off;
    /**
     * Stays null when the ad data has no countdown, which is why onDestroyView checks it before
     * cancelling.
     */
    private CountDownTimer countdown_off_timer;
    private AdsFunListener listener;
    /**
     * Landscape-only info strip, bound instead of the portrait footer views.
     */
    private LinearLayout bottom_sheet_ads_footer_info_land;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * state comes from BasePopUp's data instead.
     */
    public BottomSheetAds(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style has to be set in onCreate, before the dialog is built; STYLE_NO_FRAME
        // drops the default dialog frame so the layout draws the sheet itself.
        setStyle(STYLE_NO_FRAME, R.style.Popup_scroll_image);
        Log.i("galvitra.ads.android.sdk.component", "BottomSheetAds: onCreate");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.popup_image_scroll, container, true);
        bottom_sheet_ads = view.findViewById(R.id.bottom_sheet_ads);
        btn_close_scroll_image = view.findViewById(R.id.bottom_sheet_ads_btn_close);
        bottom_sheet_ads_scrollView = view.findViewById(R.id.bottom_sheet_ads_scrollView);
        bottomsheet_image_Content = view.findViewById(R.id.bottom_sheet_ads_image_content);
        bottom_sheet_ads_finish = view.findViewById(R.id.bottom_sheet_ads_finish);

        view_countdown_off = view.findViewById(R.id.view_countdown_off);
        txt_countdown_off = view.findViewById(R.id.txt_countdown_off);

        // Footer views exist only in the portrait layout; in landscape these fields stay null.
        if(!ScreenUtil.isLandScape(getActivity())){
            bottom_sheet_ads_footer = view.findViewById(R.id.bottom_sheet_ads_footer);
            footer_tv_title = view.findViewById(R.id.footer_tv_title);
            footer_tv_content = view.findViewById(R.id.footer_tv_content);
            footer_image_icon = view.findViewById(R.id.footer_image_icon);
            // In portrait, tapping the end overlay counts as an ad action just like the buttons.
            bottom_sheet_ads_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });
        }

        ic_scroll = view.findViewById(R.id.ic_scroll);

        footer_btn_download = view.findViewById(R.id.footer_btn_download);



        bottom_sheet_ads_image_header = view.findViewById(R.id.bottom_sheet_ads_image_header);
        bottomsheet_image_icon = view.findViewById(R.id.bottom_sheet_ads_image_icon);
        bottomsheet_tv_title = view.findViewById(R.id.bottom_sheet_ads_tv_tittle);
        bottomsheet_tv_content = view.findViewById(R.id.bottom_sheet_ads_tv_content);
        bottomsheet_tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction();
            }
        });
        bottomsheet_tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction();
            }
        });
        bottomsheet_image_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction();
            }
        });
        // Portrait branch: binds the download button and hooks the footer and its text and icon,
        // so any tap on the footer sends the action.
        if(!ScreenUtil.isLandScape(getActivity())) {
            bottomsheet_btn_download = view.findViewById(R.id.bottom_sheet_ads_btn_download);
            bottomseet_tv_btndownload = view.findViewById(R.id.bottom_sheet_ads_tv_btn_download);

            bottom_sheet_ads_footer = view.findViewById(R.id.bottom_sheet_ads_footer);
            bottom_sheet_ads_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });

            bottomsheet_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });

            footer_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });

            footer_tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });

            footer_tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });
        }else {
            // Landscape has no footer or download button, so this strip is the only extra tap
            // target.
            bottom_sheet_ads_footer_info_land = view.findViewById(R.id.bottom_sheet_ads_footer_info_land);

            bottom_sheet_ads_footer_info_land.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });

        }
        // from() throws IllegalArgumentException unless bottom_sheet_ads is a child of a
        // CoordinatorLayout with a bottom-sheet behavior, so the layout must keep that structure.
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_ads);
        bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen._297sdp));
        // The sheet opens collapsed at the peek height; setSkipCollapsed makes a downward drag
        // from expanded skip the collapsed state when hiding is allowed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setSkipCollapsed(true);

        // The listener is registered before initView so scroll events reach the footer logic as
        // soon as the image loads.
        bottom_sheet_ads_scrollView.setOnBottomReachedListener(this);
        // Must run after every findViewById above, because it writes into those views and reads
        // isLandScape the same way.
        initView();

        btn_close_scroll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // bottomsheet_btn_download is only bound in portrait, so this guard prevents a
        // NullPointerException in landscape.
        if(!ScreenUtil.isLandScape(getActivity())){
            bottomsheet_btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction();
                }
            });
        }

        footer_btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction();
            }
        });

        Log.i("galvitra.ads.android.sdk.component", "BottomSheetAds: onCreateView");
        return view;
    }

    /**
     * Fills the views from data; the whole body sits in one try, so the first exception (for
     * example a null metadata entry) is printed and every later step is skipped, leaving those
     * views empty.
     */
    private void initView() {
        try {
            // When a countdown is configured, the close button is hidden until it ends; the value
            // is in seconds, e.g. 5 gives a 5000 ms timer ticking every 1000 ms.
            if (data.getCountdownOff() != null){
                view_countdown_off.setVisibility(View.VISIBLE);
                btn_close_scroll_image.setVisibility(View.GONE);
                countdown_off_timer = new CountDownTimer(data.getCountdownOff().getValue()*1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division shows whole seconds remaining, truncated: 2500 ms left
                        // shows "2".
                        txt_countdown_off.setText(""+millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, doShowClose decides whether the user may close
                        // the popup or it dismisses itself.
                        view_countdown_off.setVisibility(View.GONE);
                        if (data.getCountdownOff().getDoShowClose()) btn_close_scroll_image.setVisibility(View.VISIBLE);
                        else dismiss();
                    }
                }.start();
            }
            // A null text value becomes an empty string; a null wrapper from getShortTitle() still
            // throws and is caught below.
            bottomsheet_tv_title.setText(data.getMetaData().getShortTitle().getData()!= null ? data.getMetaData().getShortTitle().getData(): "");
            bottomsheet_tv_content.setText(data.getMetaData().getShortDescription().getData()!= null ? data.getMetaData().getShortDescription().getData(): "");
            if(!ScreenUtil.isLandScape(getActivity())) {
                // The footer repeats the short title but uses the long description, while the
                // sheet body uses the short one.
                footer_tv_title.setText(data.getMetaData().getShortTitle().getData() != null ? data.getMetaData().getShortTitle().getData() : "");
                footer_tv_content.setText(data.getMetaData().getLongDescription().getData() != null ? data.getMetaData().getLongDescription().getData() : "");
            }
            // Glide.with(this) ties the request to this fragment's lifecycle; the logo is loaded
            // as a Bitmap so both icons get the same rounded-corner copy from ImageHelper.
            Glide.with(this).asBitmap()
                    .load(data.getMetaData().getLogoImage().getData()!= null ? data.getMetaData().getLogoImage().getData(): "")
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if(!ScreenUtil.isLandScape(getActivity())) {
                                footer_image_icon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(resource, ImageHelper.getCornerPixel(resource, 20)));
                            }
                            bottomsheet_image_icon.setImageBitmap(ImageHelper.getRoundedCornerBitmap(resource, ImageHelper.getCornerPixel(resource, 20)));
                        }
                    });

            // The banner goes straight into the header ImageView with no bitmap processing.
            Glide.with(this)
                    .load(data.getMetaData().getImageBanner().getData() != null ? data.getMetaData().getImageBanner().getData(): "")
                    .into(bottom_sheet_ads_image_header);

            // The main image is loaded as a Bitmap and set unchanged on the scrollable content
            // view.
            Glide.with(this).asBitmap()
                    .load(data.getMetaData().getImage().getData()!= null ? data.getMetaData().getImage().getData(): "")
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bottomsheet_image_Content.setImageBitmap(resource);
                        }
                    });

            // With both CTAs present, the sheet button shows cta1 and the footer button cta0;
            // otherwise both show cta0, so a missing cta0 throws here and is caught.
            if (data.getMetaData().getCta1() != null && data.getMetaData().getCta0() != null) {
                if (!ScreenUtil.isLandScape(getActivity())) {
                    bottomseet_tv_btndownload.setText(data.getMetaData().getCta1().getLabel());
                }
                footer_btn_download.setText(data.getMetaData().getCta0().getLabel());
            } else {
                if (!ScreenUtil.isLandScape(getActivity())) {
                    bottomseet_tv_btndownload.setText(data.getMetaData().getCta0().getLabel() != null ? data.getMetaData().getCta0().getLabel() : "");
                }
                footer_btn_download.setText(data.getMetaData().getCta0().getLabel() != null ? data.getMetaData().getCta0().getLabel() : "");
            }
            Log.i("galvitra.ads.android.sdk.component", "BottomSheetAds: initView");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** The countdown works on this view, so it ends with it; a re-created view starts its own. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdown_off_timer != null) countdown_off_timer.cancel();
    }

    /**
     * The bottom of the scroll content swaps the footer out in portrait; landscape has no footer
     * to hide.
     */
    @Override
    public void onBottomReached() {
        Log.d("adsView", "onBottomReached");
        if(!ScreenUtil.isLandScape(getActivity())) {
            showFinishLayout();
        }
    }
    private void showFinishLayout() {
        // Once the finish state is applied, further bottom-reached events do nothing until
        // showFooter resets the flag.
        if (isShowFinishLayout) return;

        // Posting with zero delay runs the change on the UI thread after the current scroll
        // callback returns.
        bottom_sheet_ads_finish.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Hides the footer and attaches the slide-down animation; resetting isShowFooter
                // lets the next scroll down bring the footer back.
                bottom_sheet_ads_footer.setVisibility(View.GONE);
                Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.sidedown);

                bottom_sheet_ads_footer.setAnimation(bottomUp);
                isShowFinishLayout = true;
                isShowFooter = false;
            }
        }, 0);
    }

    /**
     * The scroll hint icon reappears whenever the user returns to the top; the scroll offset is
     * not used.
     */
    @Override
    public void onTopReached(int sl) {
        if (ic_scroll.getVisibility() != View.VISIBLE){
            ic_scroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait, any downward scroll asks for the footer; showFooter's flag makes repeat calls
     * no-ops.
     */
    @Override
    public void onScrolledDown(int sl) {
        if(!ScreenUtil.isLandScape(getActivity())) {
            showFooter();
        }
    }

    /**
     * The hint icon goes away as soon as the user scrolls up from the top.
     */
    @Override
    public void onScrolledUp(int sl) {
        if (ic_scroll.getVisibility() == View.VISIBLE){
            ic_scroll.setVisibility(View.GONE);
        }
    }
    private void showFooter() {
        // Mirror of showFinishLayout: returns early while the footer is already shown, and clears
        // isShowFinishLayout so reaching the bottom can hide it again.
        if (isShowFooter) return;

        bottom_sheet_ads_finish.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottom_sheet_ads_footer.setVisibility(View.VISIBLE);
                Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.bottom_to_top);

                bottom_sheet_ads_footer.setAnimation(bottomUp);
                isShowFinishLayout = false;
                isShowFooter = true;
            }
        }, 0);
    }


}

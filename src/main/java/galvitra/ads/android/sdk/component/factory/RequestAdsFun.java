/*
 * Requests an ad for one inventory id and code through Repo, keeps the returned Data, and puts it
 * on screen in the host Activity. Building an instance through RequestAdsBuilder fills the shared
 * UserInfor singleton with app, user, device and orientation details. requestAds() then stores the
 * server's Data in the data field and reports to the AdsFunListener. showAds(Data, ...) sends the
 * two dropdown templates to views added directly to the activity's content view, and every other
 * template to showAds(), which builds a FunAdsView through AdsFunFactory and attaches it to an
 * AdsServices observer. The dropdown and countdown methods cast the stored context to Activity and
 * post their view work to its UI thread.
 */
package galvitra.ads.android.sdk.component.factory;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.callback.FundAdsRequestCallBackImpl;
import galvitra.ads.android.sdk.component.factory.bannerfactory.BannerAdsBlur;
import galvitra.ads.android.sdk.component.factory.bannerfactory.BannerAdsWhite;
import galvitra.ads.android.sdk.component.model.networkmodel.AdsFunModel;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.network.Repo;
import galvitra.ads.android.sdk.component.observer.AdsServices;
import galvitra.ads.android.sdk.component.sate.FunAdsView;
import galvitra.ads.android.sdk.component.util.MediaSourseInstance;
import galvitra.ads.android.sdk.component.util.PopUpType;
import galvitra.ads.android.sdk.component.util.Preference;
import galvitra.ads.android.sdk.component.util.ScreenUtil;
import galvitra.ads.android.sdk.component.util.UserInfor;
import galvitra.ads.android.sdk.component.util.Utils;
import galvitra.ads.android.sdk.component.view.TimerView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance holds the request parameters, the last fetched Data and the overlay views it has
 * added, so showAds() must run on the same instance that ran requestAds().
 */
public class RequestAdsFun {

    private Context context;
    private final AdsFunListener listener;
    private AdsFunFactory adsFunFactory;
    private int iventoriId;
    private String iventoriCode;
    /**
     * Observer hub built again on each showAds() from the current data and listener; the new
     * FunAdsView is attached to it.
     */
    private AdsServices services;
    /**
     * Last ad payload from a successful requestAds(); null until then, and showAds() returns early
     * while it is null.
     */
    private Data data;
    private View viewNotice;
    private View viewDropdown;
    /**
     * Text dropdown view, inflated once and, unlike viewDropdown, never cleared, so the same
     * instance is re-added on each showAdsDropdownText() call.
     */
    private View viewDropdownText;
    /**
     * Set only in landscape, and onTick writes to it only in landscape, so it is never read while
     * null.
     */
    TextView textCountdownDropdown;

    private String userId = "";
    private String package_name = "";
    private String version_name = "";
    private int version_code = 0;
    private String advertisingId = "";
    private String adsKey = "";
    private String isVip = "";

    /**
     * Stores the request parameters and copies them into the UserInfor singleton, so each new
     * instance overwrites what an earlier one set there. With a null context,
     * context.getPackageName() throws NullPointerException at the latest, which
     * RequestAdsBuilder.build() catches and turns into a null result.
     */
    public RequestAdsFun(String adsKey, int id, String code, Context context, AdsFunListener listener, String userId, String package_name, String version_name, int version_code, String advertisingId, String isVip) {
        this.iventoriId = id;
        this.iventoriCode = code;
        this.context = context;
        this.listener = listener;
        this.userId = userId;
        this.package_name = package_name;
        this.version_name = version_name;
        this.version_code = version_code;
        this.advertisingId = advertisingId;
        this.adsKey = adsKey;
        this.isVip = isVip;

        UserInfor userInfor = UserInfor.getInstance();
        userInfor.setPackage_name(this.package_name);
        userInfor.setIsVip(this.isVip);
        userInfor.setUserId(this.userId);
        userInfor.setVersion_name(this.version_name);
        userInfor.setVersion_code(String.valueOf(this.version_code));
        userInfor.setInventoryId(String.valueOf(this.iventoriId));
        userInfor.setInventoryCode(this.iventoriCode);
        userInfor.setAdsKey(this.adsKey);

        // Resolution is recorded as width and height joined by a tab, e.g. a 1080 by 2340 screen
        // gives "w:1080\th:2340".
        userInfor.setDevice_resolution("w:" + ScreenUtil.getWidthDevices(context) + "\th:" + ScreenUtil.getHeigtDevices(context));
        // Overwrites the package name set a few lines up with the host context's own package, so
        // UserInfor ends with the running app's package while the package_name field keeps the
        // caller's value.
        userInfor.setPackage_name(context.getPackageName());
        userInfor.setAdvertisingId(this.advertisingId);
        // Orientation is read once, at construction; a later rotation does not update UserInfor.
        if (ScreenUtil.isLandScape(context)) {
            userInfor.setOrientation("landScape");
        } else {
            userInfor.setOrientation("portrait");
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getIventoriId() {
        return iventoriId;
    }

    public void setIventoriId(int iventoriId) {
        this.iventoriId = iventoriId;
    }

    public String getIventoriCode() {
        return iventoriCode;
    }

    public void setIventoriCode(String iventoriCode) {
        this.iventoriCode = iventoriCode;
    }

    /**
     * Shows a countdown overlay and then calls showAds(). Negative values do nothing; 0 starts a
     * zero-length timer whose onFinish shows the ad at once. The context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public void showAdsAfterCountdown(int countDownOn) {
        Activity activity = (Activity) context;
        if (countDownOn >= 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contentView = activity.findViewById(android.R.id.content);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // The notice view is inflated once and reused. While it is still up, its
                    // countdown runs and ends in showAds(), so a second one is not started.
                    if (viewNotice == null) {
                        viewNotice = inflater.inflate(R.layout.count_down_view, null);
                    }
                    // Returning here also avoids addView on a view that already has a parent,
                    // which would throw IllegalStateException.
                    if (viewNotice.getParent() != null) {
                        return;
                    }
                    TextView textCountdown = viewNotice.findViewById(R.id.text_count_down);
                    contentView.addView(viewNotice);
                    // Duration is in milliseconds with a tick each second; for countDownOn = 5 the
                    // timer runs 5000 ms, and the label shows whole seconds left, with integer
                    // division turning a remainder of 4999 ms into " 4s".
                    new CountDownTimer(countDownOn * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            textCountdown.setText(" " + millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            // The notice is removed before showAds() so it does not sit over the
                            // ad, and so the parent check above lets the next countdown start.
                            contentView.removeView(viewNotice);
                            showAds();
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Shows one dropdown at a time: viewDropdown is set here and cleared once it is removed, so a
     * call while one is up returns at the check below.
     */
    public void showAdsDropdown(Data data, final AttachViewService attachViewService, String inventoryCode, int inventoryId) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ViewGroup contentView = activity.findViewById(android.R.id.content);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    if (viewDropdown != null) {
                        return;
                    }
                    viewDropdown = inflater.inflate(R.layout.drop_down_view, null);
                    FrameLayout layoutContent = viewDropdown.findViewById(R.id.layout_content_dropdown);
                    ImageView imgLogo = viewDropdown.findViewById(R.id.banner_imageView_dropdown);
                    TextView textTitle = viewDropdown.findViewById(R.id.banner_tv_title_dropdown);
                    TextView textContent = viewDropdown.findViewById(R.id.banner_tv_content_dropdown);
                    Button btnCall = viewDropdown.findViewById(R.id.btn_download_now_dropdown);
                    // Missing short title or description show as empty text; a null getMetaData()
                    // would throw and end in the catch below, which only prints the error.
                    textTitle.setText(data.getMetaData().getShortTitle() != null ? data.getMetaData().getShortTitle().getData() : "");
                    textContent.setText(data.getMetaData().getShortDescription() != null ? data.getMetaData().getShortDescription().getData() : "");
                    // Falls back to an empty string when the logo data is null, though
                    // getLogoImage() itself is dereferenced first.
                    Glide.with(activity).asBitmap().load(data.getMetaData().getLogoImage().getData() != null ? data.getMetaData().getLogoImage().getData() : "").into(imgLogo);
                    // In landscape the countdown label is looked up and the TimerView started with
                    // the same countdownOff value that sets the hide timer below.
                    if (ScreenUtil.isLandScape(activity)) {
                        textCountdownDropdown = viewDropdown.findViewById(R.id.text_countdown_dropdown);
                        TimerView crpv = viewDropdown.findViewById(R.id.crpv);
                        crpv.start(data.getCountdownOff().getValue());
                    }

                    // Button, title, content, logo and container all open the same cta0 link
                    // through Utils.handleClick, read from data at click time.
                    btnCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });

                    textTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });

                    textContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });
                    imgLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });
                    layoutContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });
                    int index = contentView.indexOfChild(viewDropdown);
                    if (index == -1) {
                        Log.d("TAG", "GO TO HERE");
                    }
                    // The view is added to android.R.id.content, the activity's root content
                    // frame, so it overlays the app's own layout.
                    contentView.addView(viewDropdown);
                    // adShowing() is reported as soon as the view is added; closeAds() follows
                    // only after the slide-out animation ends.
                    attachViewService.adShowing();
                    viewDropdown.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.top_in));
                    // countdownOff is in seconds; a value of 8 keeps the dropdown up for 8000 ms
                    // before it slides out.
                    new CountDownTimer(data.getCountdownOff().getValue() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (ScreenUtil.isLandScape(activity)) {
                                textCountdownDropdown.setText(" " + millisUntilFinished / 1000);
                            }
                        }

                        @Override
                        public void onFinish() {
                            final Animation animationSlide = AnimationUtils.loadAnimation(activity, R.anim.top_out);
                            animationSlide.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ViewGroup contentView = activity.findViewById(android.R.id.content);
                                    contentView.removeView(viewDropdown);
                                    // The field is cleared only after the animation ends, so a
                                    // call during the slide-out is still turned away by the guard.
                                    viewDropdown = null;
                                    attachViewService.closeAds();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            viewDropdown.startAnimation(animationSlide);
                        }
                    }.start();
                    // One view is tracked per dropdown shown, right after the hide timer starts,
                    // with the given inventory and the ad's raaId; a call stopped by the guard
                    // tracks nothing.
                    Repo.getRePo().trackingView(inventoryId, inventoryCode, data.getRaaId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the long title as one line of text that fades in, stays for countdownOff seconds,
     * fades out and then reports closeAds(). There is no guard for a second call: while the view
     * is still attached, addView throws IllegalStateException, the catch prints it, and neither
     * adShowing() nor tracking happens for that call.
     */
    public void showAdsDropdownText(Data data, final AttachViewService attachViewService, String inventoryCode, int inventoryId) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ViewGroup contentView = activity.findViewById(android.R.id.content);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    if (viewDropdownText == null) {
                        viewDropdownText = inflater.inflate(R.layout.drop_down_view_text, null);
                    }
                    FrameLayout layoutContent = viewDropdownText.findViewById(R.id.layout_content_dropdown);
                    TextView textContent = viewDropdownText.findViewById(R.id.dropdown_content_text);
                    textContent.setText(data.getMetaData().getLongTitle() != null ? data.getMetaData().getLongTitle().getData() : "");
                    // Listeners are set again on every call so clicks use the link from the Data
                    // passed this time.
                    textContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });
                    layoutContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
                        }
                    });
                    contentView.addView(viewDropdownText);
                    attachViewService.adShowing();
                    viewDropdownText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                    // Same timing as the image dropdown, with countdownOff seconds times 1000; the
                    // empty onTick means no countdown is shown.
                    new CountDownTimer(data.getCountdownOff().getValue() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            final Animation animationSlide = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                            animationSlide.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ViewGroup contentView = activity.findViewById(android.R.id.content);
                                    // The view is removed but the field is kept, so the next call
                                    // reuses the same inflated layout.
                                    contentView.removeView(viewDropdownText);
                                    attachViewService.closeAds();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            viewDropdownText.startAnimation(animationSlide);
                        }
                    }.start();
                    // Tracked once per call that gets past addView, with the given inventory and
                    // the ad's raaId.
                    Repo.getRePo().trackingView(inventoryId, inventoryCode, data.getRaaId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Picks the display path by template type. The two dropdown types use the Data passed in; any
     * other type goes to showAds(), which works from the data field filled by requestAds() rather
     * than this argument. A null template type makes the switch throw NullPointerException, which
     * is not caught here.
     */
    public void showAds(Data data, final AttachViewService attachViewService, String inventoryCode, int inventoryId) {

        String templateType = data.getTemplateType();
        switch (templateType) {
            case "popup-dropdown-text":
                showAdsDropdownText(data, attachViewService, inventoryCode, inventoryId);
                break;
            case "popup-dropdown":
                showAdsDropdown(data, attachViewService, inventoryCode, inventoryId);
                break;
            default:
                showAds();
                break;
        }
    }

    /**
     * Builds and shows a FunAdsView for the stored data, creating a new AdsFunFactory and
     * AdsServices each time. synchronized serialises calls on this instance, such as one from a
     * countdown finish and one from the host. Each stage catches and prints its own failure, so
     * nothing is thrown to the caller.
     */
    public synchronized void showAds() {
        // Stays empty if reading the template throws; initPopUpSdk then reaches its default case
        // and throws, which the last catch handles.
        String templateType = "";
        if (data == null) {
            Log.i("galvitra.ads.android.sdk.component", "DATA IS NULL");
            return;
        }
        try {
            this.adsFunFactory = new AdsFunFactory(this.context);
            templateType = data.getTemplateType();
            Log.i("galvitra.ads.android.sdk.component", "AdsFunFactory: " + this.adsFunFactory.toString());
            Log.i("galvitra.ads.android.sdk.component", "Data: " + this.data.toString());
        } catch (Exception e) {
            System.out.printf("galvitra.ads.android.sdk.component", "AdsFunFactory null");
            System.out.printf("galvitra.ads.android.sdk.component", e.toString());
            e.printStackTrace();
        }
        try {
            services = new AdsServices.AdsServiceBuilder().setData(data).setListener(listener).build();

            Log.i("galvitra.ads.android.sdk.component", "AdsServices: " + services.toString());
        } catch (Exception e) {
            System.out.printf("galvitra.ads.android.sdk.component", "AdsServices is null");
            e.printStackTrace();
        }

        // For an inline-blur template the blur and white banner singletons are each checked in
        // turn and hidden if their static isShow flag is set.
        if (templateType.equals("inline-blur")) {
            checkBannerBlurIshow();
        }

        if (templateType.equals("inline-blur")) {
            checkBannerWhiteIshow();
        }

        try {
            // The view is loaded with this instance's inventory id and code and the ad's raaId,
            // then shown, attached to services and the observers notified, in that order.
            FunAdsView funAdsView = initPopUpSdk(templateType);
            funAdsView.loadFunAds(iventoriId, iventoriCode, data.getRaaId());
            if (funAdsView != null) {
                funAdsView.showFunAds();
                services.attach(funAdsView);
                services.notifyAllObserver();
            }
            Log.i("galvitra.ads.android.sdk.component", funAdsView.toString());

        } catch (Exception e) {
            System.out.printf("galvitra.ads.android.sdk.component", "FunadsView is null");
            e.printStackTrace();
        }

    }

    /**
     * Hides the white banner singleton if its static isShow flag is set; any exception from
     * getting or hiding it is printed and ignored, and the log line runs either way.
     */
    private void checkBannerWhiteIshow() {
        try {
            BannerAdsWhite bannerAds = BannerAdsWhite.getBannerInstacne();
            if (BannerAdsWhite.isShow == true) {
                bannerAds.hideFunAds();
            }
        } catch (Exception e) {
            System.out.printf("galvitra.ads.android.sdk.component", "Can not hide Banner Ads");
            e.printStackTrace();
        }
        Log.i("galvitra.ads.android.sdk.component", "BannerAds is show: checkBannerIshow");
    }

    /**
     * Same as checkBannerWhiteIshow() but for the blur banner singleton and its own isShow flag.
     */
    private void checkBannerBlurIshow() {
        try {
            BannerAdsBlur bannerAds = BannerAdsBlur.getBannerInstacne();
            if (BannerAdsBlur.isShow == true) {
                bannerAds.hideFunAds();
            }
        } catch (Exception e) {
            System.out.printf("galvitra.ads.android.sdk.component", "Can not hide Banner Ads");
            e.printStackTrace();
        }
        Log.i("galvitra.ads.android.sdk.component", "BannerAds is show: checkBannerIshow");

    }

    /**
     * Maps a template string to a PopUpType and asks the factory for the view, e.g.
     * "banner-call-action" gives PopUpType.POPUP. Any other string, including the dropdown and
     * native types, throws IllegalAccessException, which showAds() catches.
     */
    private FunAdsView initPopUpSdk(String templateType) throws IllegalAccessException {
        Log.i("galvitra.ads.android.sdk.component", "FunAdsView: initPopUpSdk");
        FunAdsView popUpSdks = null;
        switch (templateType) {
            case "inline-white":
                popUpSdks = adsFunFactory.createPopUp(PopUpType.BANNER_WHITE);
                break;
            case "inline-blur":
                popUpSdks = adsFunFactory.createPopUp(PopUpType.BANNER_BLUR);
                break;
            case "videos":
                popUpSdks = adsFunFactory.createPopUp(PopUpType.VIDEO);
                break;
            case "long-images":
                popUpSdks = adsFunFactory.createPopUp(PopUpType.LONG_IMAGE);
                break;
            case "banner-call-action":
                popUpSdks = adsFunFactory.createPopUp(PopUpType.POPUP);
                break;
            default:
                throw new IllegalAccessException("Not Support Ads");
        }

        return popUpSdks;
    }

    /**
     * Sends one request through Repo and reports the outcome to the listener:
     * reQuestAdsSuccess(data, 200) for a readable body, isLoadAdsError() for an error code, a
     * failed call or an exception while reading the body. An exception while starting the request
     * is only printed, and the listener hears nothing.
     */
    public void requestAds() {
        FundAdsRequestCallBackImpl callback = new FundAdsRequestCallBackImpl<AdsFunModel>() {
            @Override
            public void success(Response<AdsFunModel> response) {
                try {
                    // The field is replaced on every successful response, before the template is
                    // checked, and later showAds() calls read it. A null body throws, and the
                    // listener hears isLoadAdsError.
                    data = response.body().getData();
                    String templateType = data.getTemplateType();
                    // Some templates need work before success is reported: video ads have their
                    // media source built ahead of time, and native templates also get
                    // requestAdsNativeSuccess(). All other templates go straight to
                    // reQuestAdsSuccess().
                    switch (templateType) {
                        case "videos":
                            // Returning here skips reQuestAdsSuccess() as well, so with no context
                            // a video result reaches no listener, though data has already been
                            // stored.
                            if (RequestAdsFun.this.context == null) {
                                return;
                            }
                            // Spaces in the video address are encoded as %20 before the media
                            // source is built from the application context, e.g. "a b.mp4" becomes
                            // "a%20b.mp4".
                            if (data.getMetaData().getVideo().getData() != null)
                                MediaSourseInstance.getInstance().buildMediaSource(context.getApplicationContext(), data.getMetaData().getVideo().getData().replace(" ", "%20"));
                            break;
                        case "feed-native":
                        case "banner-native":
                        case "slider-cta-native":
                            // Native types get requestAdsNativeSuccess() first and then also
                            // reQuestAdsSuccess() below, since break only leaves the switch.
                            if(listener!=null){
                                listener.requestAdsNativeSuccess(data);
                            }
                            break;
                        default:


                    }
                    // 200 is passed as a constant, not read from the response.
                    if (listener != null) {
                        listener.reQuestAdsSuccess(data, 200);
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    System.out.println("Can not get data, Data get is null");
                    e.printStackTrace();
                    if (listener != null) {
                        listener.isLoadAdsError();
                    }
                }

            }

            @Override
            public void error(int code) {
                if (listener != null) {
                    listener.isLoadAdsError();
                }

            }

            @Override
            public void fail(Call<AdsFunModel> call) {
                if (listener != null) {
                    listener.isLoadAdsError();
                    System.out.printf("galvitra.ads.android.sdk.component", "" + call.toString());
                }
            }
        };
        try {
            Repo.getRePo().requestAds(callback, iventoriId, iventoriCode);
        } catch (Exception e) {
            System.out.println("can not call request ads");
            e.printStackTrace();
        }

    }

    /**
     * Collects the parameters for a RequestAdsFun. of() and context() do the same thing; the
     * context must be set before adsUserIdForApp(), which writes preferences through it.
     */
    public static class RequestAdsBuilder {

        private Context context;
        private AdsFunListener listener;
        private int iventoriId;
        private String iventoriCode;
        private String adsKey;
        private String userId = "";
        private String package_name = "";
        private String version_name = "";
        private int version_code = 0;
        private String advertisingId = "";
        private String isVip = "";

        public RequestAdsBuilder() {

        }

        public RequestAdsBuilder of(Context context) {
            this.context = context;
            return this;
        }

        public RequestAdsBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public RequestAdsBuilder adsCode(String code) {
            this.iventoriCode = code;
            return this;
        }

        public RequestAdsBuilder adsId(int id) {
            this.iventoriId = id;
            return this;
        }

        public RequestAdsBuilder adsKey(String code) {
            this.adsKey = code;
            return this;
        }

        public RequestAdsBuilder addListener(AdsFunListener listener) {
            try {
                this.listener = listener;
            } catch (Exception e) {
                System.out.println("Listener is null");
            }
            return this;
        }

        /**
         * Persists the user id under "key_user_id", with null stored as an empty string, and reads
         * it back, so the stored value outlives this builder and later builds see it.
         */
        public RequestAdsBuilder adsUserIdForApp(String userId) {
            if (userId == null || userId.equals("")) {
                Preference.save(context, "key_user_id", "");
            } else {
                Preference.save(context, "key_user_id", userId);
            }
            this.userId = Preference.getString(context, "key_user_id");
            return this;
        }

        public RequestAdsBuilder addPakageName(String pakageName) {
            this.package_name = pakageName;
            return this;
        }

        public RequestAdsBuilder isVip(String isVip) {
            this.isVip = isVip;
            return this;
        }

        public RequestAdsBuilder addVersionName(String versionName) {
            this.version_name = versionName;
            return this;
        }

        public RequestAdsBuilder addVersionCode(int versionCode) {
            this.version_code = versionCode;
            return this;
        }

        public RequestAdsBuilder addAdsVertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        /**
         * The user id is re-read from preferences here, so a build without adsUserIdForApp() still
         * gets the last id stored. Returns null if the constructor throws, e.g. for a null
         * context, so callers must check the result.
         */
        public RequestAdsFun build() {
            this.userId = Preference.getString(context, "key_user_id");
            Log.d("TAG", "userId " + userId);
            RequestAdsFun adsFun = null;

            try {
                adsFun = new RequestAdsFun(adsKey, iventoriId, iventoriCode, context, listener, userId, package_name, version_name, version_code, advertisingId, isVip);
            } catch (Exception e) {
                System.out.printf("galvitra.ads.android.sdk.component", "Context is null");
                e.printStackTrace();
            }
            return adsFun;
        }
    }
}

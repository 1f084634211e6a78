/*
 * Maps a PopUpType to the FunAdsView that shows it and hands that view the activity. The two
 * banner types come from shared singletons, so each reuses one view object. Video, long-image and
 * popup ads get a new instance on every call.
 */
package galvitra.ads.android.sdk.component.factory;

import android.app.Activity;
import android.content.Context;

import galvitra.ads.android.sdk.component.factory.bannerfactory.BannerAdsBlur;
import galvitra.ads.android.sdk.component.factory.bannerfactory.BannerAdsWhite;
import galvitra.ads.android.sdk.component.factory.bottomsheet.BottomSheetAds;
import galvitra.ads.android.sdk.component.factory.popupfactory.PopUpCallAction;
import galvitra.ads.android.sdk.component.factory.popupfactory.PopUpVideo;
import galvitra.ads.android.sdk.component.sate.FunAdsView;
import galvitra.ads.android.sdk.component.util.PopUpType;

/** Makes the view of a template on the activity given as context. */
public class AdsFunFactory {
    /**
     * Must be an Activity, because every view built here is attached to one.
     */
    private final Context context;

    public AdsFunFactory(Context context) {
        this.context = context;
    }

    public FunAdsView createPopUp(PopUpType type) throws IllegalAccessException {
        // The cast throws ClassCastException for any non-Activity context, such as an application
        // context.
        Activity activity = (Activity) context;
        switch (type) {
            case BANNER_WHITE:
                return BannerAdsWhite.getBannerInstacne().with(activity);
            case BANNER_BLUR:
                return BannerAdsBlur.getBannerInstacne().with(activity);
            case VIDEO:
                return new PopUpVideo().with(activity);
            case LONG_IMAGE:
                return new BottomSheetAds().with(activity);
            case POPUP:
                return new PopUpCallAction().with(activity);
            default:
                // Any PopUpType without a case here fails with IllegalAccessException, which
                // callers must catch.
                throw new IllegalAccessException("Not Support Ads");
        }
    }
}

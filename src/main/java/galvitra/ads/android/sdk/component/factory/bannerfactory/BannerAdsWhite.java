/*
 * The white banner singleton. It repaints the banner with a white background drawable.
 */
package galvitra.ads.android.sdk.component.factory.bannerfactory;

import android.view.View;

import galvitra.ads.android.sdk.R;

/** The banner on a plain white bar. */
public class BannerAdsWhite extends BannerAds {
    /**
     * True while this banner is on screen. Each banner type has its own flag.
     */
    public static boolean isShow;
    private static BannerAdsWhite instance;

    public static synchronized BannerAdsWhite getBannerInstacne() {
        if (instance == null) {
            instance = new BannerAdsWhite();
        }
        return instance;
    }

    @Override
    protected void setShow(boolean show) {
        isShow = show;
    }

    @Override
    protected void style(View banner) {
        // Replaces whatever background the layout gave the banner.
        banner.setBackgroundResource(R.drawable.ads_bg_white);
    }
}

/*
 * The blur banner singleton. Its look comes from the ads_banner layout, so style() adds nothing.
 */
package galvitra.ads.android.sdk.component.factory.bannerfactory;

import android.view.View;

/** The banner on the frosted BlurLayout bar of ads_banner. */
public class BannerAdsBlur extends BannerAds {
    /**
     * True while this banner is on screen. BannerAds sets it through setShow.
     */
    public static boolean isShow;
    private static BannerAdsBlur instance;

    public static synchronized BannerAdsBlur getBannerInstacne() {
        if (instance == null) {
            instance = new BannerAdsBlur();
        }
        return instance;
    }

    @Override
    protected void setShow(boolean show) {
        isShow = show;
    }

    @Override
    protected void style(View banner) {
    }
}

/*
 * The two signals a shown ad view sends: that it is showing, and that it has closed.
 */
package galvitra.ads.android.sdk.component.factory;

public interface AttachViewService {
    void adShowing();

    void closeAds();
}

/*
 * Callbacks for ad results: loaded ad data with a time value, native ad data, show and close
 * changes, and load errors.
 */
package galvitra.ads.android.sdk.component.callback;

import galvitra.ads.android.sdk.component.model.networkmodel.Data;

public interface AdsFunListener {
    void reQuestAdsSuccess(Data data, int valueTime);

    void requestAdsNativeSuccess(Data data);

    void isShowAds(boolean isShow);

    void isCloseAds(boolean isCloseAds);

    void isLoadAdsError();
}

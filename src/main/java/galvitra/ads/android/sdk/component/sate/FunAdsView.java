package galvitra.ads.android.sdk.component.sate;

import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.observer.AdsServices;

/** An ad view: given its inventory, shown, then told its data by the AdsServices it is attached to. */
public interface FunAdsView {
    void loadFunAds(int inventoryId, String inventoryCode, Integer raaId);

    void showFunAds();

    /** Called by AdsServices.notifyAllObserver(); the view reports its close to services. */
    void update(Data data, AdsServices services);
}

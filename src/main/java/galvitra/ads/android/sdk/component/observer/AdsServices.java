/*
 * Observer hub for one ad: views attach, notifyAllObserver pushes the same data to each of them in
 * attach order, and closeAds detaches a view; the optional listener hears of both.
 */
package galvitra.ads.android.sdk.component.observer;

import java.util.ArrayList;
import java.util.List;

import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.sate.FunAdsView;

/** Hands one ad's data to the views attached to it and tells the listener when it shows and closes. */
public class AdsServices {
    private final Data data;
    private final AdsFunListener listener;
    private final List<FunAdsView> views = new ArrayList<>();

    private AdsServices(Data data, AdsFunListener listener) {
        this.data = data;
        this.listener = listener;
    }

    public void attach(FunAdsView view) {
        views.add(view);
    }

    public void notifyAllObserver() {
        // This iterates the live list, so a view must not call closeAds synchronously from update,
        // or the list would change mid-loop.
        for (FunAdsView view : views) {
            view.update(data, this);
        }
        if (listener != null) {
            // Fires once per notify, even with no views attached.
            listener.isShowAds(true);
        }
    }

    /** A view closed. */
    public void closeAds(FunAdsView view) {
        // Removing a view that was never attached changes nothing, yet the listener still hears
        // isCloseAds.
        views.remove(view);
        if (listener != null) {
            listener.isCloseAds(true);
        }
    }

    public static class AdsServiceBuilder {
        private Data data;
        private AdsFunListener listener;

        public AdsServiceBuilder setData(Data data) {
            this.data = data;
            return this;
        }

        public AdsServiceBuilder setListener(AdsFunListener listener) {
            this.listener = listener;
            return this;
        }

        public AdsServices build() {
            return new AdsServices(data, listener);
        }
    }
}

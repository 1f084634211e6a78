/*
 * Fetches the list of the game's ad inventories. A caller fills RequestListInventoryIdBuilder with
 * the ads key, package name, advertising id, version values and a listener, calls build, then
 * calls getListInventoryId. That method copies the values into the shared UserInfor singleton,
 * then asks Repo for the list. The reply is routed to exactly one of the listener's three methods.
 */
package galvitra.ads.android.sdk.component.factory;

import galvitra.ads.android.sdk.component.callback.FundAdsRequestCallBackImpl;
import galvitra.ads.android.sdk.component.callback.GetListInventoryListener;
import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;
import galvitra.ads.android.sdk.component.network.Repo;
import galvitra.ads.android.sdk.component.util.UserInfor;
import retrofit2.Call;
import retrofit2.Response;

/** Fetches the game's ad inventories and hands them to the listener. */
public class RequestListInventoryId {
    /**
     * The builder is kept by reference, not copied. Changes made to it after build show up in
     * later getListInventoryId calls.
     */
    private final RequestListInventoryIdBuilder builder;

    /**
     * Private, so instances come only from RequestListInventoryIdBuilder.build.
     */
    private RequestListInventoryId(RequestListInventoryIdBuilder builder) {
        this.builder = builder;
    }

    public void getListInventoryId() {
        // These values go into the process-wide UserInfor before the call and stay there after it.
        // An unset builder field is written as null.
        UserInfor userInfor = UserInfor.getInstance();
        userInfor.setAdsKey(builder.adsKey);
        userInfor.setPackage_name(builder.packageName);
        userInfor.setAdvertisingId(builder.advertisingId);
        userInfor.setVersion_code(builder.versionCode);
        userInfor.setVersion_name(builder.versionName);
        // Captured in a final local so the anonymous callback can use it.
        final GetListInventoryListener listener = builder.listener;
        Repo.getRePo().getListInventory(new FundAdsRequestCallBackImpl<DataInventory.ListModel>() {
            @Override
            public void success(Response<DataInventory.ListModel> response) {
                // The list is passed on unchecked, including when it is empty or null.
                listener.getListInventoryIdSuccess(response.body().getData());
            }

            @Override
            public void error(int code) {
                // For a non-2xx reply, the message is built from the status code, so 404 gives
                // "HTTP 404".
                listener.getListInventoryIdError(code, "HTTP " + code);
            }

            @Override
            public void fail(Call<DataInventory.ListModel> call) {
                // Reached when the call gets no HTTP reply at all, for example on a network
                // failure.
                listener.getListInventoryIdFail();
            }
        });
    }

    /**
     * Every setter returns the builder, so calls chain. addListener is needed before
     * getListInventoryId, because every outcome calls the listener.
     */
    public static class RequestListInventoryIdBuilder {
        private String adsKey;
        private GetListInventoryListener listener;
        private String packageName;
        private String advertisingId;
        private String versionCode;
        private String versionName;

        public RequestListInventoryIdBuilder addAdsKey(String adsKey) {
            this.adsKey = adsKey;
            return this;
        }

        public RequestListInventoryIdBuilder addListener(GetListInventoryListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestListInventoryIdBuilder addPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RequestListInventoryIdBuilder addAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        public RequestListInventoryIdBuilder addVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public RequestListInventoryIdBuilder addVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public RequestListInventoryId build() {
            return new RequestListInventoryId(this);
        }
    }
}

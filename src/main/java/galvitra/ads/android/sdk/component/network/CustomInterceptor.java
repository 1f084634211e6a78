/*
 * Rewrites each outgoing OkHttp request so it carries SDK, device, app and user details from the
 * UserInfor singleton as headers, then passes it on down the chain. The values are read again on
 * every request, so a change to UserInfor applies from the next call onward. The built header set
 * takes the place of the request's original headers rather than adding to them.
 */
package galvitra.ads.android.sdk.component.network;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import galvitra.ads.android.sdk.component.util.Constants;
import galvitra.ads.android.sdk.component.util.UserInfor;

public class CustomInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        UserInfor userInfor = UserInfor.getInstance();

        // Each null value becomes an empty string because OkHttp's Headers.Builder.add throws on
        // null. The headers then still go out, just blank.
        final Headers headers = new Headers.Builder()
                .add("version-ads", Constants.VERSION_ADS)
                .add("device-name", userInfor.getDevice_name() != null ? userInfor.getDevice_name() : "")
                .add("device-os", userInfor.getDevice_os() != null ? userInfor.getDevice_os() : "")
                .add("device-resolution", userInfor.getDevice_resolution() != null ? userInfor.getDevice_resolution() : "")
                .add("user-id", userInfor.getUserId() != null ? userInfor.getUserId() : "")
                .add("advertising-id", userInfor.getAdvertisingId() != null ? userInfor.getAdvertisingId() : "")
                .add("package-name", userInfor.getPackage_name() != null ? userInfor.getPackage_name() : "")
                .add("version-name", userInfor.getVersion_name() != null ? userInfor.getVersion_name() : "")
                .add("version-code", userInfor.getVersion_code() != null ? userInfor.getVersion_code() : "")
                .add("platform", "android")
                .add("app-id", userInfor.getAdsKey() != null ? userInfor.getAdsKey() : "")
                .add("inventory-id", userInfor.getInventoryId() != null ? userInfor.getInventoryId() : "")
                .add("inventory-code", userInfor.getInventoryCode() != null ? userInfor.getInventoryCode() : "")
                .add("orientation", userInfor.getOrientation() != null ? userInfor.getOrientation() : "")
                .add("isVip", userInfor.getIsVip() != null ? userInfor.getIsVip() : "")
                .build();

        // headers(...) swaps in the full set built above, so any header the caller set on the
        // original request is dropped. The HTTP method is kept and no body is attached.
        Request request = original.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .headers(headers)
                .method(original.method(), null)
                .removeHeader("Authorization")
                .build();
        return chain.proceed(request);
    }
}

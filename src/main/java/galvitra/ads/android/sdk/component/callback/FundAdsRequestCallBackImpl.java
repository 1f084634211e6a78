package galvitra.ads.android.sdk.component.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A 2xx reply goes to success, any other reply to error(code), a failed call to fail. */
public abstract class FundAdsRequestCallBackImpl<T> implements Callback<T> {

    public abstract void success(Response<T> response);

    public abstract void error(int code);

    public abstract void fail(Call<T> call);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response);
        } else {
            error(response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(call);
    }
}

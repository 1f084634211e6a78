/*
 * Turns Retrofit's response and failure callbacks into one onSuccess or onError call per request.
 * onFailure reports transport failures as code -1 with the localized network message, so every
 * outcome reaches onError as a BaseObj. request ties this to a BaseView: it shows progress before
 * enqueueing and hides it on either outcome.
 */
package com.game.sdk.comon.api;

import com.caldaza.R;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.presenter.BaseView;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Code 0 in a 2xx reply is success; anything else reaches onError as a BaseObj. */
public abstract class ApiCallback<T extends BaseObj> implements Callback<T> {

    public abstract void onSuccess(T body);

    public abstract void onError(BaseObj error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx body with a nonzero code goes to onError as it is. The error body is parsed only
        // when no body was decoded.
        BaseObj error = response.body();
        if (response.isSuccessful() && error != null && error.getCode() == 0) {
            onSuccess(response.body());
            return;
        }
        if (error == null) {
            try {
                error = new Gson().fromJson(response.errorBody().string(), BaseObj.class);
            } catch (Exception e) {
                // A missing or unreadable error body leaves null, so the HTTP status is used
                // instead, e.g. BaseObj(500, "Internal Server Error").
                error = null;
            }
        }
        onError(error != null ? error : new BaseObj(response.code(), response.message()));
    }

    /** A presenter's request: progress, the call, then success(reply) or error(BaseObj). */
    public static <T extends BaseObj> void request(final BaseView view, Call<T> call) {
        view.showProgress("");
        call.enqueue(new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                view.hideProgress();
                view.success(body);
            }

            @Override
            public void onError(BaseObj error) {
                view.hideProgress();
                view.error(error);
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new BaseObj(-1, GameSdk.getInstance().getApplication().getString(R.string.err_network)));
    }
}

package com.game.sdk.ui.login;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.presenter.BaseView;

import retrofit2.Call;

/** Login requests: progress, request, then success(reply) or error(BaseObj), on the main thread. */
public class LoginPresenterImpl {
    private final BaseView view;

    public LoginPresenterImpl(BaseView view) {
        this.view = view;
    }

    public void getAuthenConfig() {
        request(RetrofitClient.getApi().getAuthenConfig());
    }

    public void login(String username, String password) {
        request(RetrofitClient.getApi().login(username, password));
    }

    public void loginGoogle(String idToken) {
        request(RetrofitClient.getApi().loginGoogle(idToken));
    }

    public void loginFacebook(String accessToken) {
        request(RetrofitClient.getApi().loginFacebook(accessToken));
    }

    private <T extends BaseObj> void request(Call<T> call) {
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
}

/*
 * Sends the login screen's requests to the server. Each method builds one call on the shared
 * RetrofitClient API and hands it, with the view, to ApiCallback.request, which reports the
 * outcome to that view.
 */
package com.game.sdk.ui.login;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.presenter.BaseView;

/** Login requests: progress, request, then success(reply) or error(BaseObj), on the main thread. */
public class LoginPresenterImpl {
    /**
     * The view that every reply goes to. It is fixed in the constructor and shared by all
     * requests.
     */
    private final BaseView view;

    public LoginPresenterImpl(BaseView view) {
        this.view = view;
    }

    public void getAuthenConfig() {
        ApiCallback.request(view, RetrofitClient.getApi().getAuthenConfig());
    }

    public void login(String username, String password) {
        ApiCallback.request(view, RetrofitClient.getApi().login(username, password));
    }

    public void loginGoogle(String idToken) {
        ApiCallback.request(view, RetrofitClient.getApi().loginGoogle(idToken));
    }

    public void loginFacebook(String accessToken) {
        ApiCallback.request(view, RetrofitClient.getApi().loginFacebook(accessToken));
    }
}

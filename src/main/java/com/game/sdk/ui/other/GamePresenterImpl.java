package com.game.sdk.ui.other;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.presenter.BaseView;

import retrofit2.Call;

/**
 * Game requests: progress, request, then success(reply) or error(BaseObj). Replies arrive on the
 * main thread.
 */
public class GamePresenterImpl implements IGamePresenter {
    private final BaseView view;

    public GamePresenterImpl(BaseView view) {
        this.view = view;
    }

    @Override
    public void getMessInGame() {
        request(RetrofitClient.getApi().getMessInGame());
    }

    @Override
    public void saveCharactor(String roleId, String areaId) {
        request(RetrofitClient.getApi().saveCharactor(roleId, areaId));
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

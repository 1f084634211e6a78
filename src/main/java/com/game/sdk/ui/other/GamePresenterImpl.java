package com.game.sdk.ui.other;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.presenter.BaseView;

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
        ApiCallback.request(view, RetrofitClient.getApi().getMessInGame());
    }

    @Override
    public void saveCharactor(String roleId, String areaId) {
        ApiCallback.request(view, RetrofitClient.getApi().saveCharactor(roleId, areaId));
    }
}

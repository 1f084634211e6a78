package com.game.sdk.comon.presenter;

/** What a presenter reports to its screen, on the main thread. */
public interface BaseView {
    void showProgress(String message);

    void hideProgress();

    void success(Object result);

    void error(Object error);
}

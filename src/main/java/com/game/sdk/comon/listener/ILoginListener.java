/*
 * Callback contract told when a login or a registration completes.
 */
package com.game.sdk.comon.listener;

public interface ILoginListener {
    void onLoginSuccess();

    void onRegisterSuccess(String username);
}

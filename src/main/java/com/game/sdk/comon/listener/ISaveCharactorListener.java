/*
 * Success callback with no arguments, for a character save.
 */
package com.game.sdk.comon.listener;

public interface ISaveCharactorListener {
    void onSuccess();
}

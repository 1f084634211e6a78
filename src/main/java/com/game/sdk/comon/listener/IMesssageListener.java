/*
 * Callback that receives the in-game message list when a fetch succeeds.
 */
package com.game.sdk.comon.listener;

import com.game.sdk.comon.object.MessInGameObj;

import java.util.ArrayList;

public interface IMesssageListener {
    void onSuccess(ArrayList<MessInGameObj> messages);
}

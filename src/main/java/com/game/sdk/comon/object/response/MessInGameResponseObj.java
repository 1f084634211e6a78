/*
 * Server reply envelope whose data is the in-game message list; it is null when the JSON omits it.
 */
package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.MessInGameObj;

import java.util.ArrayList;

public class MessInGameResponseObj extends BaseObj {
    private ArrayList<MessInGameObj> data;

    public ArrayList<MessInGameObj> getData() {
        return data;
    }
}

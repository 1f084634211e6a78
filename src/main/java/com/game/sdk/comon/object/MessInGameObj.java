/*
 * Gson model of one in-game message, holding only its text content.
 */
package com.game.sdk.comon.object;

public class MessInGameObj {
    private String content;

    public String getContent() {
        return content;
    }
}

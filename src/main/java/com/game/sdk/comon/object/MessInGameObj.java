package com.game.sdk.comon.object;

public class MessInGameObj {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

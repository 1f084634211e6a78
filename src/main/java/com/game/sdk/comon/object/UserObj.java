/*
 * Gson model of the logged-in user: numeric id, display name and the nested account record.
 */
package com.game.sdk.comon.object;

public class UserObj {
    private int id;
    private String name;
    private AccountObj account;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AccountObj getAccount() {
        return account;
    }
}

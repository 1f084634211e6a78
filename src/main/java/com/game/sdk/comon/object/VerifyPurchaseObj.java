package com.game.sdk.comon.object;

/** Verified purchase; public fields named as the server's JSON. */
public class VerifyPurchaseObj {
    public String order_no;
    public int status;
    public String created_at;
    public int user_id;
    public int item_value;
    public String description;
    public String character_id;
    public long platform_price;
    public String payload;
    public boolean is_sandbox;
    public String area_id;
}

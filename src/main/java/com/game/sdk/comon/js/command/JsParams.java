/*
 * The private constructor leaves only the constants. Changing a value changes the key every page
 * must send for each command that reads it, e.g. PHONE is read by the contact, SMS and dial
 * commands.
 */
package com.game.sdk.comon.js.command;

/**
 * Keys of the params JSON that web pages pass to AppSDK.mobAppSDKexecute.
 */
public final class JsParams {
    public static final String URL = "url";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String SUBJECT = "subject";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String TEXT = "text";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String LOCATION = "location";
    public static final String PAGE_ID = "page_id";
    public static final String GROUP_ID = "group_id";
    /**
     * Also used as the form field name of the invite post, so the server receives this key too.
     */
    public static final String FRIEND_IDS = "friend_ids";
    public static final String IMAGE_ID = "image_id";
    public static final String EVENT = "event";
    public static final String DATA = "data";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String PRODUCT_ID = "product_id";

    private JsParams() {
    }
}

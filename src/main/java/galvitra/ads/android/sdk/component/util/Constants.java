/*
 * Holds a key name and the ads version sent as the version-ads header.
 */
package galvitra.ads.android.sdk.component.util;

public class Constants {
    public static final String KEY_USER_ID = "key_user_id";
    public static final String VERSION_ADS = "3.0.10";
}

package galvitra.ads.android.sdk.component.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    /** Opens the ad's link in the browser. */
    public static void handleClick(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}

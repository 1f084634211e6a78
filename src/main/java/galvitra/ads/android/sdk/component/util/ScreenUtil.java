/*
 * Reads the current screen size in pixels and the orientation from the context's resources.
 */
package galvitra.ads.android.sdk.component.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static int getWidthDevices(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeigtDevices(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandScape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

package galvitra.ads.android.sdk.component.util;

import android.content.Context;
import android.net.Uri;

/** Keeps the video of the last "videos" ad for the video popup. */
public class MediaSourseInstance {
    private static MediaSourseInstance instance;
    private Uri source;

    public static synchronized MediaSourseInstance getInstance() {
        if (instance == null) {
            instance = new MediaSourseInstance();
        }
        return instance;
    }

    public void buildMediaSource(Context context, String url) {
        source = Uri.parse(url);
    }

    public Uri getSource() {
        return source;
    }
}

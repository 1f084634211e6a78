package galvitra.ads.android.sdk.component.factory.popupfactory;

import android.view.View;
import android.widget.VideoView;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.model.networkmodel.MetaData;
import galvitra.ads.android.sdk.component.util.MediaSourseInstance;

/** The call-to-action popup playing the ad's video, prepared by MediaSourseInstance, in place of the picture. */
public class PopUpVideo extends PopUpCallAction {

    @Override
    protected void showMedia(View view, MetaData meta) {
        VideoView video = view.findViewById(R.id.ads_video);
        video.setVisibility(View.VISIBLE);
        video.setVideoURI(MediaSourseInstance.getInstance().getSource());
        video.start();
    }
}

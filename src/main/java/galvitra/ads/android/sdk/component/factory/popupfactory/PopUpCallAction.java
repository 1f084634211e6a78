/*
 * Shows the popup with a picture, logo, title, description and cta0 button. onCreateView builds it
 * from the data that BasePopUp holds. Tapping the button or the media area opens the cta0 link,
 * the close button dismisses the dialog, and onStart fixes the window at 300 dp wide. Subclasses
 * change only the media part, by overriding showMedia.
 */
package galvitra.ads.android.sdk.component.factory.popupfactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.model.networkmodel.MetaData;
import galvitra.ads.android.sdk.component.util.AdsUtils;

/** The call-to-action popup: picture, logo, title, description and the cta0 button. */
public class PopUpCallAction extends BasePopUp {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_popup, container, false);
        // data must already be set, by update or from the arguments, when the view is created.
        MetaData meta = data.getMetaData();
        ((TextView) view.findViewById(R.id.ads_title)).setText(MetaData.text(meta.getShortTitle()));
        ((TextView) view.findViewById(R.id.ads_content)).setText(MetaData.text(meta.getShortDescription()));
        Glide.with(this).load(MetaData.text(meta.getLogoImage())).into((ImageView) view.findViewById(R.id.ads_logo));
        // The media hook. PopUpVideo replaces the picture with a video here.
        showMedia(view, meta);
        Button cta = view.findViewById(R.id.ads_cta);
        cta.setText(meta.getCta0() != null ? meta.getCta0().getLabel() : "");
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction();
            }
        };
        cta.setOnClickListener(action);
        // The media area opens the link just like the button.
        view.findViewById(R.id.ads_media).setOnClickListener(action);
        view.findViewById(R.id.ads_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs BasePopUp.onDismiss, which reports the close.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The dialog window is sized after super.onStart. 300 dp is 600 px on a density-2 screen.
        super.onStart();
        // without a parent the layout's own width is lost
        getDialog().getWindow().setLayout(AdsUtils.dpToPx(300, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes the picture view visible and loads the ad image into it with Glide.
     */
    protected void showMedia(View view, MetaData meta) {
        ImageView image = view.findViewById(R.id.ads_image);
        image.setVisibility(View.VISIBLE);
        Glide.with(this).load(MetaData.text(meta.getImage())).into(image);
    }
}

/*
 * Base for banner ads placed at the bottom of an activity's content frame. The factory binds the
 * activity through with(), loadFunAds records the inventory ids, and showFunAds inflates and
 * attaches a fresh banner. update then fills it from the ad data, wires the button, body and close
 * clicks, and reports a view. hideFunAds removes the banner and tells the AdsServices that the ad
 * closed. Subclasses supply only the look and their shown flag. update must follow showFunAds,
 * because it fills the view that showFunAds creates.
 */
package galvitra.ads.android.sdk.component.factory.bannerfactory;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.model.networkmodel.MetaData;
import galvitra.ads.android.sdk.component.network.Repo;
import galvitra.ads.android.sdk.component.observer.AdsServices;
import galvitra.ads.android.sdk.component.sate.FunAdsView;
import galvitra.ads.android.sdk.component.util.AdsUtils;
import galvitra.ads.android.sdk.component.util.Utils;

/** An inline banner at the bottom of the activity's content, its title marked with the "Ad" badge. */
public abstract class BannerAds implements FunAdsView {
    private Activity activity;
    private View view;
    /**
     * The observer given by update. It is told once when this banner closes, then cleared.
     */
    private AdsServices services;
    private int inventoryId;
    private String inventoryCode;
    /**
     * Kept with the inventory id and code so that update can report the view.
     */
    private Integer raaId;

    protected abstract void setShow(boolean show);

    /** Gives the banner its look. */
    protected abstract void style(View banner);

    /**
     * Returns the same object. For the singleton subclasses, the last activity given replaces the
     * earlier one.
     */
    public BannerAds with(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void loadFunAds(int inventoryId, String inventoryCode, Integer raaId) {
        this.inventoryId = inventoryId;
        this.inventoryCode = inventoryCode;
        this.raaId = raaId;
    }

    @Override
    public void showFunAds() {
        // Any banner already on screen is removed first, so repeated shows never stack. Removing
        // it also reports a close to any stored services.
        hideFunAds();
        // Inflated with no parent, so the layout parameters come from the addView call below.
        view = LayoutInflater.from(activity).inflate(R.layout.ads_banner, null);
        style(view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Lets the subclass raise its own static shown flag.
        setShow(true);
    }

    @Override
    public void update(final Data data, AdsServices services) {
        this.services = services;
        MetaData meta = data.getMetaData();
        // 4 dp converted to pixels, used as the badge padding on three of its sides.
        int dp4 = AdsUtils.dpToPx(4, activity);
        ((TextView) view.findViewById(R.id.ads_title)).setText(AdsUtils.setTexSpanBoder(MetaData.text(meta.getShortTitle()),
                activity.getString(R.string.ads_badge), AdsUtils.spToPx(10, activity), Typeface.DEFAULT_BOLD, dp4, dp4, 0, dp4));
        ((TextView) view.findViewById(R.id.ads_content)).setText(MetaData.text(meta.getShortDescription()));
        Glide.with(activity).load(MetaData.text(meta.getLogoImage())).into((ImageView) view.findViewById(R.id.ads_logo));
        Button cta = view.findViewById(R.id.ads_cta);
        // Without cta0 the button shows no label.
        cta.setText(meta.getCta0() != null ? meta.getCta0().getLabel() : "");
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.handleClick(activity, data.getMetaData().getCta0().getLink());
            }
        };
        cta.setOnClickListener(action);
        // Tapping anywhere on the banner does the same as the button.
        view.setOnClickListener(action);
        view.findViewById(R.id.ads_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the banner and reports the close through the services stored above.
                hideFunAds();
            }
        });
        // Reports one view for the ids stored by loadFunAds, so loadFunAds must run first.
        Repo.getRePo().trackingView(inventoryId, inventoryCode, raaId);
    }

    public void hideFunAds() {
        // The checks let hideFunAds run even when nothing is on screen.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        setShow(false);
        // services is cleared after the call, so a close is reported at most once per update.
        if (services != null) {
            services.closeAds(this);
            services = null;
        }
    }
}

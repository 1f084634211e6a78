/*
 * Base for ads shown as DialogFragments. The factory sets the host through with(), loadFunAds
 * records the inventory ids, and showFunAds commits the dialog. update supplies the Data and
 * AdsServices, reports a view and copies the Data into the arguments. onCreate reads it back into
 * data for subclasses. Dismissing the dialog reports the close to the services.
 */
package galvitra.ads.android.sdk.component.factory.popupfactory;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.network.Repo;
import galvitra.ads.android.sdk.component.observer.AdsServices;
import galvitra.ads.android.sdk.component.sate.FunAdsView;
import galvitra.ads.android.sdk.component.util.AdsUtils;
import galvitra.ads.android.sdk.component.util.Utils;

/**
 * An ad shown as a dialog. show() is committed before the data arrives through update(); the
 * data also goes into the arguments so a re-created dialog has it.
 */
public abstract class BasePopUp extends DialogFragment implements FunAdsView {
    /**
     * Filled by update, or restored from the arguments in onCreate. Subclasses read it when
     * building their views.
     */
    protected Data data;
    private Activity host;
    private AdsServices services;
    private int inventoryId;
    private String inventoryCode;
    private Integer raaId;

    /**
     * The host supplies the FragmentManager that showFunAds uses.
     */
    public BasePopUp with(Activity activity) {
        host = activity;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the Data that update put in the arguments, so a re-created dialog still has
            // it.
            data = getArguments().getParcelable(AdsUtils.KEY_DATA);
        }
    }

    @Override
    public void loadFunAds(int inventoryId, String inventoryCode, Integer raaId) {
        this.inventoryId = inventoryId;
        this.inventoryCode = inventoryCode;
        this.raaId = raaId;
    }

    @Override
    public void showFunAds() {
        // The class's simple name is used as the fragment tag, for example "PopUpVideo".
        show(host.getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void update(Data data, AdsServices services) {
        this.data = data;
        this.services = services;
        Bundle args = new Bundle();
        args.putParcelable(AdsUtils.KEY_DATA, data);
        // Android refuses setArguments once the fragment's state is saved, so update must run
        // before that point.
        setArguments(args);
        // Reports one view for the ids recorded by loadFunAds.
        Repo.getRePo().trackingView(inventoryId, inventoryCode, raaId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (services != null) {
            // Cleared after the call, so a later dismiss reports nothing.
            services.closeAds(this);
            services = null;
        }
    }

    /** Opens cta0's link. */
    protected void sendAction() {
        // Uses getActivity, so it works only while the dialog is attached.
        Utils.handleClick(getActivity(), data.getMetaData().getCta0().getLink());
    }
}

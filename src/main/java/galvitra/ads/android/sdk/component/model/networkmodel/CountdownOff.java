package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

/** Seconds the ad stays before it may be closed (or closes itself). */
public class CountdownOff extends JsonParcel {
    public static final Creator<CountdownOff> CREATOR = new JsonCreator<>(CountdownOff.class);

    @SerializedName("value")
    private int value;
    @SerializedName("do_show_close")
    private boolean doShowClose;

    public int getValue() {
        return value;
    }

    public boolean getDoShowClose() {
        return doShowClose;
    }
}

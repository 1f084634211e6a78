package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

/** Seconds to wait, with a notice on screen, before the ad shows. */
public class CountDown extends JsonParcel {
    public static final Creator<CountDown> CREATOR = new JsonCreator<>(CountDown.class);

    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }
}

package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

/** Reply of the ad request: {"code", "message", "data": Data}. */
public class AdsFunModel {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

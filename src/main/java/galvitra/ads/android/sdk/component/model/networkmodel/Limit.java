package galvitra.ads.android.sdk.component.model.networkmodel;

/** The creative's display limit; no field of it is read. */
public class Limit extends JsonParcel {
    public static final Creator<Limit> CREATOR = new JsonCreator<>(Limit.class);
}

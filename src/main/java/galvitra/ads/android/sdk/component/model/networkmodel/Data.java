/*
 * Holds one ad entry that Gson fills from JSON through the @SerializedName keys: raw HTML,
 * template type, size text, an integer id and nested meta, limit and countdown objects.
 * Implementing Parcelable lets it be passed between Android components. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order: the four nested
 * objects first, then htmlData, raaId, dimension and templateType. Changing the order on one side
 * only would shift every later field.
 */
package galvitra.ads.android.sdk.component.model.networkmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data implements Parcelable {
    @SerializedName("templateType")
    @Expose
    private String templateType;
    @SerializedName("metaData")
    @Expose
    private MetaData metaData;
    @SerializedName("htmlData")
    @Expose
    private String htmlData;
    @SerializedName("limit")
    @Expose
    private Limit limit;
    @SerializedName("countdown")
    @Expose
    private CountDown countdown;
    @SerializedName("countdown_off")
    @Expose
    private CountdownOff countdownOff;
    @SerializedName("dimension")
    @Expose
    private String dimension;

    /**
     * Boxed Integer, so an id missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("raa_id")
    @Expose
    private Integer raaId;

    public String getHtmlData() {
        return htmlData;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    public Integer getRaaId() {
        return raaId;
    }

    public void setRaaId(Integer raaId) {
        this.raaId = raaId;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public CountDown getCountdown() {
        return countdown;
    }

    public void setCountdown(CountDown countdown) {
        this.countdown = countdown;
    }

    public CountdownOff getCountdownOff() {
        return countdownOff;
    }

    public void setCountdownOff(CountdownOff countdownOff) {
        this.countdownOff = countdownOff;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null nested objects are allowed, since writeParcelable records a null marker that
        // readParcelable turns back into null.
        out.writeParcelable(metaData, flags);
        out.writeParcelable(countdown, flags);
        out.writeParcelable(limit, flags);
        out.writeParcelable(countdownOff, flags);
        out.writeString(htmlData);
        out.writeValue(raaId);
        out.writeString(dimension);
        out.writeString(templateType);

    }

    /**
     * Android finds this factory by reflection under the exact name CREATOR when it unparcels a
     * Data.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {

        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     * Reached only through CREATOR, and reads values back in the order writeToParcel wrote them.
     */
    private Data(Parcel in) {
        metaData = in.readParcelable(MetaData.class.getClassLoader());
        countdown = in.readParcelable(MetaData.class.getClassLoader());
        limit = in.readParcelable(MetaData.class.getClassLoader());
        countdownOff = in.readParcelable(CountdownOff.class.getClassLoader());
        htmlData = in.readString();
        // readValue keeps a missing raaId as null.
        raaId = (Integer) in.readValue(Integer.class.getClassLoader());
        dimension = in.readString();
        templateType = in.readString();
    }
}

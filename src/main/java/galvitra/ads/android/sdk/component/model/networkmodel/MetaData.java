/*
 * Gson-mapped content of one creative: eight Value slots that each wrap a single "data" string,
 * and two Cta slots that each carry a link and a label. The getters hand back the mapped objects
 * as they are, and the static text helper turns a Value into a string that is never null.
 */
package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The creative's texts, images, video and call-to-action links.
 */
public class MetaData extends JsonParcel {
    public static final Creator<MetaData> CREATOR = new JsonCreator<>(MetaData.class);

    /**
     * Gson sets only the keys present in the JSON, so any of these fields stays null when the
     * server omits it; read texts through text(...) or check for null.
     */
    @SerializedName("short_title")
    private Value shortTitle;
    @SerializedName("short_description")
    private Value shortDescription;
    @SerializedName("long_title")
    private Value longTitle;
    @SerializedName("long_description")
    private Value longDescription;
    @SerializedName("logo_image")
    private Value logoImage;
    @SerializedName("image_banner")
    private Value imageBanner;
    @SerializedName("image")
    private Value image;
    @SerializedName("video")
    private Value video;
    @SerializedName("cta0")
    private Cta cta0;
    @SerializedName("cta1")
    private Cta cta1;

    public Value getShortTitle() {
        return shortTitle;
    }

    public Value getShortDescription() {
        return shortDescription;
    }

    public Value getLongTitle() {
        return longTitle;
    }

    public Value getLongDescription() {
        return longDescription;
    }

    public Value getLogoImage() {
        return logoImage;
    }

    public Value getImageBanner() {
        return imageBanner;
    }

    public Value getImage() {
        return image;
    }

    public Value getVideo() {
        return video;
    }

    public Cta getCta0() {
        return cta0;
    }

    public Cta getCta1() {
        return cta1;
    }

    /** The value's text, "" when absent. */
    public static String text(Value value) {
        // A missing Value and a Value whose data key was absent both give "", e.g. text(null) and
        // text(new Value()) each return an empty string.
        return value == null || value.data == null ? "" : value.data;
    }

    public static class Value {
        @SerializedName("data")
        private String data;

        public String getData() {
            return data;
        }
    }

    public static class Cta {
        @SerializedName("link")
        private String link;
        @SerializedName("label")
        private String label;

        public String getLink() {
            return link;
        }

        public String getLabel() {
            return label;
        }
    }
}

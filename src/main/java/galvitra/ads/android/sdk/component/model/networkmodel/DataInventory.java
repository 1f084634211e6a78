package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One ad slot of the game and the events ("conditions") that show it. */
public class DataInventory {
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("conditions")
    private List<Condition> conditions;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public static class Condition {
        @SerializedName("type")
        private String type;
        @SerializedName("value")
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /** Reply of the inventory list: {"code", "message", "data": [DataInventory]}. */
    public static class ListModel {
        @SerializedName("data")
        private List<DataInventory> data;

        public List<DataInventory> getData() {
            return data;
        }
    }
}

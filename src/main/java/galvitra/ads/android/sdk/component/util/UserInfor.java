/*
 * Process-wide singleton of device, app, user and ad-slot values. Device name and OS are read once
 * from DeviceUtils when the instance is built and cannot change afterwards; every other field
 * starts null and holds whatever its setter last stored. All values are kept as strings, including
 * the ids, the version code and the VIP flag.
 */
package galvitra.ads.android.sdk.component.util;

import com.game.sdk.comon.utils.DeviceUtils;

/** The values CustomInterceptor sends as headers with every ad call. */
public class UserInfor {
    private static UserInfor instance;

    /**
     * Field initializers run in the constructor, so these two are captured on the first
     * getInstance() call.
     */
    private final String device_name = DeviceUtils.getDevice();
    private final String device_os = DeviceUtils.getOSInfo();
    /**
     * Null until a setter runs; no default is supplied here.
     */
    private String device_resolution;
    private String userId;
    private String advertisingId;
    private String package_name;
    private String version_name;
    private String version_code;
    private String adsKey;
    /**
     * Stored as text here, while Repo's calls take the inventory id as an int, so moving it
     * between them needs a conversion.
     */
    private String inventoryId;
    private String inventoryCode;
    private String orientation;
    /**
     * A string, not a boolean, so callers compare text.
     */
    private String isVip;

    /**
     * synchronized so concurrent first calls share one instance and one DeviceUtils read.
     */
    public static synchronized UserInfor getInstance() {
        if (instance == null) {
            instance = new UserInfor();
        }
        return instance;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_os() {
        return device_os;
    }

    public String getDevice_resolution() {
        return device_resolution;
    }

    public void setDevice_resolution(String device_resolution) {
        this.device_resolution = device_resolution;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getAdsKey() {
        return adsKey;
    }

    public void setAdsKey(String adsKey) {
        this.adsKey = adsKey;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}

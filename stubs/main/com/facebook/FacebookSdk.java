// Stand-in for the Facebook SDK's FacebookSdk: keeps the app id.
package com.facebook;

public final class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}

package vn.garbefen.tuyetthevolam;

import android.app.Application;

import com.game.sdk.comon.game.GameSdk;

/**
 * Starts the SDK with the app key and Facebook app id from the string resources, before any
 * activity calls DalmeLor.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdk.getInstance().init(this, getString(R.string.app_key), getString(R.string.facebook_app_id));
    }
}

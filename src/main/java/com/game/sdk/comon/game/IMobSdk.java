/*
 * Declares what a game calls on the SDK: setup, login and logout, character saving, payment and
 * in-game messages, plus the activity lifecycle and UI hooks that an implementation forwards.
 */
package com.game.sdk.comon.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IMesssageListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.MessInGameObj;

import java.util.ArrayList;

public interface IMobSdk {
    Application getApplication();

    /**
     * Expected first; the other calls rely on the Application and the state it sets up.
     */
    void init(Application application, String appKey, String appId);

    void loginNative(Activity activity, ILoginListener listener);

    void showLoginForm(Activity activity, ILoginListener listener);

    void logOut(Activity activity);

    /**
     * state is the model string the implementation turns into the payment URL.
     */
    void payment(Activity activity, String state, IPaymentListener listener);

    void onLoginSuccess(Activity activity, String mess);

    void getMessInGame(final Activity activity, final IMesssageListener listener);

    /**
     * The role and area IDs saved here are the ones payment requires.
     */
    void saveCharactor(final Activity activity, final String roleId, final String areaId, final ISaveCharactorListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void shareImageFacebook(final Activity activity, Bitmap image);

    void dashboardNew();

    void showTextScroll(final ArrayList<MessInGameObj> messageList);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();
}

/*
 * Sets the small notification icon for the MobFirebaseMessagingService subclass by returning the
 * app's icon mipmap resource.
 */
package vn.garbefen.tuyetthevolam;

import android.content.Context;

import com.game.sdk.ui.notification.MobFirebaseMessagingService;

public class FCMMessagingService extends MobFirebaseMessagingService {

  @Override
  public int getDrawableSmall(final Context context) {
    return R.mipmap.icon;
  }
}

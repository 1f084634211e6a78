/*
 * Lists the popup display types. Each constant's ordinal follows the declaration order.
 */
package galvitra.ads.android.sdk.component.util;

public enum PopUpType {
    VIDEO,
    BANNER_BLUR,
    BANNER_WHITE,
    POPUP,
    LONG_IMAGE,
    POPUP_SCROLL

}

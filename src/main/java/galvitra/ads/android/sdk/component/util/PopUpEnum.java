/*
 * Lists the popup layout kinds. Each constant's ordinal follows the declaration order.
 */
package galvitra.ads.android.sdk.component.util;

public enum PopUpEnum {
    POPUP_WITHOUT_VIDEO,
    POPUP_WITH_VIDEO,
    BANNER_BOTTOM,
    LONG_IMAGE,
    POPUP_SCROLL_IMAGE
}

/*
 * Gathers ad-related string constants and static helpers. One helper builds a label made of a
 * message followed by a bold, grey, rounded badge. The others convert dp and sp values using the
 * context's display metrics. dpToSp goes through dpToPx, so it carries the same truncation to int.
 */
package galvitra.ads.android.sdk.component.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import galvitra.ads.android.sdk.component.view.PaddingBackgroundColorSpan;

public class AdsUtils {
    public static final String TAG = "galvitra.ads.android.sdk.component";
    public static final String POP_UP_SDK = "popup";
    public static final String PICTURE = "banner-call-action";
    public static final String LONG_IMAGES = "long-images";
    public static final String VIDEO = "videos";
    public static final String INLINE_WHITE = "inline-white";
    public static final String INLINE_BLUR = "inline-blur";
    public static final String KEY_DATA = "DATA_ADS";
    /**
     * Both strings are trimmed before styling, so surrounding spaces never get the badge
     * background. A null argument fails at trim().
     */
    public static final SpannableStringBuilder setTexSpanBoder(String text, String textSpan, int textSize, Typeface typeface, int padding, int paddingEnd, int margin, int radius) {
        SpannableString finalMessageStr = new SpannableString(text.trim());
        SpannableString stringExStr = new SpannableString(textSpan.trim());
        stringExStr.setSpan(new StyleSpan(Typeface.BOLD), 0, stringExStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        PaddingBackgroundColorSpan paddingBackground = new PaddingBackgroundColorSpan.PaddingBackGroundBuilder()
                .setBackgroundColor(Color.parseColor("#C7C7CC"))
                .setTextColor(Color.parseColor("#ffffff"))
                .setCornerRadius(radius)
                .setPaddingStart(padding)
                .setPadingEnd(paddingEnd)
                .setMarginStart(padding)
                .setMarginTop(margin)
                .setTextSize(textSize)
                .setTypeFace(typeface)
                .build();
        // Both spans cover only the badge text, so the message itself stays unstyled.
        stringExStr.setSpan(paddingBackground, 0, stringExStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder finalMessageStrBld = new SpannableStringBuilder();
        // Two tab characters separate the message from the badge.
        finalMessageStrBld.append(finalMessageStr).append("\t\t").append(stringExStr);

        return finalMessageStrBld;
    }
    public static int dpToPx(float dp,Context context) {
        // applyDimension returns a float and the cast truncates it. For example, 10.5dp at density
        // 2.625 gives 27.5625 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(float sp,Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int dpToSp(float dp,Context context) {
        // Converts to whole pixels first, then divides by scaledDensity, which includes the user's
        // font scale. For example, 10dp at density 3 gives 30px. At font scale 1.3, scaledDensity
        // is 3.9, and 30/3.9 is about 7.69, which returns 7.
        return (int) (dpToPx(dp,context) / context.getResources().getDisplayMetrics().scaledDensity);
    }
}

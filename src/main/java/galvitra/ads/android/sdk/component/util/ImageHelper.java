/*
 * Bitmap helpers for rounded corners: one turns a percentage into a radius, the other draws a
 * rounded copy.
 */
package galvitra.ads.android.sdk.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageHelper {

    /** A corner radius of percent % of the bitmap's shorter side. */
    public static float getCornerPixel(Bitmap bitmap, int percent) {
        // Integer product first, then float division: a 15x20 bitmap at 10 percent gives 150 /
        // 100f = 1.5.
        return Math.min(bitmap.getWidth(), bitmap.getHeight()) * percent / 100f;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        // The ARGB_8888 output leaves the cut corners transparent, and the source bitmap is left
        // as it is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}

/*
 * A FrameLayout that paints only a fixed translucent background.
 */
package galvitra.ads.android.sdk.component.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame on a frosted, half-see-through pane. */
public class BlurLayout extends FrameLayout {

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0xD9 (217 of 255) leaves the colour about 85% opaque.
        setBackgroundColor(0xD9F2F2F7);
    }
}

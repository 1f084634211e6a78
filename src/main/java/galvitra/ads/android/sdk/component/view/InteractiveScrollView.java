/*
 * ScrollView subclass that sorts each scroll change into one listener callback, checked in the
 * order bottom, top, down, up.
 */
package galvitra.ads.android.sdk.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that reports reaching its bottom or top and the direction of each scroll. */
public class InteractiveScrollView extends ScrollView {
    private OnBottomReachedListener listener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        View child = getChildAt(getChildCount() - 1);
        // Bottom is reached when the last child's bottom fits within the scrolled viewport:
        // content 1500 tall in a 500-high view at t=1000 gives 1500 <= 1500. This check wins over
        // direction, so every change at the bottom fires it again.
        if (child != null && child.getBottom() <= getHeight() + t) {
            listener.onBottomReached();
        } else if (t <= 0) {
            listener.onTopReached(t);
        } else if (t > oldt) {
            listener.onScrolledDown(t);
        } else if (t < oldt) {
            listener.onScrolledUp(t);
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached();

        void onTopReached(int scrollY);

        void onScrolledDown(int scrollY);

        void onScrolledUp(int scrollY);
    }
}

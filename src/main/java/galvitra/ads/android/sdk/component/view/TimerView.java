/*
 * View showing a countdown as a grey full ring under a green arc that shrinks as time runs out.
 * start sets the total, a CountDownTimer updates the remaining time every 100 ms, and each change
 * triggers a redraw.
 */
package galvitra.ads.android.sdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

/** A ring that empties over the countdown started by start(seconds). */
public class TimerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long total;
    private long left;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start(int seconds) {
        // The long literal makes the multiplication long, so large second counts do not overflow
        // int.
        total = left = seconds * 1000L;
        invalidate();
        new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                left = millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                left = 0;
                invalidate();
            }
        }.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFC7C7CC);
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, 0, 360, false, paint);
        paint.setColor(0xFF2E7D32);
        // The sweep starts at twelve o'clock and shrinks as time passes: 3 s left of 10 gives 108
        // degrees. Before start, total is 0 and no green arc is drawn.
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, -90, total == 0 ? 0 : 360f * left / total, false, paint);
    }
}

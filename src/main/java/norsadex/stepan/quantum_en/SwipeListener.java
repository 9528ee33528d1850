/*
 * Turns a finished touch gesture into a swipe callback. ACTION_DOWN records the raw start point
 * and ACTION_UP compares it with the end point, while moves are ignored. A swipe counts only when
 * the horizontal travel passes 100 dp and exceeds the vertical travel.
 */
package norsadex.stepan.quantum_en;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Calls back on a horizontal swipe; taps and vertical drags are left to the views around. */
public class SwipeListener implements View.OnTouchListener {
    public interface SwipeCallback {
        void onLeftToRight(View view);

        void onRightToLeft(View view);
    }

    private final SwipeCallback callback;
    private final float minDistance;
    private float downX;
    private float downY;

    public SwipeListener(Context context, SwipeCallback callback) {
        this.callback = callback;
        // Converts 100 dp to pixels; at density 2.0 this is 200 px.
        this.minDistance = 100 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates keep the measure steady even if the touched view moves during
            // the gesture.
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getRawX() - downX;
            // Example at density 2: dx = -250 and dy = 40 pass both tests (250 > 200 and 250 >
            // 40), so onRightToLeft runs.
            if (Math.abs(dx) > minDistance && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                if (dx > 0) {
                    callback.onLeftToRight(view);
                } else {
                    callback.onRightToLeft(view);
                }
            }
        }
        // Keeping the down event brings the rest of the gesture; the scroll view still takes
        // vertical drags from here.
        return true;
    }
}

/*
 * Feeds every touch to a GestureDetector. Its fling handler turns a mostly horizontal fling of at
 * least 100 pixels into onNext when it moves left, or onPrevious when it moves right. Subclasses
 * supply both callbacks.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells horizontal swipes on a view; every other touch is left to the view.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector never saw the down event, so no distance can be
                // measured.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                // Example: a fling from x 300 to 20 with no vertical change gives dx -280, passes
                // both tests and calls onNext; dx 60, or dx 150 with dy 200, returns false.
                if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                if (dx < 0) {
                    onNext();
                } else {
                    onPrevious();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a recognised fling makes the detector report the touch as handled, so taps and
        // scrolls still reach the view.
        return detector.onTouchEvent(event);
    }

    /* Swipe from right to left */
    public abstract void onNext();

    /* Swipe from left to right */
    public abstract void onPrevious();
}

/*
 * Turns fling gestures into swipe calls on a SwipeHandler. A fling counts as horizontal when its
 * horizontal travel exceeds its vertical travel. It then needs more than 100 pixels of travel and
 * a speed above 100 on that axis, and it calls onSwipeRight or onSwipeLeft according to its
 * direction.
 */
package info.hoang8f.jdict.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeHandler owner;

    SwipeGestureListener(SwipeHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Returning true here lets GestureDetector go on to report the fling.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float distanceY = moveEvent.getY() - downEvent.getY();
            float distanceX = moveEvent.getX() - downEvent.getX();

            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (Math.abs(distanceX) > 100 && Math.abs(velocityX) > 100) {
                    // For example, dx = -150, dy = 40 and velocityX = -300 pass every test and
                    // call onSwipeLeft.
                    if (distanceX > 0) {
                        owner.onSwipeRight();
                    } else {
                        owner.onSwipeLeft();
                    }
                    result = true;
                }
            } else {
                // Vertical flings that pass the same thresholds are reported as consumed but call
                // nothing on the owner.
                if (Math.abs(distanceY) > 100 && Math.abs(velocityY) > 100) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}

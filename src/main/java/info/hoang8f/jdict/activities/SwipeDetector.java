/*
 * Wraps a GestureDetector whose SwipeGestureListener is given this object as its SwipeHandler. The
 * owning screen passes motion events to getGestureDetector(), and the two swipe callbacks here do
 * nothing until a subclass overrides them.
 */
package info.hoang8f.jdict.activities;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings into onSwipeLeft/onSwipeRight, which the screen overrides. The screen
 * feeds its touch events to getGestureDetector().
 */
class SwipeDetector implements View.OnTouchListener, SwipeHandler {
    private final GestureDetector gestureDetector;

    SwipeDetector(Context context, Activity owner) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /** Events already reach the detector from the screen, so they are not fed again here. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view keeps its own touch handling.
        return false;
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }
}

/*
 * Two callbacks without arguments, one for each horizontal swipe direction.
 */
package info.hoang8f.jdict.activities;

/**
 * Receives the horizontal flings that SwipeGestureListener detects.
 */
interface SwipeHandler {
    void onSwipeRight();

    void onSwipeLeft();
}

/*
 * Collects the readings for one line and draws them. Readings must be added left to right, and
 * layout must run after all adds and before draw, since it changes each reading's centre.
 */
package info.hoang8f.jdict.view;

import android.graphics.Canvas;

import java.util.Vector;

/**
 * The readings over one line of base text, drawn with the view's half-size paint.
 */
final class ReadingLine {
    private final FuriganaView view;
    private final Vector<FuriganaSegment.Reading> readings = new Vector<>();

    ReadingLine(FuriganaView view) {
        this.view = view;
    }

    void add(Vector<FuriganaSegment.Reading> more) {
        readings.addAll(more);
    }

    /** Moves readings right where they would overlap the one before, and none starts before 0. */
    void layout() {
        float end = 0;
        for (FuriganaSegment.Reading reading : readings) {
            // Example: two readings 12 wide, centred at 10 and 14, take 4–16 and 16–28, so the
            // second centre moves to 22.
            float start = Math.max(reading.center - reading.width / 2, end);
            reading.center = start + reading.width / 2;
            end = start + reading.width;
        }
    }

    /** The readings' descent ends at bottom, the top of the base text below them. */
    void draw(Canvas canvas, float bottom) {
        for (FuriganaSegment.Reading reading : readings) {
            canvas.drawText(reading.text, reading.center - reading.width / 2, bottom - view.basePaint.descent(), view.basePaint);
        }
    }
}

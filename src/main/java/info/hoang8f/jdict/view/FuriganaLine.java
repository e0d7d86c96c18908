/*
 * Holds the base-text pieces placed on one line and draws them side by side. Each piece advances x
 * by its box width, not its text width, so readings placed from the same widths stay aligned over
 * their words.
 */
package info.hoang8f.jdict.view;

import android.graphics.Canvas;

import java.util.Vector;

/**
 * One line of base text, drawn left to right from x = 0.
 */
final class FuriganaLine {
    private final Vector<FuriganaSegment.Piece> pieces = new Vector<>();

    FuriganaLine(FuriganaView view) {
    }

    void addPieces(Vector<FuriganaSegment.Piece> newPieces) {
        pieces.addAll(newPieces);
    }

    int size() {
        return pieces.size();
    }

    /**
     * Each piece is centred in its box, which is wider than the text under a long reading; its
     * descent ends at bottom.
     */
    void draw(Canvas canvas, float bottom) {
        float x = 0;
        for (FuriganaSegment.Piece piece : pieces) {
            float textWidth = piece.paint.measureText(piece.text);
            // Example: text 20 wide in a box 30 wide is drawn at x + 5.
            canvas.drawText(piece.text, x + (piece.width - textWidth) / 2, bottom - piece.paint.descent(), piece.paint);
            x += piece.width;
        }
    }
}

/*
 * Turns one run of text into pieces for line wrapping. The pieces' widths drive layout,
 * getReadingsAt gives reading positions for a ReadingLine, and split breaks a segment between
 * lines when only its first pieces fit. A segment built from split results shares the same Piece
 * objects.
 */
package info.hoang8f.jdict.view;

import android.text.TextPaint;

import java.util.Vector;

/**
 * A run of FuriganaView text: either plain text, one piece per character so that it can wrap,
 * or a word with its reading, one piece that never splits. Widths use the view's full-size paints
 * (readingPaint, boldReadingPaint); readings use the half-size basePaint.
 */
final class FuriganaSegment {
    private final FuriganaView view;
    private final Vector<Piece> pieces;

    FuriganaSegment(FuriganaView view, String reading, String base, int rStart, int rEnd) {
        this.view = view;
        this.pieces = new Vector<>();
        // reading must not be null; an empty one means plain text. Characters from rStart up to
        // but not including rEnd use boldReadingPaint.
        if (reading.isEmpty()) {
            for (int i = 0; i < base.length(); i++) {
                TextPaint paint = i >= rStart && i < rEnd ? view.boldReadingPaint : view.readingPaint;
                String text = base.substring(i, i + 1);
                pieces.add(new Piece(text, paint, paint.measureText(text), null));
            }
        } else {
            // The box fits the wider of base and reading. A base 40 wide with a reading 30 wide
            // gives 40; a reading 50 wide gives 50, and the base is then centred in that box.
            float width = Math.max(view.readingPaint.measureText(base), view.basePaint.measureText(reading));
            pieces.add(new Piece(base, view.readingPaint, width, reading));
        }
    }

    FuriganaSegment(FuriganaView view, Vector<Piece> pieces) {
        this.view = view;
        this.pieces = pieces;
    }

    Vector<Piece> getPieces() {
        return pieces;
    }

    Vector<Float> getWidths() {
        Vector<Float> widths = new Vector<>();
        for (Piece piece : pieces) {
            widths.add(piece.width);
        }
        return widths;
    }

    /** The readings of this segment when it starts at x, each centred over its word. */
    Vector<Reading> getReadingsAt(float x) {
        Vector<Reading> readings = new Vector<>();
        for (Piece piece : pieces) {
            if (piece.reading != null) {
                // Readings come out in piece order, so a ReadingLine receives them left to right.
                readings.add(new Reading(piece.reading, x + piece.width / 2, view.basePaint.measureText(piece.reading)));
            }
            x += piece.width;
        }
        return readings;
    }

    /** The first n pieces go to fitting, the others to rest. */
    void split(int n, Vector<Piece> fitting, Vector<Piece> rest) {
        // n must be from 0 to the piece count, or subList throws. The sublists' elements are added
        // to the given vectors.
        fitting.addAll(pieces.subList(0, n));
        rest.addAll(pieces.subList(n, pieces.size()));
    }

    /** Base text drawn with its paint in a box of the given width. */
    static final class Piece {
        final String text;
        final TextPaint paint;
        final float width;
        final String reading;

        Piece(String text, TextPaint paint, float width, String reading) {
            this.text = text;
            this.paint = paint;
            this.width = width;
            this.reading = reading;
        }
    }

    /** A reading centred at x. */
    static final class Reading {
        final String text;
        /**
         * Not final, because ReadingLine.layout moves it to resolve overlaps.
         */
        float center;
        final float width;

        Reading(String text, float center, float width) {
            this.text = text;
            this.center = center;
            this.width = width;
        }
    }
}

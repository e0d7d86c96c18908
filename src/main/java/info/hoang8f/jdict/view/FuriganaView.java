/*
 * Draws text with a row of readings above it and wraps it into lines that fit the measured width.
 * setupText derives three paints from the given one, parses the markup into segments and requests
 * layout. onMeasure then runs layoutLines with the available width, which fills lines and
 * readingLines in step, one reading line per text line. onDraw paints each pair from top to
 * bottom. The segment and line helpers measure and draw the individual pieces.
 */
package info.hoang8f.jdict.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.Vector;

public class FuriganaView extends View {
    TextPaint basePaint = new TextPaint();
    TextPaint readingPaint = new TextPaint();
    TextPaint boldReadingPaint = new TextPaint();
    /**
     * Widest line from the last layoutLines, used as the measured width when all the text fits on
     * one line.
     */
    float totalWidth;
    private Vector<FuriganaSegment> segments = new Vector<>();
    private Vector<FuriganaLine> lines = new Vector<>();
    private Vector<ReadingLine> readingLines = new Vector<>();
    private float lineHeight = 0.0F;
    private float readingHeight = 0.0F;
    private float baseHeight = 0.0F;

    public FuriganaView(Context context) {
        super(context);
    }

    public FuriganaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuriganaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A negative maxWidth means no limit: every segment goes onto one line, and totalWidth becomes
     * the sum of all piece widths. Otherwise segments are packed greedily, splitting a segment
     * that overflows and carrying its remainder to a new line. Each reading line is laid out at
     * the end.
     */
    private void layoutLines(float maxWidth) {
        this.lines.clear();
        this.readingLines.clear();
        this.totalWidth = 0.0f;
        float currentWidth;
        int i;
        if (maxWidth < 0.0f) {
            FuriganaLine line = new FuriganaLine(this);
            ReadingLine lineReading = new ReadingLine(this);

            for (FuriganaSegment seg : this.segments) {
                line.addPieces(seg.getPieces());
                // Readings are placed at the width already used, so this call must come before
                // this segment's widths are added to totalWidth.
                lineReading.add(seg.getReadingsAt(this.totalWidth));

                float nextWidth;
                for (Iterator<Float> r = seg.getWidths().iterator(); r.hasNext(); this.totalWidth += nextWidth) {
                    nextWidth = r.next();
                }
            }

            this.lines.add(line);
            this.readingLines.add(lineReading);
        } else {
            FuriganaLine line = new FuriganaLine(this);
            ReadingLine lineReading = new ReadingLine(this);
            // With no text yet there is no segment, and so no line.
            FuriganaSegment segment = this.segments.isEmpty() ? null : this.segments.get(0);
            currentWidth = 0.0F;
            i = 0;
            while (segment != null) {
                Vector<Float> width = segment.getWidths();
                float segWidth = currentWidth;

                // Count the pieces of this segment that still fit on the current line
                int piece;
                for (piece = 0; piece < width.size() && width.get(piece) + segWidth <= maxWidth; ++piece) {
                    segWidth += width.get(piece);
                }

                // Example: with maxWidth 100, currentWidth 70 and piece widths [20, 20], the first
                // piece fits (90) and the second would make 110, so piece is 1. The segment is
                // split, its first piece ends this line, and the remaining piece becomes the
                // segment for the next line.
                if (piece >= 0 && piece < width.size()) {
                    if (piece > 0) {
                        Vector<FuriganaSegment.Piece> fittingPieces = new Vector<>();
                        Vector<FuriganaSegment.Piece> newPieces = new Vector<>();
                        segment.split(piece, fittingPieces, newPieces);
                        line.addPieces(fittingPieces);
                        segment = new FuriganaSegment(this, newPieces);
                    }

                    // If no piece fits even on an empty line, the segment is dropped and the loop
                    // moves on to the next one, because retrying it on a new line could never
                    // succeed.
                    if (line.size() == 0) {
                        segment = null;
                    } else {
                        this.totalWidth = this.totalWidth > segWidth ? this.totalWidth : segWidth;
                        this.lines.add(line);
                        this.readingLines.add(lineReading);
                        line = new FuriganaLine(this);
                        lineReading = new ReadingLine(this);
                        currentWidth = 0.0F;
                        // continue skips the index advance, so the remaining part of the split
                        // segment is tried again on the fresh line.
                        continue;
                    }
                } else {
                    // The whole segment fits, so it stays on this line and its readings are placed
                    // at the line's current width.
                    line.addPieces(segment.getPieces());
                    lineReading.add(segment.getReadingsAt(currentWidth));
                    segment = null;
                }

                ++i;
                if (i < this.segments.size()) {
                    segment = this.segments.get(i);
                }

                currentWidth = segWidth;
            }

            // The last, partly filled line is added here, because the loop adds a line only when a
            // segment overflows it.
            if (line.size() != 0) {
                this.totalWidth = this.totalWidth > currentWidth ? this.totalWidth : currentWidth;
                this.lines.add(line);
                this.readingLines.add(lineReading);
            }
        }

        Iterator<ReadingLine> readingIterator = this.readingLines.iterator();

        while (readingIterator.hasNext()) {
            ReadingLine readingLine = readingIterator.next();
            readingLine.layout();
        }

    }

    /**
     * Markup is plain text with {text;reading} groups. A group with no ';' has no reading, "{}" is
     * skipped, and an unmatched '{' stops parsing, so the rest of the text is dropped. rStart and
     * rEnd are shifted down by each consumed text length so they stay relative to the next
     * segment's start. For example, with rStart 5, "ab{c;x}" gives segment "ab" with 5, then
     * segment "c" with reading "x" and 3.
     */
    public final void setupText(TextPaint paint, String text, int rStart, int rEnd) {
        this.readingPaint = new TextPaint(paint);
        this.boldReadingPaint = new TextPaint(paint);
        this.boldReadingPaint.setFakeBoldText(true);
        this.basePaint = new TextPaint(paint);
        this.basePaint.setTextSize(this.basePaint.getTextSize() / 2.0F);
        this.readingHeight = this.readingPaint.descent() - this.readingPaint.ascent();
        this.baseHeight = this.basePaint.descent() - this.basePaint.ascent();
        this.lineHeight = this.readingHeight + this.baseHeight;
        this.segments.clear();
        String originalText = text;

        String[] split;

        // Font spacing, which includes the line gap, replaces the ascent-plus-descent sum set
        // above. readingHeight is still used by onDraw to raise the reading row.
        this.lineHeight = this.basePaint.getFontSpacing() + Math.max(this.readingPaint.getFontSpacing(), this.boldReadingPaint.getFontSpacing());
        while (originalText.length() > 0) {
            int k = originalText.indexOf('{');
            if (k < 0) {
                this.segments.add(new FuriganaSegment(this, "", originalText, rStart, rEnd));
                originalText = "";
            } else {
                if (k > 0) {
                    this.segments.add(new FuriganaSegment(this, "", originalText.substring(0, k), rStart, rEnd));
                    originalText = originalText.substring(k);
                    rStart -= k;
                    rEnd -= k;
                }

                k = originalText.indexOf('}');
                if (k <= 0) {
                    break;
                }

                if (k == 1) {
                    originalText = originalText.substring(2);
                } else {
                    split = originalText.substring(1, k).split(";");
                    ++k;
                    this.segments.add(new FuriganaSegment(this, split.length > 1 ? split[1] : "", split[0], rStart, rEnd));
                    originalText = originalText.substring(k);
                    rStart -= split[0].length();
                    rEnd -= split[0].length();
                }
            }
        }

        // requestLayout makes onMeasure run layoutLines again for the new segments. invalidate
        // alone would repaint with the old lines.
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        assert this.lines.size() == this.readingLines.size();

        // Line i is drawn at y = (i + 1) * lineHeight, and its readings are drawn readingHeight
        // above that. With lineHeight 40 and readingHeight 15, the second line is at 80 and its
        // readings at 65.
        float accumulatedHeight = this.lineHeight;

        for (int i = 0; i < this.lines.size(); ++i) {
            this.lines.get(i).draw(canvas, accumulatedHeight);
            this.readingLines.get(i).draw(canvas, accumulatedHeight - this.readingHeight);
            accumulatedHeight += this.lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float maxWidth;
        // Only EXACTLY or a positive AT_MOST gives a wrapping width. Every other case lays the
        // text out on one unbounded line.
        if (widthMode != MeasureSpec.EXACTLY && (widthMode != MeasureSpec.AT_MOST || widthSize <= 0)) {
            maxWidth = -1.0F;
        } else {
            maxWidth = widthSize;
        }

        this.layoutLines(maxWidth);
        // Height is lineHeight times the line count, rounded up; for example, 3 lines of 26.4 give
        // 80.
        int h = (int) Math.round(Math.ceil(this.lineHeight * this.lines.size()));
        int w = widthSize;
        // The full given width is used when it is exact or when the text wrapped onto several
        // lines. A single line reports its own width, so a totalWidth of 87.2 measures as 88.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (this.lines.size() > 1) {
                w = widthSize;
            } else {
                w = (int) Math.round(Math.ceil(this.totalWidth));
            }
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && h > heightSize) {
            // The too-small flag is ORed into the height so the parent can see that the text did
            // not fit within its limit.
            h |= MEASURED_STATE_TOO_SMALL;
        }

        this.setMeasuredDimension(w, h);
    }
}

/*
 * Stand-in for the modified copy of android-pathview that the app calls (setSvgString, addStroke,
 * setHaveStrokeGuide are not in the served library): draws the path data of an SVG string
 * (support-compat's PathParser), scaled from its viewBox to the view, one path after another with
 * its sequential animator, and numbered stroke starts when the guide is on.
 */
package com.eftimoff.androipathview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathView extends View {
    private static final Pattern PATH_DATA = Pattern.compile("\\sd=\"([^\"]*)\"");
    private static final Pattern VIEW_BOX = Pattern.compile("viewBox=\"[-\\d.]+ [-\\d.]+ ([\\d.]+) ([\\d.]+)\"");

    private final List<Path> paths = new ArrayList<>();
    private final List<Point> strokes = new ArrayList<>();
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewBoxWidth = 1f;
    private float viewBoxHeight = 1f;
    private boolean haveStrokeGuide;
    /** How far drawing has come, in paths: 2.5 means two whole paths and half the third. */
    private float progress;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paint colour, width and SVG are fixed in code; the library's view reads pathColor,
        // pathWidth and svg from these layout attributes, which this constructor ignores.
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setColor(Color.BLACK);
        guidePaint.setColor(Color.RED);
        guidePaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setSvgString(String svg) {
        paths.clear();
        Matcher box = VIEW_BOX.matcher(svg);
        if (box.find()) {
            viewBoxWidth = Float.parseFloat(box.group(1));
            viewBoxHeight = Float.parseFloat(box.group(2));
        }
        Matcher data = PATH_DATA.matcher(svg);
        while (data.find()) {
            Path path = PathParser.createPathFromPathData(data.group(1));
            if (path != null) {
                paths.add(path);
            }
        }
        progress = paths.size();
        invalidate();
    }

    /** The start of the next stroke, in view pixels, numbered when the guide is on. */
    public void addStroke(Point start) {
        strokes.add(start);
    }

    public void setHaveStrokeGuide(boolean haveStrokeGuide) {
        this.haveStrokeGuide = haveStrokeGuide;
        invalidate();
    }

    /** Used by the animator. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public AnimatorSetBuilder getSequentialPathAnimator() {
        return new AnimatorSetBuilder(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        float scale = Math.min(getWidth() / viewBoxWidth, getHeight() / viewBoxHeight);
        matrix.setScale(scale, scale);
        for (int i = 0; i < paths.size() && i < progress; i++) {
            Path path = new Path(paths.get(i));
            path.transform(matrix);
            float part = Math.min(1f, progress - i);
            if (part < 1f) {
                PathMeasure measure = new PathMeasure(path, false);
                Path segment = new Path();
                measure.getSegment(0, measure.getLength() * part, segment, true);
                path = segment;
            }
            canvas.drawPath(path, pathPaint);
        }
        if (haveStrokeGuide) {
            for (int i = 0; i < strokes.size(); i++) {
                canvas.drawText(String.valueOf(i + 1), strokes.get(i).x, strokes.get(i).y, guidePaint);
            }
        }
    }

    /** Draws the paths one after another: each takes its share of the duration. */
    public static class AnimatorSetBuilder {
        private final PathView view;
        private int delay;
        private int duration;

        AnimatorSetBuilder(PathView view) {
            this.view = view;
        }

        public AnimatorSetBuilder delay(int delay) {
            this.delay = delay;
            return this;
        }

        public AnimatorSetBuilder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public void start() {
            List<Animator> steps = new ArrayList<>();
            int count = view.paths.size();
            for (int i = 0; i < count; i++) {
                ObjectAnimator step = ObjectAnimator.ofFloat(view, "progress", i, i + 1);
                step.setDuration(duration / count);
                steps.add(step);
            }
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(steps);
            set.setStartDelay(delay);
            view.setProgress(0);
            set.start();
        }
    }
}

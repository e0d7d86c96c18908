/*
 * Canvas for handwriting one character: it draws finger strokes over dashed guide lines and passes
 * every touch point to a Zinnia recognizer. Call setListener first, then setRecognizer. Both must
 * come before any touch, clear or undo, since those use the recognizer without a null check. Each
 * finished stroke is kept as a Path for drawing and as a point list for the recognizer.
 * Recognition is scheduled after every stroke and after undo.
 */
package info.hoang8f.jdict.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.util.Flags;

import java.util.ArrayList;
import java.util.Stack;

import org.evdevio.android.zinnia.RecognitionListener;
import org.evdevio.android.zinnia.Zinnia;

public class MyView extends View {
    private static final boolean DEBUG = Flags.debug;
    private static String TAG = "MyView";

    private Path path;
    /**
     * Offscreen bitmap sized from the display, less 100 px in height; the stroke-number labels are
     * drawn onto it through canvas.
     */
    public Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Paint guidePaint;
    private Paint labelPaint;

    /**
     * Handle returned by zinnia_character_new and passed back in every character call.
     */
    private long characterHandle;
    private Zinnia recognizer;
    private RecognitionListener listener;

    private int charWidth;
    private int charHeight;

    private int backgroundColor = Color.GRAY;
    private Rect bounds;
    private float lastX;
    private float lastY;
    /**
     * Index of the stroke being drawn. It equals the number of finished strokes, because it rises
     * on ACTION_UP and falls on undo.
     */
    private int strokeIndex = 0;
    /**
     * Finished strokes as paths for onDraw. Each push has a matching entry in strokes, so undo can
     * remove one of each.
     */
    private Stack<Path> undoStack = new Stack<>();
    private ArrayList<Point> currentStroke = new ArrayList<>();
    private ArrayList<ArrayList<Point>> strokes = new ArrayList<>();

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        bitmap = Bitmap.createBitmap(
                wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight() - 100,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(10);
        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        guidePaint.setColor(Color.BLACK);
        guidePaint.setStrokeWidth(2);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.BLUE);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setStrokeWidth(0.3F);
    }

    /**
     * Guide box inset 2 px from the character size; for example, 300x300 gives (2, 2, 298, 298).
     * Call it after both size setters and before the first draw, since onDraw draws bounds.
     */
    public final void updateBounds() {
        bounds = new Rect(2, 2, charWidth - 2, charHeight - 2);
    }

    /**
     * The recognizer is updated only if it is already set, and setRecognizer does not pass on a
     * size set earlier.
     */
    public final void setCharWidth(int res) {
        charWidth = res;
        if (recognizer != null)
            recognizer.zinnia_character_set_width(characterHandle, charWidth);
    }

    public final void setRecognizer(Zinnia recognizer) {
        this.recognizer = recognizer;
        this.characterHandle = this.recognizer.zinnia_character_new();
        this.recognizer.zinnia_character_clear(this.characterHandle);
        this.recognizer.createRecognizer();
        if (listener == null)
            Crashlytics.logException(new IllegalStateException("mDrawkanjiListener == null"));
        else this.recognizer.setListener(listener);
    }

    public final void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the drawn strokes, the stroke numbering, and the recognizer's character and result.
     * Labels already drawn on the bitmap stay.
     */
    public final void clear() {
        undoStack.removeAllElements();
        strokes.clear();
        invalidate();
        strokeIndex = 0;
        recognizer.zinnia_character_clear(characterHandle);
        recognizer.destroyResult();
    }

    public final void setCharHeight(int res) {
        charHeight = res;
        if (recognizer != null)
            recognizer.zinnia_character_set_height(characterHandle, charHeight);
    }

    /**
     * Removes the last finished stroke. Strokes are numbered by position, so the remaining ones
     * are re-added with indexes 0 to n-1; for example, undoing the third of three strokes re-sends
     * strokes 0 and 1. Recognition is rescheduled only while strokes remain.
     */
    public final void undo() {
        if (!undoStack.isEmpty()) {
            undoStack.pop();
            strokeIndex -= 1;
            // The recognizer's character is rebuilt from the strokes that remain.
            strokes.remove(strokes.size() - 1);
            recognizer.zinnia_character_clear(characterHandle);
            for (int s = 0; s < strokes.size(); s++) {
                for (Point point : strokes.get(s)) {
                    recognizer.zinnia_character_add(characterHandle, s, point.x, point.y);
                }
            }
            recognizer.setStrokes(strokes);
            if (!strokes.isEmpty()) {
                recognizer.scheduleRecognition(characterHandle);
            }
            invalidate();
        }
    }

    public final boolean hasRecognizer() {
        return recognizer != null;
    }

    /**
     * This only opens the recognizer's model. The recognitions themselves are scheduled from the
     * touch and undo handlers.
     */
    public final void recognize() {
        recognizer.openModel();
    }

    /**
     * Draws the dashed centre cross and box first, then the finished strokes, then the stroke in
     * progress on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, charHeight / 2, charWidth, charHeight / 2, guidePaint);
        canvas.drawLine(charWidth / 2, 0, charWidth / 2, charHeight, guidePaint);
        canvas.drawRect(bounds, guidePaint);
        for (Path p : undoStack) canvas.drawPath(p, strokePaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Every point goes both to currentStroke and to the recognizer under strokeIndex. Moves
        // extend the path with quadratic curves that end midway between the previous point and the
        // current one, which smooths the line.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // Draw the stroke number label on the bitmap
                canvas.drawText(String.valueOf(strokeIndex), x + 15, y - 15, labelPaint);
                // Update character data
                int left = Math.round(x);
                int top = Math.round(y);
                currentStroke.add(new Point(left, top));
                recognizer.zinnia_character_add(characterHandle, strokeIndex, left, top);
                break;
            case MotionEvent.ACTION_MOVE:
                // Update character data
                int right = Math.round(x);
                int bottom = Math.round(y);
                currentStroke.add(new Point(right, bottom));
                recognizer.zinnia_character_add(characterHandle, strokeIndex, right, bottom);
                // Update path
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // Store latest coordinate
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Draw last pixels
                path.lineTo(lastX, lastY);
                Path p = new Path();
                p.addPath(path);
                undoStack.push(p);
                invalidate();
                path.reset();
                // Update character data
                left = Math.round(lastX);
                top = Math.round(lastY);
                currentStroke.add(new Point(left, top));
                recognizer.zinnia_character_add(characterHandle, strokeIndex, left, top);
                // A copy is stored because currentStroke is cleared and reused for the next
                // stroke.
                strokes.add((ArrayList<Point>) currentStroke.clone());
                currentStroke.clear();
                // Increment stroke index
                strokeIndex++;
                recognizer.setStrokes(strokes);
                recognizer.scheduleRecognition(characterHandle);
                // Returns before the invalidate below, since the finished stroke was already
                // invalidated above.
                return true;
            default:
                return true;
        }
        // Down and move events reach here, so the growing path is redrawn after each of them.
        invalidate();
        return true;
    }

}

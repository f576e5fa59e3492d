/*
 * Parses JSON stroke outlines and medians into Paths in box units, then draws them through one
 * matrix, set in onSizeChanged, that scales the 1024 box into the padded view and centres it.
 * Touches go back through the inverse matrix, so every comparison stays in box units. drawnCount
 * and progress are the shared state. The setters and clear reset them, a main-looper tick advances
 * them while strokes are written, and a matched trace in check mode adds one stroke. Medians must
 * be given in the same order as the strokes, because stroke i is revealed and checked along median
 * i.
 */
package com.selrivia.zjsyy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws one Chinese character from its stroke data (app.util.FontStrokeManager): the strokes are
 * SVG outlines (M/L/Q/C/Z) and the medians the centre line of each stroke, both in the
 * 1024 x 1024 coordinates of Make Me a Hanzi, where y grows upwards from a baseline at 900, so a
 * point (x, y) is drawn at (x, 900 - y). The box is scaled to fit the view and centred.
 * <p>
 * Without auto draw the whole character is shown at once. With auto draw the outline is shown in
 * light grey and the strokes are written one after another in stroke order, each revealed along
 * its median. In check mode the user writes the strokes with a finger: a trace that starts near
 * the start and ends near the end of the next stroke's median fills that stroke in.
 */
public class ChineseCharacterView extends View {

    /**
     * Data y is mirrored against this line: a point at y 900 lands at 0, and one at y -124 lands
     * at 1024.
     */
    private static final float BASELINE = 900f;
    private static final float BOX_SIZE = 1024f;
    /** Width of the brush that reveals a stroke along its median, in data units. */
    private static final float BRUSH_WIDTH = 150f;
    /** Time between two frames of the writing, in ms. */
    private static final long FRAME_INTERVAL = 16;
    /** Pause before each stroke after the first, in ms. */
    private static final long STROKE_DELAY = 300;
    /** How far a traced start or end may lie from the median's, in data units. */
    private static final float CHECK_DISTANCE = 200f;

    /**
     * Splits path text into uppercase command letters and signed decimals; "M 10 -5.5" gives M, 10
     * and -5.5.
     */
    private static final Pattern PATH_TOKEN = Pattern.compile("[MLQCZ]|-?\\d*\\.?\\d+");

    /**
     * Index i in strokes, medians and medianPoints always means the same stroke in writing order.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final List<Path> medians = new ArrayList<>();
    /**
     * Each entry holds the median's points as flattened x, y pairs, already flipped, and is used
     * for the start and end checks.
     */
    private final List<float[]> medianPoints = new ArrayList<>();

    private boolean autoDraw;
    private boolean checkMode;
    private boolean showMedian;

    /** Strokes shown in full; while writing, the stroke at this index is the one being drawn. */
    private int drawnCount;
    /** How much of the stroke at drawnCount is shown, 0 to 1. */
    private float progress;
    private boolean animating;
    /**
     * Can lie in the future during the pause before a stroke; tick waits until it is reached.
     */
    private long strokeStart;
    /**
     * Milliseconds: 300 plus 0.8 per unit of median length.
     */
    private long strokeDuration;
    /**
     * Runs tick on the main thread, where invalidate may be called directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The finger trace in box units; null whenever no touch is in progress.
     */
    private Path userPath;
    private final float[] userStart = new float[2];
    private final float[] userEnd = new float[2];

    /**
     * Maps box units to view pixels; inverse undoes it for touches.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint medianPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint userPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChineseCharacterView(Context context) {
        this(context, null);
    }

    public ChineseCharacterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All widths are in box units and scale with the matrix; in a 512-pixel square, the 150-unit
     * brush is 75 px wide.
     */
    public ChineseCharacterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(Color.parseColor("#DDDDDD"));
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.parseColor("#333333"));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.parseColor("#333333"));
        brushPaint.setStrokeWidth(BRUSH_WIDTH);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        medianPaint.setStyle(Paint.Style.STROKE);
        medianPaint.setColor(Color.parseColor("#FF5A5A"));
        medianPaint.setStrokeWidth(8f);
        medianPaint.setStrokeCap(Paint.Cap.ROUND);
        medianPaint.setStrokeJoin(Paint.Join.ROUND);
        userPaint.setStyle(Paint.Style.STROKE);
        userPaint.setColor(Color.parseColor("#2E86DE"));
        userPaint.setStrokeWidth(24f);
        userPaint.setStrokeCap(Paint.Cap.ROUND);
        userPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Sets the stroke outlines, a JSON array of SVG path texts; an empty or null text removes the
     * character. The character is shown whole until auto draw or check mode is set.
     */
    public void setStrokes(String strokesJson) {
        // Stopped first so that a pending tick from the old character cannot advance drawnCount
        // over the new list.
        stopAnimation();
        strokes.clear();
        if (!TextUtils.isEmpty(strokesJson)) {
            try {
                JSONArray array = new JSONArray(strokesJson);
                for (int i = 0; i < array.length(); i++) {
                    strokes.add(parsePath(array.getString(i)));
                }
            } catch (Exception e) {
                // Strokes parsed before a bad entry stay in the list.
                e.printStackTrace();
            }
        }
        // Shows the character whole even if auto draw was on; writing restarts only on a new
        // setAutoDraw(true), and since setCheckMode ignores an unchanged value, clear() is what
        // restarts tracing.
        drawnCount = strokes.size();
        progress = 0;
        invalidate();
    }

    /**
     * Sets the stroke medians, a JSON array holding for each stroke an array of [x, y] points.
     */
    public void setMedians(String mediansJson) {
        // Does not stop writing: a stroke already started keeps the duration measured from the old
        // median.
        medians.clear();
        medianPoints.clear();
        if (!TextUtils.isEmpty(mediansJson)) {
            try {
                JSONArray array = new JSONArray(mediansJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONArray points = array.getJSONArray(i);
                    // Two floats per point: three points give six.
                    float[] xy = new float[points.length() * 2];
                    Path path = new Path();
                    for (int j = 0; j < points.length(); j++) {
                        JSONArray point = points.getJSONArray(j);
                        xy[2 * j] = (float) point.getDouble(0);
                        // The same flip that parsePath applies, so medians line up with the
                        // outlines.
                        xy[2 * j + 1] = BASELINE - (float) point.getDouble(1);
                        if (j == 0) {
                            path.moveTo(xy[0], xy[1]);
                        } else {
                            path.lineTo(xy[2 * j], xy[2 * j + 1]);
                        }
                    }
                    medians.add(path);
                    medianPoints.add(xy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    /**
     * true writes the strokes one by one from the first; false shows the whole character.
     */
    public void setAutoDraw(boolean autoDraw) {
        this.autoDraw = autoDraw;
        if (autoDraw) {
            startAnimation();
        } else {
            stopAnimation();
            drawnCount = strokes.size();
            invalidate();
        }
    }

    /**
     * true lets the user write the strokes by touch, starting from an empty outline; false ends
     * it and shows the whole character.
     */
    public void setCheckMode(boolean checkMode) {
        // A repeated true is ignored, so strokes the user has already matched are not wiped.
        if (this.checkMode == checkMode) {
            return;
        }
        this.checkMode = checkMode;
        stopAnimation();
        userPath = null;
        drawnCount = checkMode ? 0 : strokes.size();
        invalidate();
    }

    /** Shows or hides the centre line of each stroke. */
    public void setShowMedian(boolean showMedian) {
        this.showMedian = showMedian;
        invalidate();
    }

    /** Stops writing and removes any traced line, then shows what is set, still or whole. */
    public void clear() {
        stopAnimation();
        userPath = null;
        drawnCount = checkMode ? 0 : strokes.size();
        progress = 0;
        invalidate();
    }

    /**
     * Always restarts from the first stroke, even if writing was part way through.
     */
    private void startAnimation() {
        stopAnimation();
        drawnCount = 0;
        animating = true;
        beginStroke(0);
    }

    /** Starts the stroke at drawnCount after delay ms, taking longer for longer strokes. */
    private void beginStroke(long delay) {
        // Length stays 0 when this stroke has no median, which gives a 300 ms stroke. A median 500
        // units long gives 300 + 400 = 700 ms.
        float length = 0;
        if (drawnCount < medians.size()) {
            length = new PathMeasure(medians.get(drawnCount), false).getLength();
        }
        strokeStart = SystemClock.uptimeMillis() + delay;
        strokeDuration = (long) (300 + length * 0.8f);
        progress = 0;
        // Keeps a single tick pending, so two writing loops can never run at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends a tick that was already queued when writing stopped.
            if (!animating) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Still in the pause before the stroke, so the tick sleeps only the time that remains.
            if (now < strokeStart) {
                handler.postDelayed(this, strokeStart - now);
                return;
            }
            // 350 ms into a 700 ms stroke gives 0.5.
            progress = Math.min(1f, (now - strokeStart) / (float) strokeDuration);
            // A finished stroke is counted as full. The next one follows after the pause; after
            // the last, drawnCount equals the stroke count, so the grey outline is no longer
            // drawn.
            if (progress >= 1f) {
                drawnCount++;
                progress = 0;
                if (drawnCount < strokes.size()) {
                    beginStroke(STROKE_DELAY);
                } else {
                    animating = false;
                }
            } else {
                handler.postDelayed(this, FRAME_INTERVAL);
            }
            invalidate();
        }
    };

    private void stopAnimation() {
        animating = false;
        handler.removeCallbacks(tick);
        progress = 0;
    }

    /**
     * Removes the pending tick so the handler stops calling into a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 600 x 400 view with no padding gives size 400, scale 0.390625 and an x offset of 100.
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float scale = size / BOX_SIZE;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (width - size) / 2, getPaddingTop() + (height - size) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until strokes are set.
        if (strokes.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        boolean writing = autoDraw || checkMode;
        // The grey outline shows only while the character is incomplete, and only in writing or
        // tracing.
        if (writing && drawnCount < strokes.size()) {
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, outlinePaint);
            }
        }
        // Min keeps the loop inside the stroke list.
        int shown = Math.min(drawnCount, strokes.size());
        for (int i = 0; i < shown; i++) {
            canvas.drawPath(strokes.get(i), strokePaint);
        }
        // progress is 0 during the pause, so no part of the next stroke shows before it starts.
        if (animating && drawnCount < strokes.size() && progress > 0) {
            drawPartialStroke(canvas, drawnCount, progress);
        }
        if (showMedian) {
            for (Path median : medians) {
                canvas.drawPath(median, medianPaint);
            }
        }
        if (userPath != null) {
            canvas.drawPath(userPath, userPaint);
        }
        canvas.restore();
    }

    /** Shows the part of the stroke that a brush moving along its median has covered. */
    private void drawPartialStroke(Canvas canvas, int index, float fraction) {
        Path stroke = strokes.get(index);
        // A stroke without a median cannot be revealed gradually, so it appears whole.
        if (index >= medians.size()) {
            canvas.drawPath(stroke, strokePaint);
            return;
        }
        PathMeasure measure = new PathMeasure(medians.get(index), false);
        float length = measure.getLength();
        Path covered = new Path();
        if (length > 0) {
            // Takes the part of the median the brush has passed; clipping the wide round brush to
            // the outline then fills the stroke shape only that far.
            measure.getSegment(0, length * fraction, covered, true);
        } else {
            // A single-point median has length 0; a tiny line lets the round cap draw one dot of
            // brush width.
            float[] xy = medianPoints.get(index);
            covered.moveTo(xy[0], xy[1]);
            covered.lineTo(xy[0] + 0.1f, xy[1]);
        }
        canvas.save();
        canvas.clipPath(stroke);
        canvas.drawPath(covered, brushPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside check mode, or with no character, touches get the default handling.
        if (!checkMode || strokes.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        // Box units make CHECK_DISTANCE mean the same thing at any view size.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture mid-stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                userPath = new Path();
                userPath.moveTo(point[0], point[1]);
                userStart[0] = point[0];
                userStart[1] = point[1];
                userEnd[0] = point[0];
                userEnd[1] = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (userPath != null) {
                    userPath.lineTo(point[0], point[1]);
                    userEnd[0] = point[0];
                    userEnd[1] = point[1];
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a lifted finger can count a stroke, and a cancelled gesture never counts.
                if (userPath != null && matchesNextStroke()) {
                    drawnCount++;
                }
                userPath = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                userPath = null;
                break;
        }
        invalidate();
        return true;
    }

    private boolean matchesNextStroke() {
        if (drawnCount >= strokes.size() || drawnCount >= medianPoints.size()) {
            return false;
        }
        float[] xy = medianPoints.get(drawnCount);
        // Index of the last x; three points give length 6 and last 4.
        int last = xy.length - 2;
        // Only the two ends are compared, and the path between them is ignored. A start 150 units
        // from the median's first point passes; one 250 units away fails.
        return distance(userStart, xy[0], xy[1]) < CHECK_DISTANCE
                && distance(userEnd, xy[last], xy[last + 1]) < CHECK_DISTANCE;
    }

    private static float distance(float[] point, float x, float y) {
        return (float) Math.hypot(point[0] - x, point[1] - y);
    }

    /**
     * Builds a path from SVG path data with absolute M, L, Q, C and Z commands, turning each point
     * (x, y) into (x, 900 - y).
     */
    public static Path parsePath(String data) {
        // Splits the text into tokens first, then reads commands and their numbers from the token
        // list.
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        Matcher matcher = PATH_TOKEN.matcher(data);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        char command = 0;
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            char first = token.charAt(0);
            if (Character.isLetter(first)) {
                command = first;
                i++;
                if (command == 'Z') {
                    path.close();
                }
                continue;
            }
            // Q takes 4 numbers, C takes 6, and M or L take 2. More numbers after one letter
            // repeat that command.
            int needed = command == 'Q' ? 4 : command == 'C' ? 6 : 2;
            // Stops at numbers that come before any command, numbers after Z, or a short tail, and
            // returns the path built so far.
            if (command == 0 || command == 'Z' || i + needed > tokens.size()) {
                break;
            }
            float[] v = new float[needed];
            for (int k = 0; k < needed; k++) {
                float value = Float.parseFloat(tokens.get(i + k));
                // Even positions are x and are kept as they are; odd positions are y and are
                // flipped.
                v[k] = k % 2 == 0 ? value : BASELINE - value;
            }
            i += needed;
            switch (command) {
                case 'M':
                    path.moveTo(v[0], v[1]);
                    // further pairs after a moveto are lines
                    command = 'L';
                    break;
                case 'L':
                    path.lineTo(v[0], v[1]);
                    break;
                case 'Q':
                    path.quadTo(v[0], v[1], v[2], v[3]);
                    break;
                case 'C':
                    path.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
            }
        }
        return path;
    }
}

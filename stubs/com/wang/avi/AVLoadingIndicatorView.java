package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Stand-in for AVLoadingIndicatorView (com.wang.avi): a view that draws a turning arc while it is
 * shown. It reads no custom attributes.
 */
public class AVLoadingIndicatorView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arc = new RectF();
    public float angle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF999999);
    }

    public void show() {
        clearAnimation();
        setVisibility(VISIBLE);
    }

    /**
     * Shows the view with a short fade-in.
     */
    public void smoothToShow() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        setVisibility(VISIBLE);
        startAnimation(fadeIn);
    }

    public void hide() {
        clearAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        arc.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        // Always draws this one arc. The library draws the indicator chosen by its indicatorName
        // attribute or by setIndicator.
        canvas.drawArc(arc, angle, 270f, false, paint);
        if (getVisibility() == VISIBLE) {
            angle = (angle + 10f) % 360f;
            postInvalidateOnAnimation();
        }
    }
}

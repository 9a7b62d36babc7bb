/*
 * A linear 0-to-1 animator that runs for three seconds and repeats forever writes m_fraction and
 * requests a redraw. onDraw then paints three filled circles, each a third of a cycle ahead of the
 * one before, with radius growing and alpha falling as its phase goes from 0 to 1. Nothing is
 * drawn unless the animator has been started. For example, at fraction 0.5 the rings have phases
 * 0.5, 0.833 and 0.167, with alphas 76, 25 and 127.
 */
package com.landario.samantha.component.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that grow from the centre and fade out, repeating while the machine pours or cleans.
 */
public class RippleEffectView extends View {

    private static final int RING_COUNT = 3;
    private static final long DURATION_MS = 3000;
    private static final int RING_COLOR = Color.parseColor("#93abb1");

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator m_anim;
    private float m_fraction = 0f;

    public RippleEffectView(Context context) {
        super(context);
        init();
    }

    public RippleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(RING_COLOR);
        m_anim = ValueAnimator.ofFloat(0f, 1f);
        m_anim.setDuration(DURATION_MS);
        m_anim.setRepeatCount(ValueAnimator.INFINITE);
        m_anim.setInterpolator(new LinearInterpolator());
        m_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                m_fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Does nothing while the rings already run, so repeated status updates do not restart them.
     */
    public void startRippleAnim() {
        // isStarted stays true through the repeats of the infinite animator until cancel.
        if (!m_anim.isStarted()) {
            m_anim.start();
        }
    }

    public void stopRippleAnim() {
        // Cancelling, resetting the phase and invalidating clears the rings, since onDraw paints
        // nothing once the animator is not started.
        m_anim.cancel();
        m_fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the infinite animator from invalidating a view that has left the
        // window.
        m_anim.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!m_anim.isStarted()) return;
        // The largest ring reaches the shorter side's half, so on a 200 by 300 view the radius
        // tops out at 100.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Phase f is shifted by i/3 and wrapped into [0,1), so each ring restarts from the
            // centre when it reaches the edge.
            float f = (m_fraction + (float) i / RING_COUNT) % 1f;
            m_paint.setAlpha((int) (255 * (1f - f) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, m_paint);
        }
    }
}

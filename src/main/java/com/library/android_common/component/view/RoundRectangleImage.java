/*
 * Clips drawing to a rounded rectangle the size of the view before the image is drawn. The radius
 * starts at 40 px, and setRoundPx redraws the view with a new one.
 */
package com.library.android_common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with round corners; a radius of 0 gives
 * square corners.
 */
public class RoundRectangleImage extends AppCompatImageView
{
    private static final int DEFAULT_ROUND_PX = 40;

    private int m_roundPx = DEFAULT_ROUND_PX;
    /**
     * Kept and reset on every draw, so onDraw does not allocate a new path each frame.
     */
    private final Path m_path = new Path();
    private final RectF m_rect = new RectF();

    public RoundRectangleImage(Context ctx)
    {   super(ctx);
    }

    public RoundRectangleImage(Context ctx, AttributeSet attrs)
    {   super(ctx, attrs);
    }

    public void setRoundPx(int px)
    {   m_roundPx = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {   if(m_roundPx > 0)
        {   m_rect.set(0, 0, getWidth(), getHeight());
            m_path.reset();
            m_path.addRoundRect(m_rect, m_roundPx, m_roundPx, Path.Direction.CW);
            canvas.clipPath(m_path);
        }
        super.onDraw(canvas);
    }
}

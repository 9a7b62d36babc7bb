// Stand-in for the rorbin RadarView library's RadarView (library not served here; its R.java in
// src/main/java stays as it is): a plain radar drawing of the values.
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one vertex per label (or per value, if there are more values), five layers of web,
 * and one filled polygon per data set. The outer layer stands for the largest value among all data
 * sets (at least 1). Vertex icons, if given, are drawn at the vertices with the labels below them.
 * The chart does not turn by touch, so setRotationEnable changes nothing.
 */
public class RadarView extends View {

    private static final int LAYERS = 5;

    private final List<RadarData> m_data = new ArrayList<>();
    private final Paint m_linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> m_vertexText = new ArrayList<>();
    private List<Integer> m_vertexIcons = new ArrayList<>();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads no custom attributes from attrs, unlike the library's view; only the platform View
        // attributes apply.
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        m_linePaint.setStyle(Paint.Style.STROKE);
        m_linePaint.setStrokeWidth(density);
        m_linePaint.setColor(Color.GRAY);
        m_textPaint.setTextSize(12 * density);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_textPaint.setColor(Color.DKGRAY);
    }

    public void setLayerLineColor(int color) {
        m_linePaint.setColor(color);
        invalidate();
    }

    public void setRotationEnable(boolean enable) {
    }

    public void setVertexText(List<String> vertexText) {
        m_vertexText = vertexText;
        invalidate();
    }

    public void setVertexIconResid(List<Integer> vertexIconResid) {
        m_vertexIcons = vertexIconResid;
        invalidate();
    }

    public void addData(RadarData data) {
        m_data.add(data);
        invalidate();
    }

    public void clearRadarData() {
        m_data.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = m_vertexText.size();
        float max = 1f;
        for (RadarData data : m_data) {
            count = Math.max(count, data.m_values.size());
            for (Float value : data.m_values) max = Math.max(max, value);
        }
        if (count < 3) return;

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.65f;

        for (int layer = 1; layer <= LAYERS; layer++) {
            canvas.drawPath(polygon(count, cx, cy, radius * layer / LAYERS, null, 1f), m_linePaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), m_linePaint);
        }

        // Fill colours cycle through these three by data-set index; in the library each RadarData
        // carries its own colour.
        int[] colors = {0x80E0A040, 0x8040A0E0, 0x8060C060};
        for (int d = 0; d < m_data.size(); d++) {
            m_fillPaint.setColor(colors[d % colors.length]);
            canvas.drawPath(polygon(count, cx, cy, radius, m_data.get(d).m_values, max), m_fillPaint);
        }

        float labelRadius = radius * 1.25f;
        int iconSize = Math.round(m_textPaint.getTextSize() * 1.5f);
        for (int i = 0; i < count; i++) {
            float vx = x(cx, labelRadius, i, count);
            float vy = y(cy, labelRadius, i, count);
            if (i < m_vertexIcons.size()) {
                Drawable icon = getContext().getDrawable(m_vertexIcons.get(i));
                if (icon != null) {
                    icon.setBounds(Math.round(vx - iconSize / 2f), Math.round(vy - iconSize), Math.round(vx + iconSize / 2f), Math.round(vy));
                    icon.draw(canvas);
                }
            }
            if (i < m_vertexText.size()) {
                canvas.drawText(m_vertexText.get(i), vx, vy + m_textPaint.getTextSize(), m_textPaint);
            }
        }
    }

    /** The polygon through each vertex at radius times value / max (values null: at radius). */
    private static Path polygon(int count, float cx, float cy, float radius, List<Float> values, float max) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float r = values == null ? radius : radius * (i < values.size() ? values.get(i) : 0f) / max;
            if (i == 0) path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            else path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
        }
        path.close();
        return path;
    }

    private static float x(float cx, float r, int i, int count) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / count);
    }

    private static float y(float cy, float r, int i, int count) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / count);
    }
}

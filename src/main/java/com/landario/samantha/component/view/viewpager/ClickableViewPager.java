package com.landario.samantha.component.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a tap (not a swipe) on the current page.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener m_itemClickListener;
    private GestureDetector m_tapDetector;

    public ClickableViewPager(Context context) {
        super(context);
        init(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        m_tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (m_itemClickListener != null) {
                    m_itemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_itemClickListener = listener;
    }

    /**
     * Every touch passes the tap detector first, even one a page's own view goes on to take.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        m_tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Builds a swipeable image carousel on a ViewPager with a dots indicator. Chained calls each
 * append pages to one shared list of Views and return this instance. Pages can come from ready
 * Views, from URLs loaded by Picasso, or from local drawable resources, and a placeholder page can
 * be placed first when no device is linked. Nothing shows until retrieve() installs the adapter,
 * which reads that list live. defaultView() reads its strings from the activity, so
 * setCurrActivity() must run before it.
 */
package com.landario.samantha.component.view.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.manager.NetworkManager;
import com.library.android_common.component.common.lst.Lst;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

public class IndicatorViewPager
        extends LinearLayout
        implements View.OnClickListener {

    // View
    private TextView m_tvNotConnect;
    /**
     * Bound only by defaultView(); both stay null until it runs.
     */
    private TextView m_tvBeans;

    // Field
    private IndicatorViewPager m_self;
    private FrameLayout m_frameLayout;
    private ViewPager m_viewPager;
    private DotsIndicator m_dotsIndicator;
    /**
     * Ordered pages shared by every add method and the adapter; a View's index is its page
     * position.
     */
    private ArrayList<View> m_views;
    // activity
    private Activity m_activity;

    public IndicatorViewPager(Context context) {
        super(context);
        init();
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the inflated layout and the empty page list exist whether
     * the view is created from code or from XML.
     */
    private void init() {
        m_self = this;
        inflate(getContext(), R.layout.comp_viewpager_indicator, this);
        m_frameLayout = findViewById(R.id.parent_frame_layout);
        m_viewPager = findViewById(R.id.comp_vp);
        m_dotsIndicator = findViewById(R.id.comp_indicator);
        // fields
        m_views = new ArrayList<>();
        m_views.clear();
    }

    public IndicatorViewPager addImgViews(ArrayList<View> views) {
        m_views.addAll(views);
        return m_self;
    }

    public IndicatorViewPager setCurrActivity(Activity activity) {
        m_activity = activity;
        return m_self;
    }

    public IndicatorViewPager setClickListener(final OnClickListener l) {
        return m_self;
    }

    public IndicatorViewPager addImgView(View v) {
        m_views.add(v);
        return m_self;
    }

    /**
     * Each URL gets its own ImageView, added at once. Picasso fills it asynchronously, so a page
     * can look blank until its image arrives.
     */
    public IndicatorViewPager addImageUrls(ArrayList<String> urls) {
        Lst.of(urls)
                .forEach(new Lst.IConsumer<String>() {
                    @Override
                    public void runEach(int index, String url) {
                        ImageView img = new ImageView(getContext());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        Picasso.get()
                                .load(url)
                                .into(img);
                        m_views.add(img);
                    }
                });
        return m_self;
    }

    /**
     * Turns the varargs into a list and delegates, so both overloads add pages the same way.
     */
    public IndicatorViewPager addImageUrls(String... urls) {
        addImageUrls(Lst.of(urls).toList());
        return m_self;
    }

    // without network, fall back to local image resources
    public IndicatorViewPager avoidConnLess(ArrayList<Integer> vs) {
        // Online, this returns before adding anything. Offline, each resource id appends one page
        // after those already present; for example, [a, b] adds two.
        if (NetworkManager.isConnected()) return m_self;
        Lst.of(vs)
                .forEach(new Lst.IConsumer<Integer>() {
                    @Override
                    public void runEach(int index, Integer resId) {
                        ImageView img = new ImageView(getContext());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setImageResource(resId);
                        m_views.add(img);
                    }
                });

        return m_self;
    }

    /**
     * Each page shows the same fixed logo as its image, with the given resource drawn as the
     * background behind it; one page per id, in list order.
     */
    public IndicatorViewPager setPicList(ArrayList<Integer> vs) {
        Lst.of(vs)
                .forEach(new Lst.IConsumer<Integer>() {
                    @Override
                    public void runEach(int index, Integer resId) {
                        ImageView img = new ImageView(getContext());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setImageResource(R.mipmap.landario_logo_2020);
                        img.setBackgroundResource(resId);
                        m_views.add(img);
                    }
                });

        return m_self;
    }

    /**
     * The placeholder is inflated and bound either way but inserted only when isConnected is
     * false. It goes in at index 0, so it becomes the first page ahead of any already added.
     */
    public IndicatorViewPager defaultView(boolean isConnected) {
        View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.comp_samantha_banner_default_view, null);
        // not connected
        m_tvNotConnect = defaultView.findViewById(R.id.samantha_notification_textView_not_connect_banner);
        m_tvNotConnect.setText(m_activity.getString(R.string.UNLINKED_SAMANTHA));
        m_tvNotConnect.setMovementMethod(new ScrollingMovementMethod());
        // bind beans
        m_tvBeans = defaultView.findViewById(R.id.samantha_notification_textView_beans);
        m_tvBeans.setText(m_activity.getString(R.string.CLOUD_PAGE_NO_MACHINE));
        // Taps go to onClick below, which opens the connection settings screen.
        m_tvBeans.setOnClickListener(this);
        // add view
        if (!isConnected)
            m_views.add(0, defaultView);
        return m_self;
    }

    /**
     * Empties the page list only; an adapter already installed by retrieve() is not notified.
     */
    public IndicatorViewPager clear() {
        m_views.clear();
        return m_self;
    }

    /**
     * With 0 or 1 page the dots are hidden, and INVISIBLE keeps their layout space; 3 pages would
     * show them. The indicator is bound only after the adapter is in place, so it sees the page
     * count.
     */
    public void retrieve() {
        if (m_views.size() <= 1) {
            // invisible
            m_dotsIndicator.setVisibility(INVISIBLE);
        } else {
            m_dotsIndicator.setVisibility(VISIBLE);
        }
        // finally init
        m_viewPager.setAdapter(pagerAdapter);
        m_dotsIndicator.setViewPager(m_viewPager);
    }

    // =============================================================================================
    // pager
    // =============================================================================================
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return m_views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An identity check is enough because instantiateItem returns the View itself as the
            // page key.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaching here lets the same View be added again later, since a View that still has
            // a parent cannot be added a second time.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = m_views.get(position);
            container.addView(v);
            return v;
        }
    };

    @Override
    public void onClick(View view) {
        // Only the beans text triggers navigation, and the tap is ignored if no activity was set.
        if (view.getId() == R.id.samantha_notification_textView_beans) {
            if (null == m_activity) return;
            m_activity.startActivity(new Intent(m_activity, BLEConnSettingActivity.class));
        }
    }
}

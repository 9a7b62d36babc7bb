/*
 * Shows two fixed pages, privacy and service terms, under a TabLayout above a CustomViewPager that
 * has setPagingEnabled(false). init builds both fragments once, attaches an adapter whose page
 * count follows the tab count, adds listeners that keep tab and page in step, and then labels the
 * tabs by index. Back finishes the screen with BaseActivity's left-in transition.
 */
package com.landario.samantha.activity.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.component.view.viewpager.CustomViewPager;
import com.landario.samantha.frag.setting.v2.SettingAboutPrivacyFragment;
import com.landario.samantha.frag.setting.v2.SettingAboutUsageFragment;
import com.library.android_common.component.common.lst.Lst;

public class SettingAboutActivity extends BaseActivity{
    private TabLayout     m_Tabs                  = null;
    private CustomViewPager      m_viewPager             = null;
    /**
     * Both fragments are built once in init and returned on every request for page 0 or 1.
     */
    private SettingAboutPrivacyFragment m_privacyFragment = null;
    private SettingAboutUsageFragment m_serviceFragment = null;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        init();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        this.transitionAnimLeftIn();
    }

    private void init()
    {
        m_Tabs = findViewById(R.id.activity_setting_about_tabs);
        m_viewPager = findViewById(R.id.activity_setting_about_pager);

        m_privacyFragment = new SettingAboutPrivacyFragment();
        m_serviceFragment = new SettingAboutUsageFragment();

        m_viewPager.setPagingEnabled(false);
        // The page count is read from m_Tabs, so the layout must already define the tabs when the
        // adapter is set.
        m_viewPager.setAdapter(pagerAdapter());
        onTabChangeListener();

        // Labels tab 0 as privacy and tab 1 as service, the same order getItem uses. getTabAt
        // returns null for a missing tab, so the layout must define at least two tabs.
        Lst.of(getString(R.string.SETTING_PRIVACY), getString(R.string.SETTING_SERVICE)).forEach((int i, final String msg) -> { m_Tabs.getTabAt(i).setText(msg);});
    }

    /** 管理每個 frag */
    private FragmentPagerAdapter pagerAdapter()
    {
        return new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(final int i)
            {
                // Any position past 1 yields null, so the tab count must not exceed two.
                switch (i)
                {
                    case 0: return m_privacyFragment;
                    case 1: return m_serviceFragment;
                }
                return null;
            }

            @Override
            public int getCount()
            {
                // Tying the count to the tabs keeps the number of pages equal to the number of
                // tabs.
                return m_Tabs.getTabCount();
            }

        };
    }


    private void onTabChangeListener() {
        // Page and tab mirror each other both ways. The round trip ends because selecting a tab
        // that is already selected calls onTabReselected, which does nothing here.
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int i)
            {
                m_Tabs.getTabAt(i).select();
            }

            @Override public void onPageScrollStateChanged(int state) { }
        });
        m_Tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override public void onTabReselected(TabLayout.Tab tab) { }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                m_viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

}

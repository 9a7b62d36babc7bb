/*
 * Builds the settings About page as two tabs, privacy and service usage, each backed by a child
 * fragment in a pager. The layout supplies the TabLayout and a CustomViewPager whose swiping is
 * turned off. The pager adapter sizes itself from the tab count, and two listeners mirror the
 * selection both ways, so tab taps drive the pages. Tab titles are set from MultiMsg after the
 * adapter and listeners are in place.
 */
package com.landario.samantha.frag.setting.v2;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landario.samantha.R;
import com.landario.samantha.component.view.viewpager.CustomViewPager;
import com.landario.samantha.enums.MultiMsg;
import com.library.android_common.component.common.lst.Lst;

public class SettingAboutFragment extends Fragment {
    private TabLayout m_Tabs = null;
    private CustomViewPager m_viewPager = null;
    private SettingAboutPrivacyFragment m_privacyFragment;
    private SettingAboutUsageFragment m_serviceFragment;
    private static final String ARG_COLUMN_COUNT = "column-count";

    public SettingAboutFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting_about, container, false);

        m_Tabs = (TabLayout) rootView.findViewById(R.id.fragment_setting_about_tabs);
        m_viewPager = (CustomViewPager) rootView.findViewById(R.id.fragment_setting_about_pager);

        m_privacyFragment = new SettingAboutPrivacyFragment();
        m_serviceFragment = new SettingAboutUsageFragment();

        // With paging disabled, the page changes only through setCurrentItem, which the tab
        // listener calls.
        m_viewPager.setPagingEnabled(false);
        m_viewPager.setAdapter(pagerAdapter());
        onTabChangeListener();

        // Titles are applied by index, privacy at 0 and service at 1, so the TabLayout must
        // already hold at least two tabs; getTabAt returns null for a missing index and setText
        // would then throw.
        Lst.of(MultiMsg.SETTING_PRIVACY.msg(), MultiMsg.SETTING_SERVICE.msg()).forEach(new Lst.IConsumer<String>() {
            @Override
            public void runEach(int i, String s) {
                TabLayout.Tab tab = m_Tabs.getTabAt(i);
                tab.setText(s);
            }
        });

        return rootView;
    }

    private FragmentPagerAdapter pagerAdapter(){
        // Uses the child fragment manager because the pages are nested inside this fragment.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                Fragment frg = null;

                // Position 0 maps to the privacy page and 1 to the usage page.
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so each call builds a fresh page.
                switch (position){
                    case 0:
                        frg = new SettingAboutPrivacyFragment();
                        break;
                    case 1:
                        frg = new SettingAboutUsageFragment();
                        break;
                }

                return frg;
            }

            @Override
            public int getCount() {
                // The page count follows the tab count, keeping pages and tabs at the same size.
                return m_Tabs.getTabCount();
            }
        };

        return fragmentPagerAdapter;
    }

    private void onTabChangeListener(){
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selects the matching tab when the page changes, which keeps the tab indicator in
                // step with the pager.
                m_Tabs.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        m_Tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab's index; this is how pages change, since
                // swiping is off.
                m_viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}

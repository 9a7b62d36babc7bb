/*
 * Flips a TabLayout upside down around its X axis, then mirrors each tab's text vertically so the
 * labels read upright. It assumes the layout's first child is the tab strip and each tab's second
 * child is a TextView; otherwise the casts throw ClassCastException.
 */
package com.landario.samantha.component.view;

import com.google.android.material.tabs.TabLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayoutRotator {

    public static void rotateXto180(TabLayout onTabLayout) {

        onTabLayout.setRotationX(180);

        LinearLayout tabStrip = (LinearLayout) onTabLayout.getChildAt(0);

        int tabCount = onTabLayout.getTabCount();

        for (int i = 0; i < tabCount; i++) {

            TextView textView = (TextView) ((LinearLayout) tabStrip.getChildAt(i)).getChildAt(1);

            textView.setScaleY(-1);
        }
    }
}

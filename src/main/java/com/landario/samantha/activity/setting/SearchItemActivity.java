/*
 * Lets the user pick country or flavor entries from a grid and returns the chosen grid positions
 * to the calling screen. onCreate reads the "item_type" extra to choose the list, the images and
 * the selection cap, which is 1 for COUNTRY_ITEM and 4 otherwise. It can also preselect positions
 * from "item_position". Each grid tap toggles the adapter's highlight and m_tags together, and
 * m_nNowMax records whether the cap is reached. The confirm button turns m_tags into an int array
 * extra with result code 1002 and finishes; with nothing chosen it shows a dialog instead.
 */
package com.landario.samantha.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.cloud.AdvancedSearchActivity;
import com.landario.samantha.adapter.CloudSearchAdapter;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.manager.SearchManager;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;

import java.util.ArrayList;

public class SearchItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public enum SwitchItem {
        COUNTRY_ITEM,
        FLAVORS_ITEM;
    }

    private GridView m_vGridView;
    private TextView m_vTextView;
    private ImageButton m_ImageButton;
    private CloudSearchAdapter cloudSearchAdapter;
    private IOSAlertDialog caDialog;

    private String m_sType;

    /**
     * These are the two states of m_nNowMax, which is recomputed after every change to m_tags by
     * comparing its size with m_nMax.
     */
    private final int IS_MAX = 1;
    private final int NOT_MAX = 2;

    /**
     * Holds selected zero-based positions as decimal strings in pick order; it must stay in step
     * with the adapter's highlight flags, since both are toggled together.
     */
    private ArrayList<String> m_tags = new ArrayList<>();
    private ActivityUtil m_self = ActivityUtil.of(this);

    private String m_sToastContent = "";
    private String[] m_saOriginOrFlavorPos = new String[0];
    private int m_nMax = 0;

    private int m_nNowMax = NOT_MAX;
    private int[] m_naItemPosition = new int[0];


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_search_item);

        // init must run first because it assigns m_vGridView, which receives the adapter below.
        init();

        m_sType = m_self.getStrExtra("item_type");

        // Any type other than COUNTRY_ITEM, including an unknown value, takes the flavor branch.
        if (m_sType.equals(SwitchItem.COUNTRY_ITEM.name())) {
            m_nMax = 1;
            m_sToastContent = MultiMsg.MAX_COUNTRY_ITEM.msg();
            cloudSearchAdapter = new CloudSearchAdapter(this, SearchManager.COUNTRY_LIST, SearchManager.COUNTRY_IMAGE);
        } else {
            m_nMax = 4;
            m_sToastContent = MultiMsg.MAX_FLAVORS_ITEM.msg();
            cloudSearchAdapter = new CloudSearchAdapter(this, SearchManager.FLAVORS_LIST, SearchManager.FLAVOR_IMAGE);
        }

        m_vGridView.setAdapter(cloudSearchAdapter);

        // An empty "item_position" means nothing is preselected; otherwise it is a comma-separated
        // list of one-based positions.
        if (m_self.getStrExtra("item_position").isEmpty()) {
            LogUtil.d(SearchItemActivity.class, "from coffee cloud");
        } else {
            tipsUserBeforeSelected();
        }
    }


    private void init() {
        m_vGridView = (GridView) findViewById(R.id.activity_cloud_search_gridview);

        m_ImageButton = (ImageButton) findViewById(R.id.activity_cloud_search_home_imageButton);

        m_vTextView = (TextView) findViewById(R.id.activity_cloud_search_confirm_imageButton);

        m_vGridView.setOnItemClickListener(this);

        m_ImageButton.setOnClickListener(this);

        m_vTextView.setOnClickListener(this);

        ((TextView) findViewById(R.id.activity_cloud_search_toolbar_title_textView)).setText(MultiMsg.MY_RECIPE.msg());

        m_vTextView.setText(MultiMsg.OK.msg());
    }

    private void tipsUserBeforeSelected() {

        // Entries are one-based, so "1,3" highlights grid cells 0 and 2 and stores "0" and "2";
        // Integer.parseInt throws NumberFormatException on any non-numeric entry.
        m_saOriginOrFlavorPos = Opt.of(m_self.getStrExtra("item_position")).splitOfComma().get();

        for (int i = 0; i < m_saOriginOrFlavorPos.length; i++) {

            cloudSearchAdapter.choiceTag((Integer.parseInt(m_saOriginOrFlavorPos[i]) - 1));

            m_tags.add(String.valueOf(Integer.parseInt(m_saOriginOrFlavorPos[i]) - 1));
        }

        // If the preselection already fills the cap, further additions are blocked until something
        // is deselected.
        if (m_tags.size() == m_nMax) {
            m_nNowMax = IS_MAX;
        } else {
            m_nNowMax = NOT_MAX;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String tag = String.valueOf(position);

        // At the cap, only an already-selected cell can be toggled off and any other tap shows the
        // limit toast; below the cap, every tap toggles. Example with max 4 and tags "0","1","2":
        // tapping 5 adds "5" and size 4 sets IS_MAX; tapping 6 then only toasts, and tapping 1
        // removes "1" and returns to NOT_MAX.
        switch (m_nNowMax) {

            case IS_MAX:

                if (m_tags.contains(tag)) {
                    cloudSearchAdapter.choiceTag(position);
                    // Because tag is a String, remove matches by value rather than by index.
                    m_tags.remove(tag);
                } else {
                    Toast.makeText(this, m_sToastContent, Toast.LENGTH_LONG).show();
                }

                break;

            case NOT_MAX:

                cloudSearchAdapter.choiceTag(position);

                if (!m_tags.contains(tag)) {
                    m_tags.add(tag);
                } else {
                    m_tags.remove(tag);
                }
                break;

        }

        // Recomputed here so the next tap sees the state after this change.
        if (m_tags.size() == m_nMax) {
            m_nNowMax = IS_MAX;
        } else {
            m_nNowMax = NOT_MAX;
        }

        LogUtil.If.d(true, SearchItemActivity.class, " item position = " + position).and("item id = " + id).and("item tag = " + m_tags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_cloud_search_confirm_imageButton:

                Intent intent = new Intent(this, AdvancedSearchActivity.class);

                // An empty selection opens a dialog whose two buttons both just close it, leaving
                // this screen open.
                if (m_tags.size() == 0) {
                    caDialog = new IOSAlertDialog(this, MultiMsg.CLOUD_SEARCH_TITLE.msg(), MultiMsg.CLOUD_SEARCH_TITLE_MSG.msg());
                    caDialog.show(new IOSAlertDialog.OnClickEvent() {
                        @Override
                        public void confirm() {
                            caDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            caDialog.dismiss();
                        }
                    });
                } else {

                    // The "item_name" extra carries zero-based positions parsed back from the
                    // tags, in pick order.
                    m_naItemPosition = new int[m_tags.size()];

                    for (int i = 0; m_tags.size() > i; i++) {
                        m_naItemPosition[i] = Opt.of(m_tags.get(i)).parseToInt().get();
                    }

                    intent.putExtra("item_name", m_naItemPosition);

                    // The result must be set before finishing so that the caller receives code
                    // 1002 together with the positions.
                    setResult(1002, intent);

                    /**Change page*/
                    onBackPressed();
                }

                break;

            case R.id.activity_cloud_search_home_imageButton:

                onBackPressed();

                break;
        }
    }

    @Override
    protected void onPause() {
        // Passing zero for both animations suppresses the transition when this screen is paused.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly with no transition animation, without calling super.onBackPressed.
        overridePendingTransition(0, 0);
        finish();
    }
}

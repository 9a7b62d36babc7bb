/*
 * Recipe management screen with three tabs (my recipes, shared recipes, collection), each shown by
 * replacing the contents of one frame layout with a fragment kept for the activity's lifetime. The
 * tab bar's position maps onto the SwitchTab constants in the same order as the tab labels set in
 * init. Text tabs at the top leave for the browse or personal screens and finish this one, and
 * back returns to the main screen.
 */
package com.landario.samantha.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.frag.cloud.v2.CollectFragment;
import com.landario.samantha.frag.cloud.v2.MyRecipeFragment;
import com.landario.samantha.frag.cloud.v2.ShareRecipeFragment;
import com.landario.samantha.manager.AccountManager;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;

public class CloudFormulaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView m_imgBack;            // 回首頁
    private TextView m_txtTitle;            // 標題
    private TextView m_tabBrowse;           // 瀏覽
    private TextView m_tabPersonal;         // 個人頁面
    private TextView m_tabFormula;          // 配方
    private TabLayout m_tabLayout;          // Tab

    /**
     * Created once per activity and reused, so switching tabs reattaches the same instances
     * instead of building new ones.
     */
    private CollectFragment m_recipeCollFragment = new CollectFragment(); // 我的收藏
    private MyRecipeFragment m_recipeMineFragment = new MyRecipeFragment(); // 我的配方
    private ShareRecipeFragment m_recipeShareFragment = new ShareRecipeFragment(); // 分享配方

    /**
     * Set in onCreate to the newest instance for access from elsewhere; null until then.
     */
    private static CloudFormulaActivity sm_self;

    public static CloudFormulaActivity getInstance() {
        return sm_self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm_self = this;
        setContentView(R.layout.activity_cloud_formula);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The browse and personal tabs each replace this screen, with different slide directions;
        // other clicks fall to default and do nothing.
        switch (v.getId()) {
            case R.id.cloud_fragment_browse_textview_tabs: {
                startActivity(new Intent(CloudFormulaActivity.this, CloudBrowseActivity.class));
                finish();
                transitionAnimLeftIn();
                break;
            }
            case R.id.cloud_fragment_personal_textview_tabs: {
                startActivity(new Intent(CloudFormulaActivity.this, CloudPersonalActivity.class));
                finish();
                transitionAnimRightIn();
                break;
            }
            case R.id.activity_cloud_formula_backhome:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CloudFormulaActivity.this, SamanthaMainActivity.class));
        finish();
        transitionAnimLeftIn();
    }

    /**
     * Binds views and labels, then shows my recipes. switchTab is called directly because adding
     * the listener does not report the tab that is already selected. The title greets the user by
     * account name.
     */
    private void init() {
        m_tabLayout = (TabLayout) findViewById(R.id.cloud_formula_tabs);
        m_imgBack = (ImageView) findViewById(R.id.activity_cloud_formula_backhome);
        m_txtTitle = (TextView) findViewById(R.id.fragment_cloud_formula_toolbar_title_textView);
        m_tabBrowse = (TextView) findViewById(R.id.cloud_fragment_browse_textview_tabs);
        m_tabFormula = (TextView) findViewById(R.id.cloud_fragment_formula_textview_tabs);
        m_tabPersonal = (TextView) findViewById(R.id.cloud_fragment_personal_textview_tabs);

        m_imgBack.setOnClickListener(this);
        m_tabBrowse.setOnClickListener(this);
        m_tabFormula.setOnClickListener(this);
        m_tabPersonal.setOnClickListener(this);

        onTabChangeListener();

        switchTab(SwitchTab.我的配方);
        m_txtTitle.setText("Hi, " + AccountManager.getUserName());

        m_tabBrowse.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_BROWSE));
        m_tabFormula.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_FORMULA));
        m_tabPersonal.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_PERSONAL));

        // Labels are assigned by index to the first three tabs of the layout, in the same order as
        // the SwitchTab array in onTabChangeListener.
        StrLst.of(
                getString(R.string.MY_RECIPE),
                getString(R.string.SHARE_RECIPE_TITLE),
                getString(R.string.MY_COLLECTION)
        ).forEach(new Lst.IConsumer<String>() {
            @Override
            public void runEach(int i, String item) {
                m_tabLayout.getTabAt(i).setText(item);
            }
        });
    }

    private void onTabChangeListener() {

        m_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to 我的配方, 分享配方 and 我的收藏.
                switchTab(
                        (SwitchTab) Lst.of(new SwitchTab[]{
                                SwitchTab.我的配方,
                                SwitchTab.分享配方,
                                SwitchTab.我的收藏
                        }).get(tab.getPosition())
                );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Constant order matches tab positions, and name() doubles as the fragment tag in switchTab.
     */
    public enum SwitchTab{
        我的配方,
        分享配方,
        我的收藏;
    }
    /**
     * Swaps the framed fragment for the one matching tab. The previous fragment's view leaves the
     * frame, but its instance stays in its field for the next switch.
     */
    public void switchTab(SwitchTab tab) {
        switch (tab) {
            case 我的配方:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.cloud_formula_framelayout,
                                m_recipeMineFragment,
                                SwitchTab.我的配方.name()
                        )
                        .commit();
                break;
            case 分享配方:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.cloud_formula_framelayout,
                                m_recipeShareFragment,
                                SwitchTab.分享配方.name()
                        )
                        .commit();
                break;
            case 我的收藏:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.cloud_formula_framelayout,
                                m_recipeCollFragment,
                                SwitchTab.我的收藏.name()
                        )
                        .commit();
                break;
        }
    }
}

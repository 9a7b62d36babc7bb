/*
 * Shows the bean entries that ApiManager already holds, lets the user pick one, and sends a bind
 * confirmation for the recipe passed in the intent. init finds the views, reads the "recipe_id"
 * and "shop_sn" extras, fills the list and registers this activity as the listener for clicks and
 * row taps. The confirm button starts disabled. A row tap stores that row's shop serial in
 * m_lPostID and enables the button, and onClick later passes that value to
 * ApiConfirmBindBean.confirmBind. If "shop_sn" is 0, the list layout is swapped for the
 * empty-state layout.
 */
package com.landario.samantha.activity.brew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.adapter.BindBeansAdapter;
import com.landario.samantha.component.api.ApiConfirmBindBean;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBindBean;
import com.library.android_common.util.ActivityUtil;

import java.util.List;

public class BindBeansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton m_ibClose;
    private TextView m_tvDetermineBind;
    private EditText m_etSelectBeans;
    private ListView m_lvBeans;
    private BindBeansAdapter beansAdapter;
    private List<ModelBindBean> m_models;
    private RelativeLayout m_rlvEmptyBeans;
    private LinearLayout m_llvHasBeans;
    public static boolean m_hasBindBean = false;

    /**
     * The "shop_sn" value that checkBeans treats as having no beans to show.
     */
    private final int SHOP_SN_SIZE_IS_EMPTY = 0;

    private ActivityUtil m_self;

    private long m_lShopID;
    private long m_lRecipeID;
    private long m_lPostID;

    /**
     * Recipe id -1 and post id 0 are the defaults until init reads the extras and a row is tapped.
     */
    public BindBeansActivity() {
        m_self = ActivityUtil.of(this);

        m_lShopID = 0;

        m_lRecipeID = -1;
        m_lPostID = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_beans);
        init();
    }


    private void init(){
        m_ibClose = findViewById(R.id.activity_bind_beans_close_imb);
        m_etSelectBeans = findViewById(R.id.activity_bind_beans_select_et);
        m_tvDetermineBind = findViewById(R.id.activity_bind_beans_determine_binding_tv);
        m_lvBeans = findViewById(R.id.activity_bind_beans_lv);
        m_rlvEmptyBeans = findViewById(R.id.activity_bind_beans_select_empty_rlv);
        m_llvHasBeans = findViewById(R.id.activity_bind_beans_value_llv);


        ((TextView)findViewById(R.id.activity_bind_beans_title_tv)).setText(getString(R.string.BIND_BEANS));
        ((TextView)findViewById(R.id.activity_bind_beans_is_empty_tv)).setText(getString(R.string.PLEASE_UPLOAD_THE_COFFEE_PACKET));
        m_etSelectBeans.setHint(getString(R.string.SELECT_BEANS));
        m_tvDetermineBind.setText(getString(R.string.DETERMINE_BINDING));

        // Stays off until onItemClick records a row, so confirmBind cannot be sent with the
        // default post id of 0.
        m_tvDetermineBind.setEnabled(false);



        // The same list object backs the adapter and the position lookup in onItemClick, so a
        // tapped position maps straight to its model.
        m_models = ApiManager.getModelBindBeanList();

        m_lRecipeID = m_self.getLongExtra("recipe_id");
        m_lShopID = m_self.getLongExtra("shop_sn");

        beansAdapter = new BindBeansAdapter(BindBeansActivity.this, m_models);
        m_lvBeans.setAdapter(beansAdapter);



        m_ibClose.setOnClickListener(BindBeansActivity.this);
        m_tvDetermineBind.setOnClickListener(BindBeansActivity.this);
        m_lvBeans.setOnItemClickListener(BindBeansActivity.this);


        // Runs last, after both layouts have been found, because it changes their visibility.
        checkBeans(m_lShopID);
    }


    /**
     * Only a zero value changes anything; any other value leaves both layouts as the XML set them.
     */
    private void checkBeans(long shopSNSize){
        if(shopSNSize == SHOP_SN_SIZE_IS_EMPTY){
            m_llvHasBeans.setVisibility(View.GONE);
            m_rlvEmptyBeans.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bind_beans_close_imb :
                onBackPressed();
                break;
            case R.id.activity_bind_beans_determine_binding_tv:{
                // Sends the recipe id from the intent with the shop serial of the most recently
                // tapped row.
                ApiConfirmBindBean.confirmBind(BindBeansActivity.this, m_lRecipeID, m_lPostID);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        m_tvDetermineBind.setEnabled(true);
        // Each tap overwrites the earlier choice, so the last row tapped is the one that gets
        // bound.
        m_lPostID = m_models.get(position).getN_shop_sn();
    }

    @Override
    public void onBackPressed() {

        // Passing 0 for both animations finishes the screen with no transition.
        overridePendingTransition(0, 0);
        finish();
    }
}

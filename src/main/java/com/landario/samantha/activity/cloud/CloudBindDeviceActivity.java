/*
 * Lists the user's bound machines, one row per entry of ApiManager.getModuleMachineInfos(),
 * showing each entry's MAC address and warranty start time, and offers tabs to the other cloud
 * screens. A tab click starts the target activity and then calls onBackPressed, which finishes
 * this one, so the screens replace each other instead of stacking up. Window transitions are
 * turned off both on pause and on back.
 */
package com.landario.samantha.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelMachineInfo;
import com.landario.samantha.util.BleLogger;

import java.util.List;

public class CloudBindDeviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView v_Imgview;
    private TextView v_tBrowseTabs; // 3 tab
    private TextView v_tFormulaTabs; // 3 tab
    private TextView v_tPersonalTabs; // 3 tab
    private ListView m_listView;
    /**
     * Shared by all rows: getView overwrites it for every row it builds, so it refers only to the
     * row built last.
     */
    private ViewHolder m_viewHolder;
    private TextView v_tApparatusTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleLogger.logLifeCycle(getClass(), "onCreate");
        setContentView(R.layout.activity_cloud_apparatus);

        init();
    }

    public void init() {
        v_Imgview = (ImageView) findViewById(R.id.activity_cloud_apparatus_backhome);
        v_tBrowseTabs = (TextView) findViewById(R.id.cloud_fragment_browse_textview_tabs); // add OnClickListener
        v_tFormulaTabs = (TextView) findViewById(R.id.cloud_fragment_formula_textview_tabs);
        v_tPersonalTabs = (TextView) findViewById(R.id.cloud_fragment_personal_textview_tabs);


        m_listView = (ListView) findViewById(R.id.fragment_device_recycleview);

        v_Imgview.setOnClickListener(this);
        v_tBrowseTabs.setOnClickListener(this);
        v_tFormulaTabs.setOnClickListener(this);
        v_tPersonalTabs.setOnClickListener(this);

        // The adapter is built once here, and that is also when the machine list is fetched.
        m_listView.setAdapter(machinesAdapter());

        TextView deviceTitle = (TextView) findViewById(R.id.fragment_device_list_toolbar_title_textView);
        deviceTitle.setText(getString(R.string.DEVICE));

        v_tBrowseTabs.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_BROWSE));
        v_tFormulaTabs.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_FORMULA));
        v_tPersonalTabs.setText(getString(R.string.CLOUD_BROWSE_FORMULA_TEXT_PERSONAL));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cloud_fragment_browse_textview_tabs:
                startActivity(new Intent(CloudBindDeviceActivity.this, CloudBrowseActivity.class));
                // onBackPressed here only finishes this activity, so the newly started tab
                // replaces it.
                onBackPressed();
                break;

            case R.id.cloud_fragment_formula_textview_tabs:
                startActivity(new Intent(CloudBindDeviceActivity.this, CloudFormulaActivity.class));
                onBackPressed();
                break;

            case R.id.cloud_fragment_personal_textview_tabs:
                startActivity(new Intent(CloudBindDeviceActivity.this, CloudPersonalActivity.class));
                onBackPressed();
                break;

            case R.id.activity_cloud_apparatus_backhome:
                onBackPressed();
                break;

            default: // user action is too frequent , toast info
                Toast.makeText(this , getString(R.string.SWITCH_SLOWLY) , Toast.LENGTH_SHORT ).show();

                break;
        }
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the enter and exit animations for the transition away from this
        // screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back means finishing directly with no animation.
        overridePendingTransition(0, 0);
        finish();
    }

    private BaseAdapter machinesAdapter() {
        BaseAdapter adapter;

        // Fetched once when the adapter is built; getCount and getView both read this same list by
        // position.
        final List<ModelMachineInfo> ms = ApiManager.getModuleMachineInfos();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ms.size();
            }

            @Override
            public Object getItem(int i) {
                // getItem and getItemId return fixed placeholders, and rows are built from ms by
                // position in getView.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh row is inflated on every call and the recycled view is ignored, so every
                // row gets the static labels set below.
                view = LayoutInflater.from(CloudBindDeviceActivity.this).inflate(R.layout.layout_device_list, null);
                m_viewHolder = new ViewHolder(
                        (TextView) view.findViewById(R.id.device_serial_number_textView),
                        (TextView) view.findViewById(R.id.device_warranty_textView)
                );

                ((TextView)view.findViewById(R.id.device_bind_product)).setText(getString(R.string.DEVICE_PRODUCT_TITLE));
                ((TextView)view.findViewById(R.id.device_bind_id)).setText(getString(R.string.DEVICE_PRODUCT_ID));
                ((TextView)view.findViewById(R.id.device_bind_register_time)).setText(getString(R.string.DEVICE_PRODUCT_REGISTER_TIME));

                ((Button)view.findViewById(R.id.device_service_Button)).setText(getString(R.string.DEVICE_SERVICE_BUTTON));
                ((Button)view.findViewById(R.id.device_manual_Button)).setText(getString(R.string.DEVICE_MANUAL_BUTTON));
                ((Button)view.findViewById(R.id.device_cancel_Button)).setText(getString(R.string.DEVICE_CANCEL_BUTTON));

                m_viewHolder.mac_address.setText(ms.get(i).getMac_address());
                // Concatenating with "" turns the warranty start value into text whatever its
                // type.
                m_viewHolder.start_time.setText(ms.get(i).getWarranty_start_time() + "");
                return view;
            }
        };

        return adapter;
    }

    /**
     * Holds the two per-row views that show machine data, while the static labels are set directly
     * on the row.
     */
    class ViewHolder {
        private TextView mac_address;
        private TextView start_time;

        ViewHolder(TextView mac_address, TextView start_time) {
            this.mac_address = mac_address;
            this.start_time = start_time;
        }
    }
}

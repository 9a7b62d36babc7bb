/*
 * Lets the user pick a nearby machine from a BLE scan list and connect to it, asking for a 4-digit
 * PIN when the machine advertises one and no PIN is saved for its address. Scan results from the
 * base activity replace m_devices and redraw m_deviceListAdapter. A tap goes through
 * m_onItemClickListener, which routes the machine to the updater screen, shows the PIN prompt, or
 * calls loopConnect. onConnectionStateUpdate then reacts to the result. On connect it commits the
 * PIN and moves to the main screen; on disconnect it clears state and rescans; on a failed PIN it
 * counts retries.
 */
package com.landario.samantha.activity.v2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.activity.setting.SettingSamanthaActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.db.BLESpDevice;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.RotationProgressBar;
import com.landario.samantha.component.view.dialog.IOSTextInputDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;
import com.landario.samantha.samanthaupdater.UpdaterConnActivity;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.Millis;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;

/**
 * <pre>
 *    desc   : BLE 連線設定畫面
 * </pre>
 */
public class BLEConnSettingActivity extends BLESamanthaActivity implements View.OnClickListener
{
    /**編輯裝置名稱*/
    private final int EDIT_DEVICE_NAME              = 0;
    /**編輯裝置密碼*/
    private final int EDIT_DEVICE_PASSWORD          = 1;
    /**重新輸入密碼次數*/
    private final int RETYPED_PASSWORD_MAX_TIMES    = 3;
    /**原始密碼*/
    private final String DEFAULT_PASSWORD           = "0000";
    //==========================================
    // 元件
    /**自動連線開關*/
    private LabeledSwitch       m_vAutoSwitcher;
    /**顯示咖啡機清單*/
    private ListView            m_lvDeviceList;
    /**Home 鍵*/
    private ImageView           m_imbBackIcon;
    /**編輯裝置鍵*/
    private Button              m_btnEditDeviceInfo;

    private LinearLayout        m_llvConnectingLayout;      // 連線中背景
    private FrameLayout         m_flvConnectingView;        // 連線中底圖
    private TextView            m_tvTitleText, m_tvAutoConnTitle, m_tvCafeDeviceNearBy, m_tvConnectingDevice; // 標題文字
    /**
     * Both rings are started together by setRotateAnim and stopped together by stopRotateAnim
     * while the connecting overlay is visible.
     */
    private RotationProgressBar m_rotateProgressBar1;
    private RotationProgressBar m_rotateProgressBar2;
    private Color               m_parentLayoutColor;

    //==========================================
    // Class
    /**VIEW HOLDER*/
    private ViewHolder          m_ConnViewHoler;
    //==========================================
    // 變數
    /**是否按下 自動連線 switch 按鈕 , 預設為開啟 (on=true) */
    private boolean             m_bIsAutoScanSwitchBtn = true;
    /**當前連線的裝置是否有密碼*/
    private boolean m_bIsCurrDeviceHasPassword = false;
    /**輸入密碼次數*/
    private int     m_nTypedPasswordTimes = 0;
    /**輸入密碼*/
    private String  m_sInputPassword = "";
    /**當前連接的裝置*/
    private BluetoothDevice  m_currDevice;
    /**連線對象清單*/
    private Lst<SamanthaDevice> m_devices = Lst.of();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate runs before the layout is set and before the location and Bluetooth
        // checks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_conn_setting_page);

        checkLocationService();
        checkBluetoothService();
        //======================================================================
        // Initial components
        m_vAutoSwitcher         = findViewById(R.id.activity_ble_conn_setting_auto_ble_switch);
        m_lvDeviceList          = findViewById(R.id.activity_ble_conn_setting_select_connection_lv);
        m_imbBackIcon           = findViewById(R.id.activity_ble_conn_setting_home_imb);
        m_btnEditDeviceInfo     = findViewById(R.id.activity_ble_conn_setting_edit_device_list_btn);
        m_tvTitleText           = findViewById(R.id.activity_ble_conn_setting_title_tv);
        m_tvAutoConnTitle       = findViewById(R.id.activity_ble_conn_setting_auto_connect_tv);
        m_tvCafeDeviceNearBy    = findViewById(R.id.activity_ble_conn_setting_coffee_machine_nearby_tv);

        m_llvConnectingLayout   = findViewById(R.id.activity_ble_conn_setting_connecting_llv);
        m_flvConnectingView     = findViewById(R.id.activity_ble_conn_setting_ble_logo_flv);
        m_tvConnectingDevice    = findViewById(R.id.activity_ble_conn_setting_ble_title_tv); // "正在連接到 || Connect to Samantha"
        m_rotateProgressBar1    = findViewById(R.id.activity_ble_conn_setting_circle_ring1);
        m_rotateProgressBar2    = findViewById(R.id.activity_ble_conn_setting_circle_ring2);

        // Set text
        m_tvTitleText.setText(getString(R.string.SELECT_MACHINE));                          // 選擇設備 || Select machine
        m_tvAutoConnTitle.setText(getString(R.string.AUTO_CONNECT));                        // 自動連結 || Auto connect
        m_tvCafeDeviceNearBy.setText(getString(R.string.COFFEE_MACHINE_NEARBY));            // 顯示範圍內咖啡機 || Coffee machines found nearby
        m_btnEditDeviceInfo.setText(getString(R.string.EDIT));                              // 編輯 || Edit
        m_tvConnectingDevice.setText(getString(R.string.CONNECT_TO_SAMANTHA));              // 正在連接到 || Connecting to Samantha

        // The adapter reads m_devices, which starts empty, so the list shows nothing until
        // onScanResultUpdate or updateConnectedListView fills it.
        m_lvDeviceList.setAdapter(m_deviceListAdapter);                                     // 顯示設備列表
        m_lvDeviceList.setOnItemClickListener(m_onItemClickListener);                       // 選擇連接

        m_imbBackIcon.setOnClickListener(this);                                             // 回到首頁
        m_btnEditDeviceInfo.setOnClickListener(this);                                       // 編輯

        m_vAutoSwitcher.setOnToggledListener(m_switcherOnToggledListener);                  // 自動連結 ( 啟動 switch 按鈕 )
        // The switch shows the persisted preference, but m_bIsAutoScanSwitchBtn keeps its default
        // of true until onSwitched fires.
        m_vAutoSwitcher.setOn(BLESpDevice.isAutoConnectOn());

        // Edit is offered only while a machine is connected; onConnectionStateUpdate shows or
        // hides it on later state changes.
        m_btnEditDeviceInfo.setVisibility((isConnected()) ? View.VISIBLE : View.INVISIBLE);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the false call in onDestroy, so the flag is set for as long as this screen
        // is alive.
        setAutoSwitchActivityOn(true);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setAutoSwitchActivityOn(false);
    }
    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; only the edit button and the home icon register this listener in
        // onCreate.
        switch (v.getId())
        {
            case R.id.activity_ble_conn_setting_edit_device_list_btn: // 編輯裝置
                startActivity(new Intent(this, SettingSamanthaActivity.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_ble_conn_setting_home_imb:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed()
    {
        // Scanning is halted first; the activity then opens the settings list and finishes itself
        // instead of returning through the back stack.
        stopScan();
        startActivity(new Intent(this, SettingListActivity.class));
        finish();
        transitionAnimLeftIn();
    }
    // =================================================================================================================
    // Custom method
    /**
     *  更新現正在連線的裝置 , 為了保留該裝置設備 , 一直留在最上面位置
     */
    private void updateConnectedListView()
    {
        // The list is emptied first, so the connected machine ends up alone at index 0, which
        // getView and the click handler treat as the connected row whenever isConnected() is true.
        m_devices.clear();
        if (getConnectedDevice() != null) m_devices.add(SamanthaManager.create(getConnectedDevice()));
        // Update connection list
        m_deviceListAdapter.notifyDataSetChanged();
    }

    /**
     *  中斷連接 Alert
     */
    private void disconnectAlertDialog()
    {
        // The underscore in the message template is replaced with the current device name.
        IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.DEVICE_BLE_DISCONNECT_TITLE), getString(R.string.DEVICE_BLE_DISCONNECT_MSG).replace("_", getCurrDeviceName()) );
        dialog.show(new IOSAlertDialog.OnClickEvent()
        {
            @Override
            public void confirm()
            {
                // The saved passwords are cleared by the stored MAC before BLESpDevice.clear()
                // wipes that address, and reconnect is turned off before disconnect() is called.
                SpDevicePasswordSaver.clearAll(BLESpDevice.getDeviceMacAddress());
                BLESpDevice.clear();
                setReconnect(false);
                disconnect();
                ToastUtil.show( getString(R.string.DEVICE_BLE_DISCONNECT_TITLE) + " ,  " + getString(R.string.START_SCAN_SAMANTHA) ); // 中斷連接 ,  開始掃描裝置
                dialog.dismiss();
            }
            @Override
            public void cancel()
            {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onConnectionStateUpdate(int connStatus)
    {
        switch (connStatus)
        {
            // Connected: the list shrinks to the connected machine, recipes are requested, and the
            // screen hands off to the main activity.
            case BluetoothGatt.STATE_CONNECTED: // 連線成功
                updateConnectedListView();
                readMachineRecipes();
                // When the one-unit countdown ends, the overlay is hidden and the PIN used for
                // this attempt is committed. It is set as the current password, saved under the
                // device address, and the temporary copy and typed flag are cleared.
                // m_sInputPassword is either the typed text or the value the click handler loaded
                // from storage.
                TimeCounter.countDown(1, new TimeCounter.onTimeUpListener()
                {
                    @Override
                    public void onFinish()
                    {
                        stopRotateAnim(m_rotateProgressBar1, m_rotateProgressBar2);
                        m_llvConnectingLayout.setVisibility(View.GONE);
                        SpDevicePasswordSaver.setCurrentPassword( Opt.of(m_sInputPassword).parseToInt().get() );
                        if (m_currDevice != null) SpDevicePasswordSaver.put(m_currDevice.getAddress(), m_sInputPassword); // 密碼存取
                        SpDevicePasswordSaver.clearTmp();
                        SpDevicePasswordSaver.setHasTypedPassword(false);
                    }
                });
                // The device is persisted for auto-connect only while the switch flag is on.
                if (m_bIsAutoScanSwitchBtn) BLESpDevice.put(getConnectedDevice()); // 儲存裝置資訊
                m_btnEditDeviceInfo.setVisibility(View.VISIBLE);
                showToast(getString(R.string.SAMANTHA_DEVICE_CONNECTED)); // 已連接 Samantha 裝置

                // Navigation follows right after both countdowns are scheduled, so their callbacks
                // run after finish() has been called.
                startActivity(new Intent(this, SamanthaMainActivity.class));
                finish();
                transitionAnimLeftIn();
                TimeCounter.countDown(60, new TimeCounter.onTimeUpListener()
                {
                    @Override
                    public void onFinish()
                    {
                        m_btnEditDeviceInfo.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case BluetoothGatt.STATE_CONNECTING: // 正在連接

                break;
            case BluetoothGatt.STATE_DISCONNECTED: // 中斷連線
                // Only the row held in m_ConnViewHoler, the last one built by getView, gets its
                // background reset to white.
                if (m_ConnViewHoler != null && m_ConnViewHoler.llvItemBtn != null) m_ConnViewHoler.llvItemBtn.setBackgroundColor(Color.WHITE); // 恢復選中前的原色
                m_btnEditDeviceInfo.setVisibility(View.INVISIBLE);
                // Disconnected: the current password is reset to 0, the recipes are cleared, and
                // the list is emptied before the view is redrawn.
                SpDevicePasswordSaver.setCurrentPassword(0);
                ModelMachineRecipe2.clear();
                m_devices.clear();
                m_deviceListAdapter.notifyDataSetChanged();
                // Auto-scan restarts only after the 500 ms counter finishes.
                TimeCounter tc = new TimeCounter();
                tc.setOnCountingListener(Millis.MSEC_500.millis(), new TimeCounter.OnCountingListener()
                {
                    @Override
                    public void onTick(long millisUntilFinished) {}
                    @Override
                    public void onFinish()
                    {
                        setAutoScan(true);
                    }
                });
                break;
            case BluetoothGatt.STATE_DISCONNECTING: // 正在中斷連線

                break;
            case 4: // 連線失敗 , 密碼錯誤
                // This status is handled only when the tapped machine advertised a password.
                // Otherwise the connection is closed and the saved PIN for m_currDevice is
                // removed, so the next tap prompts again.
                if (!m_bIsCurrDeviceHasPassword) return;

                closeConnect();
                m_llvConnectingLayout.setVisibility(View.GONE);
                showToast(getString(R.string.ERROR_PASSWORD));
                SpDevicePasswordSaver.clear(m_currDevice.getAddress());

                // The retry count is incremented inside the log call. For example, the third
                // failure reaches RETYPED_PASSWORD_MAX_TIMES (3), which shows the alert and resets
                // the count to 0 so the cycle starts over.
                LogUtil.e(BLEConnSettingActivity.class, " 重新輸入密碼次數 = " + (++m_nTypedPasswordTimes) );
                if (m_nTypedPasswordTimes >= RETYPED_PASSWORD_MAX_TIMES)
                {
                    final IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.CLOUD_SEARCH_TITLE), getString(R.string.MACHINE_IS_WRONG_RESET_SAMANTHA));
                    dialog.show(new IOSAlertDialog.OnClickEvent()
                    {
                        @Override
                        public void confirm()
                        {
                            dialog.dismiss();
                        }
                        @Override
                        public void cancel()
                        {
                            dialog.dismiss();
                        }
                    });
                    m_nTypedPasswordTimes = 0;
                }
                break;

        }
    }
    @Override
    protected void onInitBLE()
    {
        // Scanning starts only when nothing is connected; a connected device is shown alone as row
        // 0 instead.
        if (!isConnected()) setAutoScan(true);
        if (getConnectedDevice() != null) updateConnectedListView();
    }
    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo)
    {
        // A status update changes no list data; it only forces the rows to redraw.
        m_deviceListAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices)
    {
        // The list from the base class replaces m_devices by reference, so row positions match the
        // latest scan result.
        m_devices = devices;
        m_deviceListAdapter.notifyDataSetChanged();
    }
    // =================================================================================================================
    // 監聽器 Event
    /**
     *  連接裝置清單
     *
     *  若是選中當前連接裝置 , 將會顯示 IOS 提示框 , 點擊確定 , 將中斷連接 , 並開始掃描裝置
     *  若一般掃描裝置 , 需更新者轉至更新畫面 , 否則開始連線 ( 必要時先輸入密碼 )
     */
    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
        {
            TimeCounter tc = new TimeCounter();
            // The tap is handled when a 200 ms counter finishes, not immediately.
            tc.setOnCountingListener(Millis.MSEC_200.millis(), new TimeCounter.OnCountingListener()
            {
                @Override
                public void onTick(long millisUntilFinished) {}
                @Override
                public void onFinish()
                {
                    // Reconnect is re-enabled on every tap; confirming the disconnect dialog
                    // switches it back off.
                    setReconnect(true);
                    // While connected, row 0 is the connected machine, so tapping it asks to
                    // disconnect. Taps on other rows do nothing while connected, because the
                    // branch below requires !isConnected().
                    if (isConnected() && position == 0)
                    {
                        disconnectAlertDialog();
                    }
                    if (!isConnected())
                    {
                        SamanthaDevice s = m_devices.get(position);

                        // A machine that needs an update is not connected here. Scanning stops,
                        // BLE is released, the list is emptied, and the device and its advertising
                        // record are passed to the updater screen.
                        if (s.isNeedUpdate())
                        {
                            stopScan();
                            releaseBLE();
                            m_devices.clear();
                            m_deviceListAdapter.notifyDataSetChanged();

                            Intent it = new Intent(BLEConnSettingActivity.this, UpdaterConnActivity.class);
                            it.putExtra("CONNECT_DEVICE", s.getDevice());      // 裝置
                            it.putExtra("SCAN_RECORD",    s.getScanRecord());  // 廣播封包
                            startActivity(it);
                            transitionAnimRightIn();
                            dismissProgressDialog();
                        }
                        else
                        {
                            final BluetoothDevice device = s.getDevice();
                            final boolean hasDevicePassword = s.hasPassword();

                            m_currDevice = device;
                            // This highlights the tapped row's own view; getView applies the same
                            // color only to the connected row 0.
                            view.setBackgroundColor( Color.parseColor("#b2cbd0") ); // 選中效果 , 需要自己設定
                            // 判斷該裝置是否儲存密碼
                            boolean hasPassword = SpDevicePasswordSaver.hasDevicePasswordRecord(device.getAddress());
                            // The need for a password comes from the scan flag, while hasPassword
                            // checks for a PIN saved under this MAC.
                            m_bIsCurrDeviceHasPassword = hasDevicePassword;
                            // A machine that advertises no password loses any saved PIN, so the
                            // direct-connect branch reads an empty record for it.
                            if (!hasDevicePassword) SpDevicePasswordSaver.clear(device.getAddress());
                            // 若連線裝置有密碼 , 卻無密碼儲存紀錄者 , 不管點擊幾次連線 , 每次都將跳出密碼輸入提示框
                            if (hasDevicePassword && !hasPassword)
                            {
                                // 彈出密碼提示框
                                stopScan();
                                // The prompt accepts at most 4 characters on a numeric keypad.
                                // Confirming shows the overlay, keeps the text in m_sInputPassword
                                // and the temporary store, and then calls loopConnect.
                                final IOSTextInputDialog dialog = new IOSTextInputDialog(BLEConnSettingActivity.this);
                                dialog.setMsg(getString(R.string.INPUT_PASSWORD)); // 輸入 4 位數密碼
                                dialog.setMaxLength(4);
                                dialog.setNumberType(); // 只能使用數字鍵盤
                                dialog.show(new IOSTextInputDialog.OnButtonClickListener()
                                {
                                    @Override
                                    public void onConfirm(String text)
                                    {
                                        m_llvConnectingLayout.setVisibility(View.VISIBLE);
                                        setRotateAnim(m_rotateProgressBar1, m_rotateProgressBar2);

                                        m_sInputPassword = text;
                                        SpDevicePasswordSaver.putTmp(text);
                                        SpDevicePasswordSaver.setHasTypedPassword(true);

                                        loopConnect(device);
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void onCancel()
                                    {
                                        dialog.dismiss();
                                        // Cancelling resumes the scan that was stopped before the
                                        // prompt opened.
                                        startScan();
                                    }
                                });
                            }
                            else // 未設定密碼或已有密碼紀錄 , 直接連接
                            {
                                // 開始連線
                                m_llvConnectingLayout.setVisibility(View.VISIBLE);
                                setRotateAnim(m_rotateProgressBar1, m_rotateProgressBar2);
                                // The PIN saved for this address is reused; the connected handler
                                // later writes it back under the same address.
                                m_sInputPassword = SpDevicePasswordSaver.get(device.getAddress());
                                loopConnect(device);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     *  自動連線開關按鈕 , 監聽器切換設計
     */
    private OnToggledListener m_switcherOnToggledListener = new OnToggledListener()
    {
        @Override
        public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn)
        {
            // Only this listener changes the flag that the connected handler checks before
            // persisting a device.
            m_bIsAutoScanSwitchBtn = isOn;
            // Turning the switch off forgets the stored device. Turning it on while connected
            // stores the current one at once, as the connected handler does for later connections.
            if (!isOn) BLESpDevice.clear();
            if (isOn && isConnected()) BLESpDevice.put(getConnectedDevice());
        }
    };
    // =================================================================================================================
    // ListView adapter
    /**
     *  顯示咖啡機列表
     */
    private BaseAdapter m_deviceListAdapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            // The row count follows m_devices, which is either the scan result list or just the
            // connected machine.
            return m_devices.size();
        }
        @Override
        public Object getItem(int position)
        {
            // There is no item or id lookup; the click handler reads m_devices by position
            // instead.
            return null;
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        @Override
        public View getView(int position, View viewItem, ViewGroup parent)
        {
            // A new row is inflated on every call and the recycled viewItem is ignored; each call
            // also replaces m_ConnViewHoler.
            viewItem = LayoutInflater.from(BLEConnSettingActivity.this).inflate(R.layout.comp_ble_conn_setting_device_list_item, null);

            m_ConnViewHoler = new ViewHolder(
                    (LinearLayout) viewItem.findViewById(R.id.comp_ble_conn_setting_device_list_item_btn),
                    (TextView)     viewItem.findViewById(R.id.comp_ble_conn_setting_device_list_name),
                    (ImageView)    viewItem.findViewById(R.id.comp_ble_conn_setting_device_list_img_locked));

            SamanthaDevice s = m_devices.get(position);

            // 是否有 LOCK ICON
            m_ConnViewHoler.imgLockIcon.setVisibility( ( s.hasPassword() ) ? View.VISIBLE : View.INVISIBLE );
            // 裝置名稱
            m_ConnViewHoler.tvDeviceName.setText(s.getDevice().getName());

            // When connected, row 0 shows the current device name in white on the highlight color,
            // overriding the scanned name set just above.
            if (isConnected() && position == 0)
            {
                m_ConnViewHoler.tvDeviceName.setText(getCurrDeviceName()); // 當前連線裝置名稱
                m_ConnViewHoler.llvItemBtn.setBackgroundColor( Color.parseColor("#b2cbd0") );
                m_ConnViewHoler.tvDeviceName.setTextColor(Color.WHITE);
            }
            return viewItem;
        }
    };
    /**
     *  ViewHolder
     */
    private class ViewHolder
    {
        /**
         * These fields reference one inflated row; the disconnect case reaches them through
         * m_ConnViewHoler to reset the background.
         */
        private LinearLayout llvItemBtn;
        private TextView tvDeviceName;
        private ImageView imgLockIcon;
        public ViewHolder(LinearLayout llvItemBtn, TextView tvDeviceName, ImageView imgLockIcon)
        {
            this.llvItemBtn = llvItemBtn;
            this.tvDeviceName = tvDeviceName;
            this.imgLockIcon = imgLockIcon;
        }
    }
}

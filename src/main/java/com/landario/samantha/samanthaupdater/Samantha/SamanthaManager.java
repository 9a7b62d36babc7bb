/*
 * A singleton that turns Bluetooth scan results into SamanthaDevice records, keeps lists of
 * scanned and connected devices, and runs a firmware update in up to two stages. startUpdate picks
 * a firmware set and loads the Bluetooth and/or host image from raw resources. It stops scanning
 * and sends the first image. While updateMac is nonzero, scan results and connect or disconnect
 * callbacks are routed to updateEvent. There the target is reconnected and any held hostData is
 * sent. Progress messages from the device are turned into percentages against totalPack and
 * broadcast.
 */
package com.landario.samantha.samanthaupdater.Samantha;

import android.bluetooth.BluetoothDevice;

import androidx.appcompat.app.AppCompatActivity;

import com.landario.samantha.samanthaupdater.AppHelpActivity;
import com.landario.samantha.samanthaupdater.Bluetooth.BTManager;
import com.landario.samantha.samanthaupdater.Bluetooth.BTScanCallBack;
import com.landario.samantha.samanthaupdater.R;
import com.landario.samantha.samanthaupdater.Tools.Message;
import tw.valsavo.lib.log.OrangeLogger;
import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService;
import com.landario.samantha.samanthaupdater.UpdaterConnActivity;
import com.library.android_common.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends BTScanCallBack so that BTManager reports discoveries and scan stops to diviceDiscover
 * and scanStop.
 */
public class SamanthaManager extends BTScanCallBack {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SamanthaManager _manager = null;
    private BTManager btManager = BTManager.getInstance();
    /**
     * scanedAddress and scanedDevice are parallel lists: the same index belongs to the same
     * device. addDevice and removeAllDevice keep them in step, and getDevice depends on that.
     */
    private ArrayList<String> scanedAddress = new ArrayList<>();
    private ArrayList<SamanthaDevice> scanedDevice = new ArrayList<>();
    /**
     * Filled and emptied by registerDevice and unregisterDevice; updateEvent only connects when
     * this list is empty.
     */
    public ArrayList<SamanthaDevice> connectedDevice = new ArrayList<>();
    public static final String DEVICE_DISCOVER = "landario.com.tw.devicediscover";

    public ArrayList<SamanthaVersion> firmwares = new ArrayList<>();

    /**
     * Indexes into firmwares in the order initVersion builds it: 0 is the "Version 3" entry and 1
     * is the "Version 1" entry. switchFirstVersion reads them.
     */
    public int HOST_2019_03_14 = 0;
    public int HOST_2018_12_19 = 1;

    private final int UPDATEEVENT_FIND_SAMANTHA = 0;
    private final int UPDATEEVENT_LOST_SAMANTHA = 1;
    private final int UPDATEEVENT_GET_SAMANTHA = 2;

    /**
     * Zero means no update is running. Otherwise it holds the target's 24-bit nMac.
     */
    private int updateMac = 0;
    /**
     * Host image waiting to be sent after the Bluetooth image; null when nothing is pending.
     */
    private byte[] hostData = null;
    /**
     * Packet count of the image being sent, used as the base for progress percentages.
     */
    private int totalPack = 0;
    private int updateProgress = 0;

    private SamanthaManager() {
        initVersion();
    }

    public static SamanthaManager getInstance() {
        if (_manager == null) {
            _manager = new SamanthaManager();
        }
        return _manager;
    }

    public void startScan() {
        btManager.startScan(this);
    }

    public void stopScan() {
        btManager.stopScan(this);
        // Calls scanStop directly, so the list is cleared and the broadcast is sent even if
        // BTManager does not call back.
        scanStop();
    }

    @Override
    public void diviceDiscover(BluetoothDevice device, int rssi, byte[] data) {
        SamanthaDevice samantha = createFromData(device, data);
        if (samantha == null) {
            return;
        }
        // During an update, every parsed advertisement goes to updateEvent so the target can be
        // found again. Nothing is added to the scan list, and duplicates are not filtered.
        if (updateMac != 0) {
            updateEvent(UPDATEEVENT_FIND_SAMANTHA, samantha);
            return;
        }
        // 檢查重複
        if (scanedAddress.contains(device.getAddress())) {
            return;
        }
        addDevice(device.getAddress(), samantha);

        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_CONNECTION_STATE, UpdaterConnActivity.SAMANTHA_CONNECTION_STATE.DEVICE_FOUND);
    }

    @Override
    public void scanStop() {
        // After the list is emptied, the same DEVICE_FOUND state as a discovery is broadcast.
        removeAllDevice();
        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_CONNECTION_STATE, UpdaterConnActivity.SAMANTHA_CONNECTION_STATE.DEVICE_FOUND);
    }

    private int addDevice(String mac, SamanthaDevice device) {
        scanedAddress.add(mac);
        scanedDevice.add(device);
        return scanedDevice.size();
    }

    private void removeAllDevice() {
        scanedAddress.clear();
        scanedDevice.clear();
    }

    /**
     * Returns null for an address that was never scanned.
     */
    private SamanthaDevice getDevice(String mac) {
        if (!scanedAddress.contains(mac)) {
            return null;
        }
        int index = scanedAddress.indexOf(mac);
        return scanedDevice.get(index);
    }

    public ArrayList<SamanthaDevice> getDeviceList() {
        // A shallow copy: callers get their own list, but the SamanthaDevice objects are shared.
        return (ArrayList<SamanthaDevice>) scanedDevice.clone();
    }

    public static SamanthaDevice create(BluetoothDevice device) {
        SamanthaDevice samantha = new SamanthaDevice();
        samantha.device = device;
        return samantha;
    }

    public static SamanthaDevice createFromData(BluetoothDevice device, byte[] data) {
        // Accepts only a 62-byte scan record with 0xf0, 0xff at offsets 19 and 20. The name is
        // bytes 5 to 16, decoded with the platform default charset.
        if (data.length != 62) return null;
        if (data[19] != (byte)0xf0 || data[20] != (byte)0xff) {
            return null;
        }

        SamanthaDevice samantha = new SamanthaDevice();
        samantha.setScanRecord(data);
        samantha.name = new String(Arrays.copyOfRange(data, 5, 17));
        samantha.device = device;
        samantha.sMac = "";
        // Bytes 35 to 40 as lowercase hex, each followed by a space. For example, 0a 1b 2c 3d 4e
        // 5f gives "0a 1b 2c 3d 4e 5f " with a trailing space.
        for(int n=35 ; n < 41 ; n++) {
            samantha.sMac = samantha.sMac + String.format("%02x ", data[n]);
        }
        // Only the last three MAC bytes, big-endian. For example, 0x12, 0x34, 0x56 gives 0x123456.
        // The 0xFF masks stop bytes of 0x80 or more from sign-extending.
        samantha.nMac = (((int)data[38]&0xFF) << 16) | (((int)data[39]&0xFF) << 8) | (((int)data[40]&0xFF));

        byte[] versionData = new byte[6];
        versionData[0] = data[44];
        versionData[1] = data[45];
        versionData[2] = data[46];
        versionData[3] = data[47];
        versionData[4] = data[48];
        versionData[5] = data[49];

        // bleVersion and hostVersion are compared by plain string equality with the bleCheck and
        // hostCheck values in startUpdate.
        samantha.bleVersion = StrUtil.bytesToHex(versionData);
        samantha.bleVersionDate = samantha.getVersionDate(versionData);

        byte[] hostVersionData = new byte[6];
        hostVersionData[0] = data[53];
        hostVersionData[1] = data[54];
        hostVersionData[2] = data[55];
        hostVersionData[3] = data[56];
        hostVersionData[4] = data[57];
        hostVersionData[5] = data[58];

        samantha.hostVersion = StrUtil.bytesToHex(hostVersionData);
        samantha.hostVersionDate = samantha.getVersionDate(hostVersionData);

        // Any nonzero byte at offset 59 marks the device as locked.
        if(data[59] != 0) {
            samantha.isLock = true;
        }else{
            samantha.isLock = false;
        }

        return samantha;
    }

    public void registerDevice(SamanthaDevice samantha) {
        // The update event runs before the device is added to connectedDevice.
        if (updateMac != 0) {
            updateEvent(UPDATEEVENT_GET_SAMANTHA, samantha);
        }
        connectedDevice.add(samantha);
    }

    public void unregisterDevice(SamanthaDevice samantha) {
        // The lost event runs while the device is still in connectedDevice; it is removed
        // afterwards.
        if (updateMac != 0) {
            updateEvent(UPDATEEVENT_LOST_SAMANTHA, samantha);
        }
        connectedDevice.remove(samantha);
    }

    //-------------------------------------- update
    public class SamanthaVersion {
        /**
         * A firmware set: raw resource ids for the two images and the version hex strings a device
         * reports when it already has them.
         */
        int bleID;
        int hostID;
        String bleCheck;
        String hostCheck;
        String name;
    }
    public void initVersion() {
        // List order defines the updateType index that startUpdate takes and the order of names
        // from getVersionList.
        firmwares = new ArrayList<>();

        SamanthaVersion version = new SamanthaVersion();
        version.bleID = R.raw.ble20180908;
        version.hostID = R.raw.host_20190314;

        version.bleCheck = "120907100f0a";
        version.hostCheck = "13030e0a100f";
        version.name = "Version 3";
        firmwares.add(version);

        version = new SamanthaVersion();
        version.bleID = R.raw.ble_001;
        version.hostID = R.raw.host_001;
        version.bleCheck = "120907100f0a";
        version.hostCheck = "120c13102f2d";
        version.name = "Version 1";
        firmwares.add(version);

        version = new SamanthaVersion();
        version.bleID = R.raw.ble_001;
        version.hostID = R.raw.host_002;
        version.bleCheck = "120907100f0a";
        version.hostCheck = "13030e0a0f0d";
        version.name = "Version 2";
        firmwares.add(version);
    }

    public void switchFirstVersion() {
        // Puts index 1 first and index 0 second, then appends the rest. For example, [V3, V1, V2]
        // becomes [V1, V3, V2]. The constants are not updated, so a second call swaps them back.
        if (firmwares.size() < 2) return;

        ArrayList<SamanthaVersion> firmwareListNew = new ArrayList<>();
        firmwareListNew.add(firmwares.get(HOST_2018_12_19));
        firmwareListNew.add(firmwares.get(HOST_2019_03_14));

        for(int i=0; i<firmwares.size(); i++) {
            if (i > 1) {
                firmwareListNew.add(firmwares.get(i));
            }
        }
        firmwares = firmwareListNew;
    }

    public String[] getVersionList() {
        // Returns null, not an empty array, when there are no firmwares.
        if (firmwares.size() == 0) return null;

        String[] fileList = new String[ firmwares.size() ];
        for(int loop=0;loop< firmwares.size(); loop++) {
            fileList[loop] = firmwares.get(loop).name;
        }
        return fileList;
    }

    private byte[] readFile(InputStream is) {
        try {
            byte[] bs = new byte[is.available()];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int i = -1;
            // Copies in 1 KB chunks until read returns 0 or -1. An IOException yields null.
            while((i = is.read(buff, 0, buff.length)) > 0) {
                baos.write(buff, 0, i);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public int calculatePacket(byte[] data) {
        // 5 plus the length rounded up to a multiple of 256, divided by 16. Length 1000: 1000 &
        // 0xff = 232, (768 + 256) >> 4 = 64, so the result is 69. Length 512 gives 5 + 32 = 37.
        int size = 5;
        if ((data.length & 0xff) != 0) {
            size += ((data.length & 0xffffff00) + 256) >> 4;
        }else {
            size += data.length >> 4;
        }
        return size;
    }

    public boolean startUpdate(AppCompatActivity activity, SamanthaDevice device, int updateType) {
        // Returns false for an index outside firmwares, or when neither image needs sending. Then
        // updateMac is reset to 0.
        if (updateType < 0 || updateType >= firmwares.size()) {
            return false;
        }

        SamanthaVersion targetVersion = firmwares.get(updateType);
        updateMac = device.nMac;

        byte[] bleData = null;
        hostData = null;

        // An image is loaded only when the device's version differs from the set's check string;
        // testVersionEnabled forces both images to load.
        if (!targetVersion.bleCheck.equals(device.bleVersion) || AppHelpActivity.testVersionEnabled) {
            InputStream is = activity.getResources().openRawResource(targetVersion.bleID);
            bleData = readFile(is);
        }

        if (!targetVersion.hostCheck.equals(device.hostVersion) || AppHelpActivity.testVersionEnabled) {
            InputStream is = activity.getResources().openRawResource(targetVersion.hostID);
            hostData = readFile(is);
        }

        stopScan();

        if (bleData != null) {
            SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.START_TO_UPDATE_BLUETOOTH);
            totalPack = calculatePacket(bleData);
            // 更新ble
            device.firmwareUpdate(bleData, true, updateMsg);
            // The Bluetooth image goes first, and hostData stays held for UPDATEEVENT_GET_SAMANTHA
            // after the device reconnects.
            return true;
        }

        if (hostData != null) {
            SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.START_TO_UPDATE_MAIN_CHIP);
            totalPack = calculatePacket(hostData);
            // 直接更新host
            device.firmwareUpdate(hostData, false, updateMsg);
            // Cleared so the next lost event reports completion instead of rescanning.
            hostData = null;
            return true;
        }

        updateMac = 0;
        return false;
    }

    public void updateEvent(int event, SamanthaDevice device) {
        switch(event) {
            case UPDATEEVENT_FIND_SAMANTHA:
                if (device.nMac == updateMac) {
                    // Connects only when nothing is connected and BTManager is not already
                    // connecting, so repeated advertisements do not start parallel connections.
                    if (connectedDevice.size() == 0 && btManager.isConnecting() == false) {
                        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.CONNECTING_TO_TARGET);
                        device.connect();
                    }else {
                        OrangeLogger.debugBle("stop connect. connectedDevice.size() = " + connectedDevice.size());
                    }
                }
                break;
            case UPDATEEVENT_LOST_SAMANTHA:
                // A non-empty messageQue on disconnect means the transfer did not finish, so the
                // update is aborted. An empty queue with no pending host image means it is
                // complete. Otherwise scanning restarts to find the target for the host stage.
                if (device.messageQue.size() != 0) {
                    hostData = null;
                    updateMac = 0;
                    SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.UPDATE_ABORT);
                }else if (hostData == null) {
                    updateMac = 0;
                    SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.UPDATE_COMPLETE);
                }else {
                    SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.SCAN_SAMANTHA);
                    startScan();
                }
                break;
            case UPDATEEVENT_GET_SAMANTHA:
                // Sends the held host image, then clears it so the following disconnect reports
                // completion.
                if (hostData != null) {
                    SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SamanthaToolService.SAMANTHA_UPDATE_STEP.START_TO_UPDATE_MAIN_CHIP);
                    totalPack = calculatePacket(hostData);
                    // 更新host
                    device.firmwareUpdate(hostData, false, updateMsg);
                    hostData = null;
                }
                break;
        }
    }

    /**
     * Progress listener passed to every firmwareUpdate call; it shares totalPack and
     * updateProgress with the outer class.
     */
    private Message updateMsg = new Message() {
        private int uByte(byte value) {
            return (int)value & 0xff;
        }
        @Override
        public void onMessage(int msgType, byte[] data) {
            switch(msgType) {
                case 100:
                    int remaining;
                    // Type 100 carries remaining packets as a 3-byte little-endian count. With
                    // totalPack 69 and bytes 0x22, 0, 0, remaining is 34 and progress is 35 * 100
                    // / 69 = 50. A remaining count at or above totalPack gives 0.
                    remaining = uByte(data[0]);
                    remaining = remaining + (uByte(data[1]) << 8);
                    remaining = remaining + (uByte(data[2]) << 16);

                    int progress = 0;
                    if (remaining < totalPack) {
                        progress = (totalPack - remaining) * 100 / totalPack;
                    }

                    // Broadcasts only when the whole-number percentage changes.
                    if (updateProgress != progress) {
                        updateProgress = progress;
                        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS, ""+updateProgress);
                    }
                    break;
            }
        }
    };
}

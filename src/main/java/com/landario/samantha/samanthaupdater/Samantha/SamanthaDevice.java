/*
 * Models one BLE device: it connects through BTManager, then in service fff0 enables notifications
 * on fff1 and keeps fff2 as the characteristic that frames are written to. A firmware update
 * builds erase, write and final update frames into messageQue. processMessage is a state machine
 * that sends the head of the queue and moves on from write results (messageSent) and from timeouts
 * raised by the ticker. The ticker is registered in onConnected and unregistered on disconnect.
 * isNeedUpdate compares the device's version strings with the first entry of SamanthaManager's
 * firmware list.
 */
package com.landario.samantha.samanthaupdater.Samantha;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.landario.samantha.samanthaupdater.AppHelpActivity;
import com.landario.samantha.samanthaupdater.Bluetooth.BTConnectCallBack;
import com.landario.samantha.samanthaupdater.Bluetooth.BTManager;
import com.landario.samantha.samanthaupdater.Bluetooth.SamanthaListDisplayItem;
import com.landario.samantha.samanthaupdater.Tools.Message;
import tw.valsavo.lib.log.OrangeLogger;
import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService;
import com.landario.samantha.samanthaupdater.Tools.Ticker;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.samanthaupdater.UpdaterConnActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SamanthaDevice extends BTConnectCallBack implements SamanthaListDisplayItem {
    public static final String CONNECT_DEVICE = "CONNECT_DEVICE";
    public static final String SCAN_RECORD = "SCAN_RECORD";
    public static final String TEST_UPDATER_MODE = "TEST_UPDATER_MODE";

    private SamanthaManager samanthaManager = SamanthaManager.getInstance();
    private BTManager btManager = BTManager.getInstance();
    public String bleVersion;
    public String bleVersionDate;
    public String hostVersion;
    public String hostVersionDate;
    public String name;
    public String sMac;
    public int nMac;
    public Boolean isLock;

    private boolean m_hasPassword = false;

    private int m_rssi = 0;

    /**
     * Starts as an empty array, so getScanRecord does not return null unless setScanRecord(null)
     * is called.
     */
    private byte[] m_scanRecord = new byte[0];

    public BluetoothDevice device;

    /**
     * Set in onConnected when characteristic fff2 is found and cleared in onDisconnect;
     * sentMessage writes every outgoing frame through it.
     */
    BluetoothGattCharacteristic writeHandler = null;

    public void setHasPassword( boolean hasPassword) {
        this.m_hasPassword = hasPassword;
    }
    public boolean hasPassword() {
        return m_hasPassword;
    }

    public void setRssi(int rssi) {
        this.m_rssi = rssi;
    }
    public int getRssi() {
        return m_rssi;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public void setScanRecord( byte[] scanRecord)
    {
        this.m_scanRecord = scanRecord;
    }
    public byte[] getScanRecord()
    {
        return this.m_scanRecord;
    }

    /**
     * Counts connect failures since the last connect(). onConnectFail broadcasts CONNECTED_FAIL
     * once this passes 4, so a device gets the first attempt plus up to 4 reconnects.
     */
    private int retryCoouter = 0;

    /**
     * Commands below COMMAND_DEVELOPER (0x80) go to the ACK wait in processMessage. The 0x8x
     * commands only wait out a fixed delay.
     */
    private final int COMMAND_SENTPASSWORD = 0x17;
    private final int COMMAND_DEVELOPER = 0x80;
    private final int COMMAND_ERASEBLOCK = 0x81;
    private final int COMMAND_WRITEBLOCK = 0x82;
    private final int COMMAND_WRITENULLBLOCK = 0x83;
    private final int COMMAND_ISPUPDATE = 0x84;

    /**
     * States use the high nibble and MESSAGECOMMAND values use the low nibble, so processMessage
     * can OR them into one switch key, e.g. SENT 0x10 | TIMEOUT 0x03 = 0x13.
     */
    private final int MESSAGESTATE_SENT = 0x10;
    private final int MESSAGESTATE_WAITACK = 0x20;
    private final int MESSAGESTATE_TIMEWAIT = 0x30;
    private final int MESSAGESTATE_DATAWAIT = 0x40;
    private final int MESSAGESTATE_ERASEWAIT = 0x50;
    private final int MESSAGESTATE_DEVELOPERWAIT = 0x60;
    private final int MESSAGESTATE_READY = 0x70;

    private final int MESSAGECOMMAND_SENT = 0x00;
    private final int MESSAGECOMMAND_ACK = 0x01;
    private final int MESSAGECOMMAND_DATAIN = 0x02;
    private final int MESSAGECOMMAND_TIMEOUT = 0x03;
    private final int MESSAGECOMMAND_START = 0x04;
    private final int MESSAGECOMMAND_FAIL = 0x05;

    /**
     * One queued frame. processMessage resets tickCounter on every event, and resentCounter
     * lengthens the send and ACK timeout for each resend.
     */
    private class SamanthaMessage {
        int cmdID;
        short resentCounter = 0;
        int tickCounter;
        byte[] data;
        Message callback;
    }

    /**
     * The head entry is the frame in flight. The ticker and processMessage both read it, and only
     * a completed wait removes it.
     */
    ArrayList<SamanthaMessage> messageQue = new ArrayList<>();


    private int messageState = MESSAGESTATE_READY;

    /**
     * On each tick, increments the head's tickCounter and raises TIMEOUT once the current state's
     * limit is reached. READY has no case, so nothing times out while idle.
     */
    private Ticker ticker = new Ticker() {
        @Override
        public void onTicker() {
            if( messageQue.size() == 0)
                return;

            SamanthaMessage msg = messageQue.get(0);
            msg.tickCounter++;
            switch( messageState)
            {
                case MESSAGESTATE_SENT:
                case MESSAGESTATE_WAITACK:
                    // With resentCounter 0 this fires on tick 21, and after two resends on tick
                    // 61.
                    if( msg.tickCounter > ( msg.resentCounter+1)*20) { //delay  , resent count
                        processMessage(MESSAGECOMMAND_TIMEOUT);
                    }
                    break;
                case MESSAGESTATE_DATAWAIT:
                    if( msg.tickCounter >= 100) {
                        processMessage(MESSAGECOMMAND_TIMEOUT);
                    }
                    break;
                case MESSAGESTATE_TIMEWAIT:
                    if( msg.tickCounter >= 20) {
                        processMessage(MESSAGECOMMAND_TIMEOUT);
                    }
                    break;
                case MESSAGESTATE_DEVELOPERWAIT:
                    // The developer-command wait is short: with resentCounter 0 it ends on tick 3.
                    // In processMessage a timeout here counts as success.
                    if( msg.tickCounter > (msg.resentCounter+1)*2 )
                    {
                        processMessage(MESSAGECOMMAND_TIMEOUT);
                    }
                    break;
                case MESSAGESTATE_ERASEWAIT:
                    if( msg.tickCounter >= 130) {
                        processMessage(MESSAGECOMMAND_TIMEOUT);
                    }
                    break;
            }
        }
    };


    @SuppressLint("DefaultLocale")
    public String print() {

        String out = "";
        out += "Name: ";
        out += name;
        out += " MAC: ";
        out += this.sMac;
        out += String.format(" MAC: %d", this.nMac);
        out += "BLE: ";
        out += bleVersion;
        out += "Host: ";
        out += this.hostVersion;

        if (this.isLock)
            out += "Locked";
        else
            out += "no Locked";

        return out;
    }

    public SamanthaDevice() {
        super();

    }

    /**
     * Copies the name, MAC and version fields and the lock flag only. The version date strings,
     * rssi, scan record and BluetoothDevice stay unchanged.
     */
    public void updateData(SamanthaDevice source) {
        this.name = source.name;
        this.sMac = source.sMac;
        this.nMac = source.nMac;
        this.bleVersion = source.bleVersion;
        this.hostVersion = source.hostVersion;
        this.isLock = source.isLock;
    }

    /**
     * Queues erase frames for blocks 0..3, then one 16-byte write frame per chunk, then null
     * padding frames, then the update frame. Example: 1000 bytes gives 4 erase + 63 write + 1 pad
     * + 1 update = 69 frames. START only sends when the state is READY; otherwise the new frames
     * wait behind the current head.
     */
    public void firmwareUpdate(byte[] data , boolean isBle,Message callback)
    {
        SamanthaMessage msg;

        for( int loop=0;loop<4;loop++)
        {
            msg = new SamanthaMessage();
            msg.cmdID = COMMAND_ERASEBLOCK;
            msg.data =  protocolEraseBlock(loop);
            msg.callback = callback;
            messageQue.add(msg);
        }

        int sent;

        for( sent=0;sent<data.length;sent+= 16)
        {
            int size ;
            size = 16;
            // Only the last chunk can be short. protocolWriteMsg leaves the rest of its 16-byte
            // payload zero.
            if( sent + 16 > data.length)
            {
                size = data.length - sent;
            }
            byte[] buffer = new byte[size];
            System.arraycopy(data,sent,buffer,0,size);
            msg = new SamanthaMessage();
            msg.cmdID = COMMAND_WRITEBLOCK;
            msg.data = protocolWriteMsg(sent,buffer);
            msg.callback = callback;

            messageQue.add(msg);
        }

        // pad with empty blocks up to the next 256-byte boundary
        if( ( data.length & 0xff) !=0) {
            // Rounds up to the next 256 multiple, e.g. 1000 becomes 768 + 256 = 1024. Writing
            // resumes at sent = 1008, so one zero frame is added.
            int sent_now =  (data.length & ~0xff) + 256;
            for( ; sent < sent_now; sent += 16)
            {
                msg = new SamanthaMessage();
                msg.cmdID = COMMAND_WRITEBLOCK;
                msg.data = protocolWriteMsg(sent, null);
                msg.callback = callback;
                messageQue.add(msg);
            }
        }

        msg = new SamanthaMessage();
        // The checksum covers the unpadded data, zero-filled only to a multiple of 4 inside
        // fileCheckSum.
        long cs = fileCheckSum(data);
        msg.cmdID = COMMAND_ISPUPDATE;
        msg.data = protocolUpdateMsg(data.length, isBle,cs);
        msg.callback = callback;

        messageQue.add(msg);
        processMessage(MESSAGECOMMAND_START);

    }



    /**
     * Resets the retry count so every explicit connect gets a fresh set of retries.
     */
    public void connect() {
        OrangeLogger.debugBle("connect");
        retryCoouter = 0;
        btManager.connectDevice(device, this);
    }



    /**
     * Stops the ticker before asking GATT to disconnect, so no timeout can fire during teardown.
     */
    public void disconnect() {
        OrangeLogger.debugTicker("device unRegistTicker");
        SamanthaToolService.unRegistTicker(ticker);
        this.gatt.disconnect();
    }


    /**
     * A failed write goes in as FAIL, which in the SENT, WAITACK and DATAWAIT states resends the
     * head like a timeout.
     */
    @Override
    public void messageSent(boolean messageSent) {
        if( messageSent)
            processMessage(MESSAGECOMMAND_SENT);
        else
            processMessage(MESSAGECOMMAND_FAIL);
    }

    /**
     * If GATT reports no service list, it returns before registering the ticker. Characteristics
     * are inspected only inside service fff0.
     */
    @Override
    public void onConnected() {
        OrangeLogger.debugBle("onConnected");
        List<BluetoothGattService> gattServices =  this.gatt.getServices();

        if (gattServices==null)
            return;

        OrangeLogger.debugTicker("device registTicker");
        SamanthaToolService.registTicker(ticker);

        for (BluetoothGattService gattService : gattServices) {
            String uuid="";
            uuid = gattService.getUuid().toString();

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            if( uuid.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                // Loops through available Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic :
                        gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();

                    if (uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                        this.gatt.setCharacteristicNotification(gattCharacteristic, true);
                        // 0x2902 is the standard Client Characteristic Configuration descriptor.
                        // setCharacteristicNotification only enables delivery locally, and writing
                        // ENABLE_NOTIFICATION_VALUE here turns notifications on at the device.
                        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        this.gatt.writeDescriptor(descriptor);
                    }
                    else if (uuid.equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
                        writeHandler = gattCharacteristic;
                    }

                }
            }
        }
    }

    @Override
    public void sendPassword() {
        // The saved text for this MAC is parsed as a decimal number. The frame goes straight to
        // the characteristic, not through messageQue.
        String pass = SpDevicePasswordSaver.get(this.getDevice().getAddress());
        if( pass != "0000") {
            this.sentMessage(protocolSentPassword(Integer.parseInt(pass)));
        } else {
            this.sentMessage(protocolSentPassword( 0));
        }
    }

    @Override
    public void sendPasswordSuccess() {
        // After a successful password, the device is registered with the manager before CONNECTED
        // is broadcast.
        this.samanthaManager.registerDevice(this);

        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_CONNECTION_STATE
                , UpdaterConnActivity.SAMANTHA_CONNECTION_STATE.CONNECTED);

    }



    @Override
    public void onConnectFail() {
        retryCoouter++;
        if (retryCoouter > 4)
            SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_CONNECTION_STATE
                    , UpdaterConnActivity.SAMANTHA_CONNECTION_STATE.CONNECTED_FAIL);
        else {
            btManager.connectDevice(device, this);
        }
    }

    @Override
    public void onDisconnect() {
        OrangeLogger.debugBle("onDisconnect");
        // Clearing writeHandler here means a later connection must pass through onConnected again
        // to find fff2.
        writeHandler = null;
        this.samanthaManager.unregisterDevice( this);
        OrangeLogger.debugTicker("device unRegistTicker 2");
        SamanthaToolService.unRegistTicker(ticker);
        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_CONNECTION_STATE
                , UpdaterConnActivity.SAMANTHA_CONNECTION_STATE.DISCONNECTED);
    }



    @Override
    public void errorMsg(String msg) {
        Log.d("BLE", msg);
        Log.d("BLE", msg);
        Log.d("BLE", msg);
    }




    /**
     * Raising resentCounter widens the next SENT/WAITACK timeout. Going through READY and START
     * writes the head again and puts the state back to SENT.
     */
    private void resentMessage( SamanthaMessage msg) {
        msg.resentCounter++;
        messageState = MESSAGESTATE_READY;
        processMessage(MESSAGECOMMAND_START);
        this.sentMessage(msg.data);
    }

    /**
     * The write's outcome comes back through messageSent, which drives processMessage.
     */
    private void sentMessage( byte[] data) {
        writeHandler.setValue(data);
        this.gatt.writeCharacteristic(writeHandler);
    }


    @Override
    public Boolean isLock() {
        return isLock;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Boolean isNeedUpdate()
    {
        OrangeLogger.debugBle("check isNeedUpdate , bleVersion= " + bleVersionDate +  ", hostVersion=" + hostVersionDate);
        // With the test flag on, it reports an update is needed even when versions are missing.
        if(AppHelpActivity.testVersionEnabled)
        {
            return true;
        }
        if ( bleVersion == null)
            return false;
        if( hostVersion == null)
            return false;


        if( isMainChipRequireUpdate() || isBleChipRequireUpdate())
        {
            return true;
        }


        return false;
    }

    /**
     * hostVersion 是否與韌體( 按摩儀) hostVersion 不同
     * @return true 是  false 否
     */
    public boolean isMainChipRequireUpdate(){


        ArrayList<SamanthaManager.SamanthaVersion> firmwares= samanthaManager.firmwares;
        if( firmwares == null) {
            OrangeLogger.errorBle("Firmware list null");
            return false;
        }
        if( firmwares.size() == 0) {
            OrangeLogger.errorBle("Firmware list empty");
            return false;
        }
        if( hostVersion == null) {
            OrangeLogger.errorBle("device without hostVersion");
            return false;
        }
        // Only the first firmware entry is compared, by exact string equality, so any difference
        // counts as needing an update, whichever side is newer.
        SamanthaManager.SamanthaVersion target = firmwares.get(0);

        if (hostVersion.equals( target.hostCheck) == true)
        {// equal
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * bleVersion 是否與韌體( 按摩儀) bleVersion 不同
     * @return true 是  false 否
     */
    public boolean isBleChipRequireUpdate(){

        ArrayList<SamanthaManager.SamanthaVersion> firmwares= samanthaManager.firmwares;
        if( firmwares == null) {
            OrangeLogger.errorBle("Firmware list null");
            return false;
        }
        if( firmwares.size() == 0) {
            OrangeLogger.errorBle("Firmware list empty");
            return false;
        }
        if( bleVersion == null) {
            OrangeLogger.errorBle("device without bleVersion");
            return false;
        }
        // Same rule as the host check: only the first firmware entry is compared, by exact string
        // equality against bleCheck.
        SamanthaManager.SamanthaVersion target = firmwares.get(0);

        if (bleVersion.equals( target.bleCheck) == true)
        {// equal
            return false;
        }
        else
        {
            return true;
        }

    }




    // BLE Protocol START
    private void processMessage( int messageCommand) {

        if( messageQue.size() == 0)
            return;

        SamanthaMessage msg = messageQue.get(0);
        // Example: in WAITACK (0x20), a TIMEOUT (0x03) gives key 0x23 and a resend. Pairs with no
        // case, such as START while busy, are ignored.
        int commandID = messageState | messageCommand;
        // Resetting here restarts the ticker's count for whatever state this event leads to.
        msg.tickCounter = 0;
        switch( commandID)
        {
            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_SENT:
            case MESSAGECOMMAND_FAIL | MESSAGESTATE_SENT:
            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_WAITACK:
            case MESSAGECOMMAND_FAIL | MESSAGESTATE_WAITACK:
            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_DATAWAIT:
            case MESSAGECOMMAND_FAIL | MESSAGESTATE_DATAWAIT:
                // The head stays in the queue, so a resend repeats the same frame with no cap on
                // attempts.
                resentMessage(msg);
                break;

            // sent - wait ack
            case MESSAGECOMMAND_SENT | MESSAGESTATE_SENT:
                // Among the update frames, erase (0x81) waits ERASEWAIT (130 ticks). Write (0x82)
                // and update (0x84) wait DEVELOPERWAIT, which the ticker ends after
                // (resentCounter+1)*2 ticks.
                if( msg.cmdID < COMMAND_DEVELOPER) {// need ACK
                    messageState = MESSAGESTATE_WAITACK;
                }
                else {
                    if( msg.cmdID != COMMAND_ERASEBLOCK) {// need timeout
                        messageState = MESSAGESTATE_DEVELOPERWAIT;
                    }
                    else {
                        messageState = MESSAGESTATE_ERASEWAIT;
                    }
                }
                break;

            case MESSAGECOMMAND_ACK | MESSAGESTATE_WAITACK:
                // This ACK case moves the frame to TIMEWAIT, which then ends as a success after 20
                // ticks.
                messageState = MESSAGESTATE_TIMEWAIT;
                break;

            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_TIMEWAIT:
            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_ERASEWAIT:
            case MESSAGECOMMAND_TIMEOUT | MESSAGESTATE_DEVELOPERWAIT:
                // In these wait states a timeout means success. The head is dropped, the callback
                // gets code 100 and the frames still to send as 3 little-endian bytes, e.g. 300
                // gives {0x2C, 0x01, 0x00}, and the next message starts.
                messageQue.remove(0);
                if( msg.callback != null)
                {
                    byte[] back = new byte[3];
                    back[0] = (byte) ((messageQue.size()) & 0xff);
                    back[1] = (byte)  ((messageQue.size() >> 8)& 0xff);
                    back[2] = (byte) ((messageQue.size() >> 16) & 0xff);
                    msg.callback.onMessage( 100, back);
                }
                // READY has to be set before the recursive START, which only sends from READY.
                // When the queue is empty, the recursive call returns at the size check. After the
                // last frame the callback gets {0, 0, 0}.
                messageState = MESSAGESTATE_READY;
                processMessage(MESSAGECOMMAND_START);

                break;

            case MESSAGECOMMAND_START | MESSAGESTATE_READY:
                this.sentMessage(msg.data);
                messageState = MESSAGESTATE_SENT;
                break;

        }
    }


    // BLE Protocol
    private byte[] protocolSentPassword( int password) {
        // Layout: header 0xf0, command, length 2, password low byte, password high byte, checksum.
        // Only the low 16 bits of the password are sent.
        byte[] result = new byte[] { (byte) 0xf0, COMMAND_SENTPASSWORD , 0x02, 0, 0, 0 };
        result[3] = (byte) (password & 0xff);
        result[4] = (byte) ( (password >> 8 ) & 0xff );
        // The checksum is the low byte of the sum of bytes 1..4 and leaves out the 0xf0 header.
        // Example: password 1234 = 0x04D2 gives D2 04 and checksum 0x17+0x02+0xD2+0x04 = 0xEF.
        result[5] = (byte) ( result[1] + result[2] + result[3] + result[4]);
        return  result;
    }

    /**
     * Reads a signed byte as 0..255, e.g. (byte)0xC1 = -63 becomes 193.
     */
    private int uByte( byte data) {
        int signData ,UnsignData;
        signData = data;
        UnsignData =  signData & 0xFF;
        return UnsignData;
    }

    /**
     * Returns the full int sum of unsigned bytes, and callers keep only the low byte. Callers run
     * it while the checksum slot is still zero, so that slot adds nothing.
     */
    private int checkSum( byte[] data) {
        int result = 0;
        for (byte datum : data)
            result = result + uByte(datum);
        return result;
    }


    /**
     * Zero-pads to a multiple of 4 and sums 32-bit little-endian words. Example: 01 02 03 04 05
     * becomes 0x04030201 + 0x00000005 = 0x04030206. protocolUpdateMsg keeps only the low 32 bits,
     * so a word whose top byte is 0x80 or more, and turns negative as an int, still sends the same
     * value.
     */
    private long fileCheckSum( byte[] data) {
        long result = 0;
        int length = data.length;

        if( ( length & 0x3)!= 0){
            length = ( length & ~0x3 ) + 0x4;
        }

        byte[] buffer = new byte[length];
        System.arraycopy(data,0,buffer,0,data.length);

        for ( int loop=0;loop < length;loop+=4) {
            long temp =  uByte(buffer[loop]) | ( uByte( buffer[loop+1]) << 8) | ( uByte(buffer[loop+2]) << 16) | ( uByte(buffer[loop+3]) << 24);
            result += temp;
        }

        return result;
    }

    private byte[] protocolEraseBlock( int block) {
        if( block < 0 )
            return null;

        if( block > 4 )
            return null;

        // Example: block 2 gives {0xC0, 0x02, 0xC2}; the last byte is 0xC0 plus the block number.
        // Blocks 0..4 are accepted, and firmwareUpdate uses 0..3.
        byte[] result = new byte[]{ (byte) 0xc0, 0 ,(byte) 0xc0 };
        result[1] = (byte) ( block & 0xff);
        result[2] += result[1];
        return result;
    }

    private byte[] protocolWriteMsg( int fileOffest, byte[] fileData) {
        if( fileOffest < 0 )
            return null;
        // Builds a 20-byte frame: command 0xc1, a 2-byte address, 16 payload bytes and a checksum.
        byte[] result = new byte[]{ (byte) 0xc1 , // command
                0 , 0 , // address
                0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
                0 };
        // The address is offset / 16 as a little-endian 16-bit value, e.g. offset 0x1230 gives
        // bytes 0x23, 0x01. Offsets should therefore be multiples of 16.
        result[1] = (byte) ( ( fileOffest >> 4 ) & 0xff );
        result[2] = (byte) ( ( fileOffest >> 12 ) & 0xff );

        // A null payload leaves 16 zero bytes, which is how firmwareUpdate builds its padding
        // frames.
        if( fileData != null) {
            System.arraycopy(fileData,0,result,3,fileData.length);
        }

        // The checksum is the low byte of the sum of bytes 0..18.
        result[19] = (byte) ( checkSum(result) & 0xff);

        return result;
    }

    private byte[] protocolUpdateMsg( int fileSize, boolean isBle , long fileCheckSum) {
        // Builds a 13-byte frame: command, 4-byte size, a 3-byte tag in bytes 5..7, a 4-byte file
        // checksum, and a frame checksum.
        byte[] result = new byte[] { (byte) 0xc3 ,// command
                0,0,0,0, (byte) 0x48,(byte) 0x4f,(byte) 0x53, (byte) 0x00,
                0,0,0,0 };

        // The size matches firmwareUpdate's padding, e.g. 1000 becomes 1024 = 0x400, sent as 00 04
        // 00 00.
        if( (fileSize & 0xff) !=0) {
            fileSize = (fileSize & ~0xff) + 256;
        }

        result[1] = (byte) ( fileSize & 0xff);
        result[2] = (byte) ( ( fileSize >> 8 ) & 0xff );
        result[3] = (byte) ( ( fileSize >> 16 ) & 0xff );
        result[4] = (byte) ( ( fileSize>> 24 ) & 0xff );


        // Without isBle, bytes 5..7 keep the tag they were built with.
        if( isBle == true) {
            result[5] = (byte) 0x42; // B
            result[6] = (byte) 0x4c; // L
            result[7] = (byte) 0x45; // E
        }

        result[8] = (byte) ( fileCheckSum & 0xff);
        result[9] = (byte) ( ( fileCheckSum >> 8 ) & 0xff );
        result[10] = (byte) ( ( fileCheckSum >> 16 ) & 0xff );
        result[11] = (byte) ( ( fileCheckSum >> 24 ) & 0xff );

        result[12] = (byte) ( checkSum(result) & 0xff);
        return result;
    }




    // BLE Protocol END
    public String getVersionDate(byte[] data){
        return "20"+(int)data[0]+"/"+(int)data[1]+
                "/"+(int)data[2]+" "+(int)data[3]+
                ":"+(int)data[4]+":"+(int)data[5];
    }

}

/*
 * Holds the state of the one connected machine as process-wide static fields and decodes its byte
 * messages into JSONObjects. Name, address and version info are stored through setters, and the
 * package-private fields can also be written directly by other classes in this package. The parse
 * methods read fixed byte offsets. Multi-byte values are assembled little-endian, while most
 * single bytes are taken as signed Java bytes.
 */
package com.landario.samantha.manager;

import org.json.JSONObject;

/**
 *  此類別記錄目前連線機器的資訊
 */
public class SamanthaManager {

    public static final int COMMAND_DELAY  = 300 ;

    static int uuid ;
    static String name = ""; //機器的周邊顯示名稱
    static String address = ""; //機器的 Address
    static int firmwareVersion; //韌體版本號碼
    static int hardwareVersion; //硬體板版本
    static boolean deviceConnected;


    static int cleaningWater = 1500; //清洗浸泡水量
    static int cleaningTemperature;
    static int brewingTemperature; // 沖煮盤面 設定溫度
    static int brewingWater; // 沖煮盤面 沖煮
    static int brewingStatus; //沖煮狀態

    static int drainingStatus; //排水狀態
    static int drainingWater; //排水接到的水量

    static int baristaWater;
    static int baristaTemperature;

    static boolean coverStepLock;


    public static int getUuid() {
        return SamanthaManager.uuid;
    }
    public static void setUuid(int uuid) { SamanthaManager.uuid = uuid;}

    public static void setName(String name){
        SamanthaManager.name = name;
    }
    /**
     * Trims on every read rather than on write. Because the field starts as "", it is never null
     * unless setName(null) is called, in which case trim would throw.
     */
    public static String getName(){
        return SamanthaManager.name.trim();
    }

    public static void setAddress(String address){
        SamanthaManager.address = address;
    }
    public static String getAddress(){
        return SamanthaManager.address.trim();
    }

    public static void setInfo(int firmwareVersion, int hardwareVersion) {
        SamanthaManager.firmwareVersion = firmwareVersion;
        SamanthaManager.hardwareVersion = hardwareVersion;
    }
    public static int getFirmwareVersion(){
        return SamanthaManager.firmwareVersion;
    }
    public static int getHardwareVersion(){
        return SamanthaManager.hardwareVersion;
    }

    public static boolean isDeviceConnected() {return deviceConnected;}

    public static int getCleaningWater(){
        return cleaningWater;
    }

    public static  void execWaterClean(){

    }

    // ----- data parse start ------
    // 多位元組數值皆為 little-endian

    public static JSONObject parseRecipeStep(byte[] data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Four bytes, low byte first: bytes 01 02 00 00 give 0x00000201 = 513. A set top bit in
        // data[3] makes the result negative.
        int uuid = data[0] & 0xff | ((data[1] & 0xff) << 8 | ((data[2] & 0xff) << 16 | (data[3] & 0xff) << 24));
        // label, step, temp, speed and the stop interval are not masked, so a byte above 127 comes
        // out negative; 0xC8 becomes -56.
        int label = data[4];
        int step = data[5] ;
        int temp = data[6];
        // Two bytes, low byte at index 7: data[7]=0xF4, data[8]=0x01 gives 0x01F4 = 500.
        int water = (data[8] & 0xff) << 8 | data[7] & 0xff;
        int speed = data[9];
        int stopInterval = data[10];

        // An array shorter than 11 bytes throws ArrayIndexOutOfBoundsException before anything is
        // put into the JSON.
        jsonObject.put("water", water);
        jsonObject.put("speed", speed);
        jsonObject.put("stop_interval", stopInterval);
        jsonObject.put("temp", temp);
        jsonObject.put("step", step);
        jsonObject.put("label", label);
        jsonObject.put("uuid", uuid);

        return jsonObject;
    }

    public static JSONObject parseTotalParameter(byte[] data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // data[0] is skipped. Unlike the recipe step, temp here is masked, so it ranges from 0 to
        // 255.
        int temp = data[1] & 0xff;
        int waterSum = data[2] & 0xff | (data[3] & 0xff) << 8;
        int speedSum = data[4] & 0xff;
        int intervalSum = data[5] & 0xff;

        jsonObject.put("temp", temp);
        jsonObject.put("water_sum", waterSum);
        jsonObject.put("speedSum", speedSum);
        jsonObject.put("intervalSum", intervalSum);

        return jsonObject;
    }

    public static JSONObject parseRecipeFinalStep(byte[] data) throws Exception {
        JSONObject jsonObject = new JSONObject();

        int uuid = data[0] & 0xff | ((data[1] & 0xff) << 8 | ((data[2] & 0xff) << 16 | (data[3] & 0xff) << 24));
        int label = data[4];
        int step = data[5];
        int temp = data[6];
        // total_water and total_time are both two-byte little-endian values; data[9]=0x2C,
        // data[10]=0x01 gives total_time 300.
        int total_water = data[7] & 0xff | (data[8] & 0xff) << 8;
        int total_time = (data[10] & 0xff) << 8 | data[9] & 0xff;
        jsonObject.put("total_water", total_water);
        jsonObject.put("total_time", total_time);
        jsonObject.put("temp", temp);
        jsonObject.put("step", step);
        jsonObject.put("label", label);
        jsonObject.put("uuid", uuid);

        return jsonObject;
    }

    public static JSONObject parseSamanthaStatus(byte[] data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // data[0] is skipped; status, task, pause and temperature are signed single bytes.
        int status = data[1];
        int task = data[2];
        int pause = data[3];
        int temperature = data[4];
        int water = data[5] & 0xff | (data[6] & 0xff) << 8;
        // Four-byte little-endian value built from data[7] to data[10]; bytes E8 03 00 00 give
        // 1000.
        int drain_water = (data[10] & 0xff) << 24 | (data[9] & 0xff) << 16 | (data[8] & 0xff) << 8 | data[7] & 0xff;

        jsonObject.put("status", status);
        jsonObject.put("task", task);
        jsonObject.put("pause", pause);
        jsonObject.put("temperature", temperature);
        jsonObject.put("water", water);
        jsonObject.put("drain_water", drain_water);
        return jsonObject;
    }

    // ----- data parse end ------

}

/*
 * App-wide constants: intent extra keys for which screen opened another, int codes for setting
 * modes, QR scan errors and menu modes, and recipe field keys.
 */
package com.landario.samantha.constant;

public class SamanthaCs {

    /**
     * The setting modes are 1 and 2, and NOT_SELECT is 0, so zero means no mode is chosen.
     */
    public static final int SETTINGMODE_CONNECT = 1;
    public static final int SETTINGMODE_CLEAN = 2;
    public static final int NOT_SELECT = 0;
    public static final float DATUM_RAM = 1.8f;
    public static final String FROM_LANDARIO = "from_landario";
    public static final String FROM_LANDARIO_DETAIL_RECIPE = "from_landario_detail_recipe";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String FROM_CLOUD_DETAIL_DOWNLOAD = "from_cloud_detail_download";
    public static final String FROM_MY_LIST_DETAIL_RECIPE = "from_my_list_detail_recipe";
    public static final String FROM_SCAN_QRCODE = "from_scan_qrcode";
    public static final String SAMANTHA_NAME = "SAMANTHA";
    public static final String QRCODE_ID = "qrscan_id";
    public static final String QR_CODE_ERROR_ID = "qr.code.error.id";
    /**
     * QR error codes run from 0 to 2, one for each cause: invalid URL, invalid recipe and no
     * network.
     */
    public static final int QR_ERROR_NOT_VAILD_URL = 0;
    public static final int QR_ERROR_NOT_VAILD_RECIPE = 1;
    public static final int QR_ERROR_NO_NETWORK = 2;
    public static final String RECIPE_ID = "recipe_id";
    public static final String SHOP_SN = "shop_sn";
    public static final String POST_ID_SN = "post_id_sn";
    /**
     * The same 403 as HttpCs.NOT_RECIPE_OWNER_CODE. NOT_BIND_BEANS reuses 0, which NOT_SELECT and
     * QR_ERROR_NOT_VAILD_URL also hold, so compare these codes only within their own group.
     */
    public static final int NOT_OWNER_RECIPE = 403;
    public static final int NOT_BIND_BEANS = 0;
    /**
     * Mode codes step by 10, from 10000 to 10030, which keeps them apart from the small codes
     * above.
     */
    public static final int FEEDBACK_MODE = 10000;
    public static final int ABOUT_MODE = 10010;
    public static final String GOTO_LANDARIO = "goto_landario";
    public static final int REPLY_SETTING_MODE = 10020;
    public static final int LANGUAGE_MODE = 10030;
    public static final String PROCESS = "process";
    public static final String WATER = "water";
    public static final String ROAST = "roast";
    public static final String WHERE = "where";
}

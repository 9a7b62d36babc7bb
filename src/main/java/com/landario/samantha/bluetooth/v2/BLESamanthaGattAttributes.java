/*
 * Holds the shared constants for driving the brewing machine over Bluetooth Low Energy: hex
 * command strings, delay values, GATT UUID strings, log tag strings, and integer codes for command
 * IDs, sub-actions, machine states, tasks and pause reasons. The class has no methods or instance
 * state, so other classes read these static fields directly. Many groups reuse the same small
 * values such as 0x01 to 0x04, so a code only has meaning together with the command or field it is
 * sent or read with.
 */
package com.landario.samantha.bluetooth.v2;

import com.library.android_common.component.common.lst.Lst;

/**
 * Only static fields, so nothing here needs an instance; the String and int fields are
 * compile-time constants, while the two Lst fields are built when the class is first loaded.
 */
public class BLESamanthaGattAttributes {

  /////////////////////////////////////////////////////////////////////////////
  ////////  Constant
  /////////////////////////////////////////////////////////////////////////////
  public final static String BREW_ACTION_WHEN_WATER_EMPTY = "f0830205018b";

  /**
   * The trailing two hex digits of these IDs, 05 and 17, equal CMD_ID_P5 (5) and CMD_ID_P23 (0x17
   * = 23), so changing one of those int IDs without the matching string would let the two forms
   * disagree.
   */
  public static final String SEND_P5_COMMAND_ID = "f005";
  public static final String SEND_PASSWORD_COMMAND_ID = "f017";

  /////////////////////////////////////////////////////////////////////////////
  ////////  BLE 相關
  /////////////////////////////////////////////////////////////////////////////
  public static final long TIME_OUT_CONNECTION = 600;
  /**
   * Reconnection uses the same delay value as the first connection (600); the two are kept as
   * separate constants so either can be tuned alone.
   */
  public static final long TIME_OUT_RECONNETION = 600;
  public static final long TIME_OUT_STOP_SCAN = 500;
  public static final long TIME_OUT_BEFORE_DISCOVER_SERVICE = 200;
  public static final long TIME_OUT_DATA_HANDLE = 300;
  /**
   * P5 gets a longer queueing interval (250) than the general P interval (100), so P5 commands are
   * spaced out more when added to the queue.
   */
  public static final long TIME_OUT_P5_INTERVAL_ADD_TO_QUEUE = 250;
  public static final long TIME_OUT_P_INTERVAL_ADD_TO_QUEUE = 100;
  /**
   * Both the password-error wait and the P9 recipe-override interval are 2000, far longer than the
   * other delays here, which are 100 to 600.
   */
  public static final long TIME_OUT_PASSWORD_ERROR = 2000;
  public static final long TIME_OUT_P9_INTERVAL_OVERRIDE_RECIPE = 2000;
  public static final long TIME_OUT_PULSE_LOOP_INTERVAL = 300;

  /**
   * This is the standard Client Characteristic Configuration descriptor UUID, the descriptor a
   * client writes to turn on notifications or indications for a characteristic.
   */
  public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

  /////////////////////////////////////////////////////////////////////////////
  ////////  Mi 相關
  /////////////////////////////////////////////////////////////////////////////
  public static final String SAMANTHA_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
  /**
   * The service and these two characteristics use the Bluetooth base UUID form
   * 0000xxxx-0000-1000-8000-00805f9b34fb, with short IDs fff0 for the service, fff2 for writes and
   * fff1 for responses.
   */
  public static final String SAMANTHA_WRITE_REQUEST = "0000fff2-0000-1000-8000-00805f9b34fb";
  public static final String SAMANTHA_READ_RESPONSE = "0000fff1-0000-1000-8000-00805f9b34fb";
  /**
   * These two alternate response UUIDs are not in the base UUID form and differ from each other
   * only in their fourth character, 2 versus 1.
   */
  public static final String SAMANTHA_READ_RESPONSE_HUAWEI_TEST_ANDROID_6_1 =
      "3032454c-426b-7261-5074-72616d536557";
  public static final String SAMANTHA_READ_RESPONSE_HUAWEI_TEST_ANDROID_6_2 =
      "3031454c-426b-7261-5074-72616d536557";

  /////////////////////////////////////////////////////////////////////////////
  ////////  BLE Actions Constant
  /////////////////////////////////////////////////////////////////////////////
  public final static String BLE_MAIN_TAG = " [ BLE_MAIN_TAG ] ";
  public final static String BLE_TAG_CMD_DURING = " [ BLE_TAG_CMD_DURING ] ";
  /**
   * Most tags are built by prefixing BLE_MAIN_TAG, so BLE_TAG_INIT becomes " [ BLE_MAIN_TAG ]  [
   * BLE_COMP_INIT ] " with a double space at the join; tags such as BLE_TAG_CMD_DURING,
   * BLE_TAG_RECEIVER, BLE_TAG_SLEEP and BLE_TAG_ACTION_TASK carry no prefix.
   */
  public final static String BLE_TAG_INIT = BLE_MAIN_TAG + " [ BLE_COMP_INIT ] ";
  public final static String BLE_TAG_RECEIVER = " [ ACTION_BROADCAST_RECEIVER ] ";
  public final static String BLE_TAG_SCAN = BLE_MAIN_TAG + " [ ACTION_SCAN ] ";
  public final static String BLE_TAG_CONNECT =  BLE_MAIN_TAG + " [ ACTION_CONNECT ] ";
  public final static String BLE_TAG_CONNECT_PASSWORD_ERROR =  BLE_MAIN_TAG + " [ ACTION_CONNECT_PASSWORD_ERROR ] ";
  public final static String BLE_TAG_RESET_PASSWORD =  BLE_MAIN_TAG + " [ ACTION_RESET_PASSWORD ] ";
  public final static String BLE_TAG_SEND_PASSWORD =  BLE_MAIN_TAG + " [ ACTION_SEND_PASSWORD ] ";
  public final static String BLE_TAG_CLEAR_DEVICE_CACHE =  BLE_MAIN_TAG + " [ ACTION_CLEAR_DEVICE_CACHE ] ";
  public final static String BLE_TAG_SLEEP = " [ SLEEP ] ";
  public final static String BLE_TAG_THREAD = BLE_MAIN_TAG + " [ THREAD ] ";
  public final static String BLE_TAG_CHARACTERISTIC_NOTIFY =
      BLE_MAIN_TAG + " [ ACTION_CHARACTERISTIC_NOTIFY ] ";
  public final static String BLE_TAG_ACTION_TASK = " [ BLE_TAG_ACTION_TASK ] ";
  public final static String BLE_TAG_HANDLE_DATA =  BLE_MAIN_TAG + " [ ACTION_HANDLE_DATA ] ";

  public final static String BLE_TAG_BARISTA =  BLE_MAIN_TAG + " [ ACTION_BARISTA ] ";
  public final static String BLE_TAG_CLEAN =  BLE_MAIN_TAG + " [ ACTION_CLEAN ] ";
  public final static String BLE_TAG_DRAIN =  BLE_MAIN_TAG + " [ ACTION_DRAIN ] ";
  public final static String BLE_TAG_HEAT =  BLE_MAIN_TAG + " [ ACTION_HEAT ] ";

  /**
   * These handler tags stack on BLE_MAIN_TAG and are themselves the prefix for the per-command
   * tags that follow.
   */
  public final static String BLE_HANDLE_ACK_DATA =  BLE_MAIN_TAG + " [ ACTION_ACK_M1_DATA_HANDLE ] ";
  public final static String BLE_HANDLE_NAK_DATA =  BLE_MAIN_TAG + " [ ACTION_NAK_M3_DATA_HANDLE ] ";
  public final static String BLE_HANDLE_MACHINE_STATE =  BLE_MAIN_TAG + " [ BLE_HANDLE_MACHINE_STATE ] ";
  public final static String BLE_HANDLE_MACHINE_INFO =  BLE_MAIN_TAG + " [ BLE_HANDLE_MACHINE_INFO ] ";
  public final static String BLE_HANDLE_MACHINE_ALL =  BLE_MAIN_TAG + " [ BLE_HANDLE_MACHINE_ALL ] ";

  /**
   * Each P tag nests three levels, so BLE_TAG_P1 reads " [ BLE_MAIN_TAG ]  [
   * ACTION_ACK_M1_DATA_HANDLE ]  [ P1 設定沖泡溫度 ] "; the text inside each bracket matches the comment
   * on the CMD_ID with the same number.
   */
  public static final String BLE_TAG_P1 = BLE_HANDLE_ACK_DATA + " [ P1 設定沖泡溫度 ] ";
  public static final String BLE_TAG_P2 = BLE_HANDLE_ACK_DATA + " [ P2 設定沖泡步驟 ] ";
  public static final String BLE_TAG_P3 = BLE_HANDLE_ACK_DATA + " [ P3 執行沖泡 ] ";
  public static final String BLE_TAG_P4 = BLE_HANDLE_ACK_DATA + " [ P4 執行出水 ] ";
  public static final String BLE_TAG_P5 = BLE_HANDLE_ACK_DATA + " [ P5 取得機器狀態 ] ";
  public static final String BLE_TAG_P6 = BLE_HANDLE_ACK_DATA + " [ P6 清除 [P1] 與 [P2] 所傳的資料 ] ";
  public static final String BLE_TAG_P7 = BLE_HANDLE_ACK_DATA + " [ P7 取得機器 [P1] 與 [P2] 計算總和 ] ";
  public static final String BLE_TAG_P8 = BLE_HANDLE_ACK_DATA + " [ P8 取得機器 A、B、C、D 沖泡配方 ] ";
  public static final String BLE_TAG_P9 = BLE_HANDLE_ACK_DATA + " [ P9 覆蓋機器 A、B、C、D 沖泡配方 ] ";
  public static final String BLE_TAG_P10 = BLE_HANDLE_ACK_DATA + " [ P10 藍芽裝置重新開機 ] ";
  public static final String BLE_TAG_P11 = BLE_HANDLE_ACK_DATA + " [ P11 藍芽設定、修改裝置名稱 ] ";
  public static final String BLE_TAG_P12 = BLE_HANDLE_ACK_DATA + " [ P12 設定藍牙新密碼 ] ";
  public static final String BLE_TAG_P13 = BLE_HANDLE_ACK_DATA + " [ P13 執行清潔 ] ";
  public static final String BLE_TAG_P14 = BLE_HANDLE_ACK_DATA + " [ P14 執行 BARISTA 加熱 ] ";
  public static final String BLE_TAG_P15 = BLE_HANDLE_ACK_DATA + " [ P15 執行 BARISTA 沖泡 ] ";
  public static final String BLE_TAG_P16 = BLE_HANDLE_ACK_DATA + " [ P16 設定環境燈 ] ";
  public static final String BLE_TAG_P17 = BLE_HANDLE_ACK_DATA + " [ P17 回復藍芽裝置原廠設定 ] ";
  public static final String BLE_TAG_P18 = BLE_HANDLE_ACK_DATA + " [ P18 取得藍芽裝置資訊 ] ";
  public static final String BLE_TAG_P19 = BLE_HANDLE_ACK_DATA + " [ P19 設定選項燈號 ] ";
  public static final String BLE_TAG_P20 = BLE_HANDLE_ACK_DATA + " [ P20 Check Alive ] ";
  public static final String BLE_TAG_P21 = BLE_HANDLE_ACK_DATA + " [ P21 取得裝置 MAC Address ] ";
  public static final String BLE_TAG_P22 = BLE_HANDLE_ACK_DATA + " [ P22 取得 NTC 攝氏溫度值 ] ";
  public static final String BLE_TAG_P23 = BLE_HANDLE_ACK_DATA + " [ P23 傳送藍芽裝置密碼 ] ";
  public static final String BLE_TAG_P24 = BLE_HANDLE_ACK_DATA + " [ P24 讀取累計沖泡次數 ] ";
  /**
   * Unlike the P tags, this one has no trailing space after its closing bracket.
   */
  public static final String BLE_TAG_M5 = BLE_HANDLE_ACK_DATA + " [ M5 ACK 回機器配方 ]";
  /////////////////////////////////////////////////////////////////////////////
  ////////  BLE 指令
  /////////////////////////////////////////////////////////////////////////////
  /* 下指令 - 主要命令編號 */
  // 設定沖泡溫度
  public static final int CMD_ID_P1 = 1;
  // 設定沖泡步驟
  public static final int CMD_ID_P2 = 2;
  // 執行沖泡
  public static final int CMD_ID_P3 = 3;
  // 執行出水
  public static final int CMD_ID_P4 = 4;
  // 取得機器狀態
  public static final int CMD_ID_P5 = 5;
  // 清除 [P1] 與 [P2] 所傳的資料
  public static final int CMD_ID_P6 = 6;
  // 取得機器 [P1] 與 [P2] 計算總和
  public static final int CMD_ID_P7 = 7;
  // 取得機器 A、B、C、D 沖泡配方
  public static final int CMD_ID_P8 = 8;
  // 覆蓋機器 A、B、C、D 沖泡配方
  public static final int CMD_ID_P9 = 9;
  // 藍芽裝置重新開機
  public static final int _CMD_ID_P10 = -1;
  // 藍芽設定、修改裝置名稱
  public static final int CMD_ID_P11 = 11;
  // 設定藍牙新密碼
  public static final int CMD_ID_P12 = 12;
  // 執行清潔
  public static final int CMD_ID_P13 = 13;
  // 執行 BARISTA 加熱
  public static final int CMD_ID_P14 = 14;
  // 執行 BARISTA 沖泡
  public static final int CMD_ID_P15 = 15;
  // 設定環境燈
  public static final int CMD_ID_P16 = 16;
  // 回復藍芽裝置原廠設定
  public static final int CMD_ID_P17 = 17;
  // 取得藍芽裝置資訊
  public static final int CMD_ID_P18 = 18;
  // 設定選項燈號
  public static final int CMD_ID_P19 = 19;
  // Check Alive
  public static final int CMD_ID_P20 = 20;
  // 取得裝置 MAC Address
  public static final int CMD_ID_P21 = 21;
  // 取得 NTC 攝氏溫度值
  public static final int CMD_ID_P22 = 22;
  // 傳送藍芽裝置密碼
  public static final int CMD_ID_P23 = 23;

  /**
   * Machine-side message codes follow 0x80 plus the M number: M1 is 0x81, M2 is 0x82, M3 is 0x83
   * and M5 is 0x85, which keeps them apart from the P command IDs, which run no higher than 23.
   */
  public static final int CMD_ID_GET_RECIPE_M5 = 0x85;
  public static final int CMD_ID_ACK_M1 = 0x81;
  public static final int CMD_ID_SEND_ERROR_M3 = 0x83;
  public static final int CMD_ID_NAK_M2 = 0x82;

  /**
   * Reset sub-codes run from 0x01 to 0x07 in one sequence, with 0x05 as the combined reset.
   */
  public static final int CMD_RESET_DEFAULT_DATA = 0x01;
  public static final int CMD_RESET_WATER_WEIGHT = 0x02;
  public static final int CMD_RESET_LIGHT_MODE = 0x03;
  public static final int CMD_RESET_DEVICE_NAME = 0x04;
  public static final int CMD_RESET_ALL = 0x05;
  public static final int CMD_RESET_BLUETOOTH_PASSWORD = 0x06;
  public static final int CMD_RESET_ZERO_WEIGHT = 0x07;

  /**
   * Brew, clean and drain actions share the values start 0x01, pause 0x02 and stop 0x03, while
   * heat defines only start and pause.
   */
  public static final int CMD_BREW_ACTION_START = 0x01;
  public static final int CMD_BREW_ACTION_PAUSE = 0x02;
  public static final int CMD_BREW_ACTION_STOP = 0x03;

  public static final int CMD_OVERRIDE_MACHINE_RECIPE_A = 0x01;
  public static final int CMD_OVERRIDE_MACHINE_RECIPE_B = 0x02;
  public static final int CMD_OVERRIDE_MACHINE_RECIPE_C = 0x03;
  public static final int CMD_OVERRIDE_MACHINE_RECIPE_D = 0x04;
  /**
   * The list keeps the four slots in order A to D with values 1 to 4, so code walking it visits
   * every recipe slot once.
   */
  public static final Lst<Integer> CMD_OVERRIDE_MACHINE_RECIPES = Lst.of(
      CMD_OVERRIDE_MACHINE_RECIPE_A,
      CMD_OVERRIDE_MACHINE_RECIPE_B,
      CMD_OVERRIDE_MACHINE_RECIPE_C,
      CMD_OVERRIDE_MACHINE_RECIPE_D
  );

  public static final int CMD_CLEAN_ACTION_START = 0x01;
  public static final int CMD_CLEAN_ACTION_PAUSE = 0x02;
  public static final int CMD_CLEAN_ACTION_STOP = 0x03;

  public static final int CMD_HEAT_ACTION_START = 0x01;
  public static final int CMD_HEAT_ACTION_PAUSE = 0x02;

  public static final int CMD_DRAIN_ACTION_START = 0x01;
  public static final int CMD_DRAIN_ACTION_PAUSE = 0x02;
  public static final int CMD_DRAIN_ACTION_STOP = 0x03;

  /**
   * Machine states are declared out of numeric order and cover 0x02 to 0x07; 0x01 is not given a
   * state name here.
   */
  public static final int CMD_MACHINE_STATE_BARISTA = 0x05;
  public static final int CMD_MACHINE_STATE_CLEANING = 0x04;
  public static final int CMD_MACHINE_STATE_DRAIN = 0x03;
  public static final int CMD_MACHINE_STATE_DRIPPING = 0x02;
  public static final int CMD_MACHINE_STATE_READY_MAIN_STATE = 0x06;
  public static final int CMD_MACHINE_STATE_READY_REMOTE_CLEANING = 0x07;

  /**
   * Task codes run without gaps from 0x01 to 0x0d; the cleaning tasks repeat the same four steps
   * for cycle 1 (0x06 to 0x09) and cycle 2 (0x0a to 0x0d).
   */
  public static final int CMD_MACHINE_TASK_HEATING = 0x01;
  public static final int CMD_MACHINE_TASK_DRIPPING = 0x02;
  public static final int CMD_MACHINE_TASK_INTERVAL = 0x03;
  public static final int CMD_MACHINE_TASK_PAUSE = 0x04;
  public static final int CMD_MACHINE_TASK_DRAINING = 0x05;
  public static final int CMD_MACHINE_TASK_CLEANING_WAIT_ADD_1 = 0x06;
  public static final int CMD_MACHINE_TASK_CLEANING_WAIT_HEAT_1 = 0x07;
  public static final int CMD_MACHINE_TASK_CLEANING_HEAT_1 = 0x08;
  public static final int CMD_MACHINE_TASK_CLEANING_DRIP_1 = 0x09;
  public static final int CMD_MACHINE_TASK_CLEANING_WAIT_ADD_2 = 0x0a;
  public static final int CMD_MACHINE_TASK_CLEANING_WAIT_HEAT_2 = 0x0b;
  public static final int CMD_MACHINE_TASK_CLEANING_HEAT_2 = 0x0c;
  public static final int CMD_MACHINE_TASK_CLEANING_DRIP_2 = 0x0d;

  /**
   * Pause reasons use their own numbering from 0x01 to 0x07, so a pause value of 0x02 means
   * dripping here while task value 0x02 is also dripping but task 0x04 is pause.
   */
  public static final int CMD_MACHINE_PAUSE_HEATING = 0x01;
  public static final int CMD_MACHINE_PAUSE_DRIPPING = 0x02;
  public static final int CMD_MACHINE_PAUSE_CLEAN_HEAT_1 = 0x03;
  public static final int CMD_MACHINE_PAUSE_CLEAN_DRIP_1 = 0x04;
  public static final int CMD_MACHINE_PAUSE_CLEAN_HEAT_2 = 0x05;
  public static final int CMD_MACHINE_PAUSE_CLEAN_DRIP_2 = 0x06;
  public static final int CMD_MACHINE_PAUSE_INTERVAL = 0x07;

  public static final int CMD_READ_MACHINE_RECIPE_A = 0x01;
  public static final int CMD_READ_MACHINE_RECIPE_B = 0x02;
  public static final int CMD_READ_MACHINE_RECIPE_C = 0x03;
  public static final int CMD_READ_MACHINE_RECIPE_D = 0x04;
  /**
   * This read list holds the same values 1 to 4 in the same order as CMD_OVERRIDE_MACHINE_RECIPES
   * but is a separate field, so the read and override sets can be changed apart.
   */
  public static final Lst<Integer> CMD_READ_MACHINE_RECIPES_ALL = Lst.of(
      CMD_READ_MACHINE_RECIPE_A,
      CMD_READ_MACHINE_RECIPE_B,
      CMD_READ_MACHINE_RECIPE_C,
      CMD_READ_MACHINE_RECIPE_D
  );
}

/*
 * Models one frame of the Bluetooth protocol used with the machine and turns it to and from bytes.
 * Outgoing commands are built with the fluent setters and written by getBytes or getData as head
 * 0xF0, command id, length, payload and a one-byte sum. Incoming frames go through createResponse,
 * which picks a message type from the second byte and lets the two-argument constructor read the
 * fields at fixed offsets. The static explain and decode helpers turn hex text, send states and
 * state-machine actions into log strings. The id-based lookups name commands 0x01–0x17.
 */
package com.landario.samantha.bluetooth.v2;

import com.landario.samantha.constant.BLog;

import java.io.ByteArrayOutputStream;

/**
 * Fields are plain mutable state. getBytes writes m_length and the payload separately, so the
 * length byte reflects whatever was set, not the size of the array.
 */
public class BTCmd {

    /******************************************************************************************************
     * 定義 BT 通訊用到的狀態碼
     *******************************************************************************************************/
    // BT的Event 需要和sentState 結合來產生 Action (Action = EVENT | STATE)
    public static final int BTEVENT_SENT = 0x10;
    public static final int BTEVENT_ACK = 0x20;
    public static final int BTEVENT_TIMEOUT = 0x40;
    public static final int BTEVENT_NAK = 0x50;
    public static final int BTEVENT_DATAIN = 0x30;


    /******************************************************************************************************
     * 定義執行Sent 需要的State
     *******************************************************************************************************/
    public static final int SENTSTATE_READY = 0x01;
    public static final int SENTSTATE_WAITACK = 0x02;
    public static final int SENTSTATE_RESENT = 0x03;
    public static final int SENTSTATE_WAITRESENTACK = 0x04;
    public static final int SENTSTATE_TIMEWAIT = 0x05;
    public static final int SENTSTATE_DATAWAIT = 0x06;
    public static final int SENTSTATE_P5 = 0x07;



    /******************************************************************************************************
     * 定义指令类型
     *******************************************************************************************************/
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_MACHINE_RESPONSE = 3;
    public static final int TYPE_SEND_ERROR = 4;
    public static final int TYPE_ERROR = 5;

    /**
     * Two commands created within the same millisecond get the same value.
     */
    private long m_uuid = System.currentTimeMillis();// 建立時的毫秒數，用來當id參考
    private int m_errorCode = 0;             //	Error Code
    private int m_errorData = 0;                  //	Error Data
    private int m_type = 0;
    private int m_commandId = 0;
    private int m_sendCommandId = 0;
    /**
     * Held as a signed short. A received length byte of 0x80 or more arrives negative, because the
     * constructor casts the byte without masking.
     */
    private short m_length = 0;
    private byte[] m_payload;
    /**
     * Only setChecksum changes this field. Neither the parsing constructor nor getBytes reads or
     * writes it.
     */
    private byte m_checkSum = 0x00;

    public boolean m_waitData = false;

    /**
     * Creates a command with only its type set. The id, length and payload come from the setters
     * before serialization.
     */
    public BTCmd(int type) {
        this.m_type = type;
    }

    /**
     * Byte 0, the head, is never read. The error branches read fixed indices, so they throw
     * ArrayIndexOutOfBoundsException if the frame is shorter than 6 bytes (TYPE_SEND_ERROR) or 7
     * bytes (TYPE_ERROR). The response branches need at least 4 bytes.
     */
    public BTCmd(int type, byte[] bytes) {
        this.m_type = type;

        // The checksum read below feeds only the log line at the end. m_checkSum stays unchanged.
        int checksum = 0;
        if (m_type == TYPE_RESPONSE) {
            // Example with F0 81 02 03 01 87: id 0x81, length 2, send id 0x03. The payload length
            // is min(2-1, 6-3) = 1, and copying starts at index 3, so the payload is {0x03}. The
            // checksum at index 2+3 = 5 is 0x87.
            setCommandId(bytes[1]);
            setLength((short) bytes[2]);
            setSendCommandId(bytes[3]);
            // Capping at bytes.length-3 keeps a short frame from overrunning the array. The max
            // with 0 turns a zero or negative length into an empty payload instead of a
            // NegativeArraySizeException.
            int payloadLength = Math.max(0, Math.min(m_length - 1, bytes.length - 3));
            m_payload = new byte[payloadLength];
            for (int i = 0; i < payloadLength; i++) {
                m_payload[i] = bytes[3 + i];
            }
            // checksumAt returns 0 when the index falls outside the array, so a truncated frame
            // logs 0 instead of throwing.
            checksum = checksumAt(bytes, m_length + 3);
        } else if (m_type == TYPE_MACHINE_RESPONSE) {
            setCommandId(bytes[1]);
            setLength((short) bytes[2]);
            // Unlike the response case, no send id is split off here, so the payload takes the
            // full length count starting at index 3.
            int payloadLength = Math.max(0, Math.min((int) m_length, bytes.length - 3));
            m_payload = new byte[payloadLength];
            for (int i = 0; i < payloadLength; i++) {
                m_payload[i] = bytes[3 + i];
            }
            checksum = checksumAt(bytes, m_length + 3);
        } else if (m_type == TYPE_SEND_ERROR) {
            setCommandId(bytes[1]);
            setLength((short) bytes[2]);
            // Code and data are cast from signed bytes, so values of 0x80 and above become
            // negative ints. The 0x05 that isWaterLack tests is unaffected.
            setErrorCode((int) bytes[3]);
            setErrorData((int) bytes[4]);
            // Fixed six-byte layout: head, id, length, code, data, checksum. The length byte is
            // stored but plays no part in locating these fields.
            checksum = bytes[5] & 0xFF;
        } else if (m_type == TYPE_ERROR) {
            setCommandId(bytes[1]);
            setLength((short) bytes[2]);
            // Same layout as the send-error case, with a send id inserted at index 3. This moves
            // code, data and checksum to indices 4, 5 and 6.
            setSendCommandId(bytes[3]);
            setErrorCode((int) bytes[4]);
            setErrorData((int) bytes[5]);
            checksum = bytes[6] & 0xFF;
        }

        // Both lines run for every type, including frames that parsed normally and types that
        // parsed nothing, which log length 0 and checksum 0.
        BLog.d(BTCmd.class, "Ble Cmd Error - cmd length = " + m_length);
        BLog.d(BTCmd.class, "Ble Cmd Error - cmd check sum = " + checksum);
    }


    /**
     * Returns the unsigned byte at the index, or 0 if the index is negative or past the end. A
     * real checksum of 0x00 therefore logs the same as a missing one.
     */
    private static int checksumAt(byte[] bytes, int index) {
        return index >= 0 && index < bytes.length ? bytes[index] & 0xFF : 0;
    }

    /**
     * Field initializers run before either constructor body, so this is set for every instance.
     * The fluent setters return it so calls can be chained.
     */
    private BTCmd m_self = this;

    public static BTCmd of(int type, byte[] bytes) {
        return new BTCmd(type, bytes);
    }

    public static BTCmd of(int type) {
        return new BTCmd(type);
    }

    /**
     * Chooses the type from the unsigned second byte: 129 (0x81) is a response, 130 (0x82) an
     * error, 131 (0x83) a send error and 133 (0x85) a machine response. Any other id, 132
     * included, returns null, so callers must check the result. An array shorter than 2 bytes
     * throws.
     */
    public static BTCmd createResponse(byte[] bytes) {
        BTCmd returnCmd = null;
        switch (bytes[1] & 0xFF) {
            case 129:
                returnCmd = new BTCmd(TYPE_RESPONSE, bytes);
                break;
            case 130:
                returnCmd = new BTCmd(TYPE_ERROR, bytes);
                break;
            case 131:
                returnCmd = new BTCmd(TYPE_SEND_ERROR, bytes);
                break;
            case 133:
                returnCmd = new BTCmd(TYPE_MACHINE_RESPONSE, bytes);
                break;
            default:
                break;
        }
        return returnCmd;
    }

    public BTCmd setCmdId(byte commandId) {
        this.setCommandId(commandId);
        return m_self;
    }

    public BTCmd setCmdLength(short length) {
        this.setLength(length);
        return m_self;
    }

    public BTCmd setCmdPayload(byte[] payload) {
        this.setPayload(payload);
        return m_self;
    }

    /**
     * Declares Exception because write(byte[]) is inherited from OutputStream, which declares
     * IOException. getData produces the same bytes without the throws clause.
     */
    public byte[] getBytes() throws Exception {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write((byte) 0xF0);// frame head
        outputStream.write((byte) m_commandId);// id
        // Only the low byte of m_length is written, so a length above 255 wraps.
        outputStream.write((byte) m_length);// length

        if (m_payload != null) {// 有就寫，無就下一步
            outputStream.write(m_payload);
        }

        // Adds the id, the length and each signed payload byte. Once cut to a byte, the total
        // equals the unsigned sum modulo 256. Example: id 0x05, length 1, payload {0x01} gives
        // 5+1+1 = 7, so the frame is F0 05 01 01 07.
        int checkSum = (short) m_commandId + m_length;// id + length
        if (m_payload != null) {// 有就寫，無就下一步
            for (int i = 0; i < m_payload.length; i++) {
                checkSum += m_payload[i];// checkSum += payload
            }
        }

        outputStream.write((byte) checkSum);// checkSum
        return outputStream.toByteArray();
    }

    /**
     * Builds the same frame as getBytes, but writes each payload byte through write(int), which
     * declares no exception, so callers need no try/catch.
     */
    public byte[] getData() {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write((byte) 0xF0);// frame head
        outputStream.write((byte) m_commandId);// id
        outputStream.write((byte) m_length);// length

        int checkSum = (short) m_commandId + m_length;// id + length

        //  會把payload內容加總計算checksum 最後再寫入陣列
        if (m_payload != null) {
            for (int i = 0; i < m_payload.length; i++) {
                outputStream.write(m_payload[i]);
                checkSum += m_payload[i];// checkSum += payload
            }
        }

        outputStream.write((byte) checkSum);// checkSum

        return outputStream.toByteArray();
    }

    /**
     * Serializes this command again and checks for the prefix F0810A02: id 0x81, length 10, first
     * payload byte 0x02. The step is the hex pair at offset 16, which is frame byte 8, after four
     * skipped bytes. A different prefix, fewer than 26 hex characters or any exception returns
     * defValue.
     */
    public int getP2Step(int defValue) {
        try {
            byte[] cmdData = getBytes();
            String hexCmdData = bytesToHex(cmdData);
            // 26 hex characters are 13 bytes: three header bytes, nine payload bytes and the sum.
            // That is what a parsed response with length 10 produces, because the constructor
            // keeps length-1 payload bytes.
            if (hexCmdData.length() < 26) {
                return defValue;
            }
            int step = -1;
            String startCharStr = "F0810A02";
            if (hexCmdData.startsWith(startCharStr)) {
                String messageBody = hexCmdData.substring(8);
                String tempHexStr = messageBody.substring(0, 8);
                // 步驟
                String stepHexStr = messageBody.substring(8, 10);
                // Read as hex, so the pair 0A gives step 10. A pair that is not hex throws
                // NumberFormatException, which is caught and returns defValue.
                step = Integer.parseInt(stepHexStr, 16);
            } else {
                return defValue;
            }
            return step;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Returns a new send-error command parsed from the fixed frame F0 83 01 05 01 8A. That gives
     * id 0x83, length 1, error code 5, error data 1 and checksum 0x8A, which is 0x83+1+5+1.
     * isWaterLack is true for the result, and the receiver's own fields play no part.
     */
    public BTCmd getWaterEmptyCmd() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write((byte) 0xF0);
        outputStream.write((byte) 0x83);
        outputStream.write((byte) 0x01);
        outputStream.write((byte) 0x05);
        outputStream.write((byte) 0x01);
        outputStream.write((byte) 0x8A);
        return BTCmd.of(BTCmd.TYPE_SEND_ERROR, outputStream.toByteArray());
    }

    //判斷BLE是否缺水
    public boolean isWaterLack() {
        // The id is masked to 0..255, so 0x83 taken from a received byte compares equal here
        // instead of as -125.
        return getCommandId() == 0x83 && getErrorCode() == 0x05;
    }

    /**
     * Each isPn compares the id directly against 0x01–0x17, so a parsed response whose id is 0x81
     * matches none of them.
     */
    public boolean isP1() {
        return getCommandId() == 0x01;
    }

    public boolean isP2() {
        return getCommandId() == 0x02;
    }

    public boolean isP3() {
        return getCommandId() == 0x03;
    }

    public boolean isP4() {
        return getCommandId() == 0x04;
    }

    public boolean isP5() {
        return getCommandId() == 0x05;
    }

    public boolean isP6() {
        return getCommandId() == 0x06;
    }

    public boolean isP8() {
        return getCommandId() == 0x08;
    }

    public boolean isP9() {
        return getCommandId() == 0x09;
    }

    public boolean isP10() {
        return getCommandId() == 0x0A;
    }

    public boolean isP11() {
        return getCommandId() == 0x0B;
    }

    public boolean isP12() {
        return getCommandId() == 0x0C;
    }


    public boolean isP13() {
        return getCommandId() == 0x0D;
    }

    public boolean isP14() {
        return getCommandId() == 0x0E;
    }

    public boolean isP15() {
        return getCommandId() == 0x0F;
    }

    public boolean isP16() {
        return getCommandId() == 0x10;
    }

    public boolean isP17() {
        return getCommandId() == 0x11;
    }

    public boolean isP18() {
        return getCommandId() == 0x12;
    }

    public boolean isP19() {
        return getCommandId() == 0x13;
    }

    public boolean isP20() {
        return getCommandId() == 0x14;
    }

    public boolean isP21() {
        return getCommandId() == 0x15;
    }

    public boolean isP22() {
        return getCommandId() == 0x16;
    }

    public boolean isP23() {
        return getCommandId() == 0x17;
    }

    @Override
    public String toString() {
        // Explains the serialized frame through bleCommandExplain. If getBytes throws, this
        // placeholder is returned instead.
        String result = "BTCmd:[unknown]";
        try {
            byte[] bytes = getBytes();
            result = bleCommandExplain(bytes);
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * 解析機器接收的指令
     */
    public static String bleOutExplain(byte[] bytes) {
        // Matches the uppercase hex against exact frames and prefixes in order. The first match
        // wins, and anything else becomes Out:[unknown].
        String result = null;
        // bytesToHex runs before the try, so a null array throws NullPointerException to the
        // caller instead of producing Out:[error].
        String hex = BTCmd.bytesToHex(bytes);
        try {
            boolean handled = false;
            // Matches a 20-byte status frame: head, id 0x81, length 0x10, send id 0x05, then the
            // rest of the sixteen payload bytes, then the sum. The body starts at frame byte 4, so
            // the error code at body characters 28–30 is frame byte 18, the last payload byte.
            if (hex.startsWith("F0811005") && hex.length() == 40) {
                String messageBody = hex.substring(8);
                // 機器 state
                String machineState = messageBody.substring(0, 2);
                // 目前的 task
                String currentTask = messageBody.substring(2, 4);
                // 上次錯誤的 state
                String prevErrState = messageBody.substring(4, 6);
                // 上次錯誤的 task
                String prevErrTask = messageBody.substring(6, 8);
                // 錯誤次數
                String errCount = messageBody.substring(8, 12);
                // 錯誤代碼
                String errCode = messageBody.substring(28, 30);

                // Each code becomes a label through the explain helpers, which print unknown(..)
                // for codes they do not list.
                result = "BTResponse:[" + hex + "] 取得機器狀態"
                        + " machineState=" + machineStateExplain(machineState)
                        + ", task=" + currentTaskExplain(currentTask)
                        + ", error code = " + errorCodeExplain(errCode);

                handled = true;
            } else if (hex.equals("F005010107")) {
                result = "Out:[" + hex + "] 取得機器狀態";
                handled = true;
            } else if (hex.equals("F003010105")) {
                result = "Out:[" + hex + "] 開始沖泡";
                handled = true;
            } else if (hex.equals("F003010206")) {
                result = "Out:[" + hex + "] 沖泡暫停";
                handled = true;
            } else if (hex.equals("F003010307")) {
                result = "Out:[" + hex + "] 沖泡取消";
                handled = true;
            }else if (hex.startsWith("F00E02")) {
                result = "Out:[" + hex + "] 達人加熱";
                handled = true;
            }else if (hex.startsWith("F00F02")) {
                result = "Out:[" + hex + "] 達人沖泡";
                handled = true;
            }else if (hex.startsWith("F00209F")) {
                int step = -1;
                if (hex.length() < 8) {
                    result = "Out:[" + hex + "] 傳送沖泡步驟";
                    handled = true;
                }else {
                    String messageBody = hex.substring(6);
                    String tempHexStr = messageBody.substring(0, 8);
                    // 步驟
                    String stepHexStr = messageBody.substring(8, 10);
                    // A frame too short for these substrings throws
                    // StringIndexOutOfBoundsException, which the outer catch reports as
                    // Out:[error]. The step is printed in decimal.
                    step = Integer.parseInt(stepHexStr, 16);

                    result = "Out:[" + hex + "] 傳送沖泡步驟-" + step;
                    handled = true;
                }

            }else if (hex.startsWith("F00101")) {
                result = "Out:[" + hex + "] 傳送沖泡溫度";
                handled = true;
            }else if (hex.startsWith("F00901")) {
                result = "Out:[" + hex + "] 覆蓋機器配方";
                handled = true;
            }

            // handled stays false only when no branch matched. An exception skips this check and
            // goes straight to the catch.
            if (!handled) {
                result = "Out:[unknown] " + hex;
            }
        } catch (Exception e) {
            result = "Out:[error] " + hex + ", error=" + e;
        }
        return result;
    }


    /**
     * 解析來自機器的回應
     */
    public static String bleResponseExplain(byte[] bytes) {
        // Decodes status frames the same way as bleOutExplain, with a BTResponse prefix. The only
        // other frame recognized is F0 81 02 03 01 87, whose checksum 0x87 equals 0x81+2+3+1.
        String result = null;
        // As in bleOutExplain, a null array throws here, before the try.
        String hex = BTCmd.bytesToHex(bytes);
        try {
            boolean handled = false;
            if (hex.startsWith("F0811005") && hex.length() == 40) {
                String messageBody = hex.substring(8);
                // 機器 state
                String machineState = messageBody.substring(0, 2);
                // 目前的 task
                String currentTask = messageBody.substring(2, 4);
                // 上次錯誤的 state
                String prevErrState = messageBody.substring(4, 6);
                // 上次錯誤的 task
                String prevErrTask = messageBody.substring(6, 8);
                // 錯誤次數
                String errCount = messageBody.substring(8, 12);
                // 錯誤代碼
                String errCode = messageBody.substring(28, 30);

                result = "BTResponse:[" + hex + "] 取得機器狀態"
                        + " machineState=" + machineStateExplain(machineState)
                        + ", task=" + currentTaskExplain(currentTask)

                        + ", error code = " + errorCodeExplain(errCode);

                handled = true;

            } else if (hex.equals("F08102030187")) {
                result = "BTResponse:[" + hex + "] 開始沖泡";
                handled = true;
            }

            if (!handled) {
                result = "BTResponse:[unknown] " + hex;
            }
        } catch (Exception e) {
            result = "BTResponse:[error] " + hex + ", error=" + e;
        }
        return result;
    }

    /**
     * Codes are matched as two-character uppercase text, so a lowercase pair falls through to
     * unknown(..). The trailing spaces in the labels appear in the output.
     */
    private static String machineStateExplain(String machineState) {
        if (machineState == null) {
            return "null";
        }

        String result;

        switch (machineState) {
            case "02":
                result = "dripping         ";
                break;

            case "03":
                result = "drain            ";
                break;

            case "04":
                result = "Machine cleaning ";
                break;

            case "05":
                result = "barista          ";
                break;

            case "06":
                result = "(ready)main page ";
                break;

            case "07":
                result = "Remote cleaning  ";
                break;

            default:
                result = "unknown(" + machineState + ")";
                break;
        }

        return result;
    }

    /**
     * Cases 10 to 13 are hex text, so they match the bytes 0x10–0x13, not decimal ten to thirteen.
     * Pairs 0A–0F have no case and give unknown(..).
     */
    private static String currentTaskExplain(String currentTask) {
        if (currentTask == null) {
            return "null";
        }

        String result;
        switch (currentTask) {
            case "01":
                result = "heating             ";
                break;

            case "02":
                result = "dripping            ";
                break;

            case "03":
                result = "Interval            ";
                break;

            case "04":
                result = "Pause               ";
                break;

            case "05":
                result = "draining            ";
                break;

            case "06":
                result = "cleaning wait add 1 ";
                break;

            case "07":
                result = "cleaning wait heat 1";
                break;

            case "08":
                result = "cleaning heat 1     ";
                break;

            case "09":
                result = "cleaning drip 1     ";
                break;

            case "10":
                result = "cleaning wait add 2 ";
                break;

            case "11":
                result = "cleaning wait heat 2";
                break;

            case "12":
                result = "cleaning heat 2     ";
                break;

            case "13":
                result = "cleaning drip 2     ";
                break;

            default:
                result = "unknown(" + currentTask + ")";
                break;
        }

        return result;
    }

    /**
     * The pair 05 is the same value isWaterLack tests as the error code of a parsed send-error
     * command.
     */
    private static String errorCodeExplain(String errCode) {
        if (errCode == null) {
            return "null";
        }

        String result;
        switch (errCode) {
            case "00":
                result = "OK";
                break;

            case "01":
                result = "System busy    ";
                break;

            case "02":
                result = "Invalid Command";
                break;

            case "03":
                result = "Invalid Data   ";
                break;

            case "04":
                result = "sensor error   ";
                break;

            case "05":
                result = "lack of water  ";
                break;

            case "06":
                result = "hot water      ";
                break;

            default:
                result = "unknown(" + errCode + ")";
                break;
        }

        return result;
    }


    /**
     * 解析指令
     */
    public static String bleCommandExplain(byte[] bytes) {
        // Exact frames are tested before prefixes. Each F003 prefix includes the fourth byte, so
        // start, pause and stop get separate labels. Any exception, including one from a null
        // array, leaves BTCmd:[unknown].
        String result = "BTCmd:[unknown]";
        try {
            String hex = BTCmd.bytesToHex(bytes);
            // Example: recipe A's query is F0 08 01 01 0A, with sum 0x08+1+1 = 0x0A.
            if (hex.equals("F00801010A")) {
                result = "BTCmd:[" + hex + "] 取得機器A沖泡設定值";

            } else if (hex.equals("F00801020B")) {
                result = "BTCmd:[" + hex + "] 取得機器B沖泡設定值";

            } else if (hex.equals("F00801030C")) {
                result = "BTCmd:[" + hex + "] 取得機器C沖泡設定值";

            } else if (hex.equals("F00801040D")) {
                result = "BTCmd:[" + hex + "] 取得機器D沖泡設定值";

            } else if (hex.equals("F005010107")) {
                result = "BTCmd:[" + hex + "] 取得機器狀態";

            } else if (hex.equals("F01702000019")) {
                result = "BTCmd:[" + hex + "] 輸入預設密碼";

            } else if (hex.startsWith("F00101")) {
                result = "BTCmd:[" + hex + "] " + "P1設定水溫";
            } else if (hex.startsWith("F00209")) {
                String stepStr = "-1";
                try {
                    // Characters 14–16 are frame byte 7. For shorter frames substring throws and
                    // the catch keeps -1. The pair stays in hex here, while bleOutExplain prints
                    // the same byte in decimal.
                    stepStr = hex.substring(14, 16);

                } catch (IndexOutOfBoundsException e) {
                    // 長度不足時保留預設值
                }
                result = "BTCmd:[" + hex + "] " + "P2設定步驟" + stepStr;
            } else if (hex.startsWith("F0030101")) {
                result = "BTCmd:[" + hex + "] " + "P3開始沖泡";
            } else if (hex.startsWith("F0030102")) {
                result = "BTCmd:[" + hex + "] " + "P3暫停沖泡";
            }else if (hex.startsWith("F0030103")) {
                result = "BTCmd:[" + hex + "] " + "P3停止沖泡";
            }else if (hex.startsWith("F00C04")) {
                result = "BTCmd:[" + hex + "] " + "P12 設定藍芽新密碼";
            }
        } catch (Exception e) {
            // 無法解析時回傳預設值
        }

        return result;
    }

    /**
     * Maps one SENTSTATE_ constant to its name and description. Any other value, including a
     * combined action, prints unknown with the decimal number.
     */
    public static String sentStateDecode(int sentState) {
        String hex = "STATE: ";
        switch (sentState) {
            case SENTSTATE_READY:
                hex += "SENTSTATE_READY 可送封包的狀態";
                break;
            case SENTSTATE_WAITACK:
                hex += "SENTSTATE_WAITACK 等待ACK";
                break;
            case SENTSTATE_RESENT:
                hex += "SENTSTATE_RESENT 重送等待";
                break;
            case SENTSTATE_WAITRESENTACK:
                hex += "SENTSTATE_WAITRESENTACK 等待重送的ACK";
                break;
            case SENTSTATE_TIMEWAIT:
                hex += "SENTSTATE_TIMEWAIT 兩個藍芽封包之間";
                break;
            case SENTSTATE_DATAWAIT:
                hex += "SENTSTATE_DATAWAIT 等待資料(只有在要配方資料時才會呼叫)";
                break;
            case SENTSTATE_P5:
                hex += "SENTSTATE_P5 等待資料(只有在要配方資料時才會呼叫)";
                break;


            default:
                hex += "unknown(" + sentState + ")";
                break;
        }

        return hex;
    }

    /**
     * Recognizes ten specific event and state pairs. For example, 0x45 is BTEVENT_TIMEOUT |
     * SENTSTATE_TIMEWAIT. Any pair with BTEVENT_NAK, or any other unlisted value, prints unknown
     * in decimal: 0x51 gives unknown(81).
     */
    public static String actionDecode(int action) {
        String hex = "ACTION: ";
        switch (action) {
            case BTEVENT_SENT | SENTSTATE_READY:
                hex += "BTEVENT_SENT | SENTSTATE_READY";
                break;
            case BTEVENT_SENT | SENTSTATE_RESENT:
                hex += "BTEVENT_SENT | SENTSTATE_RESENT";
                break;


            case BTEVENT_ACK | SENTSTATE_WAITACK:
                hex += "BTEVENT_ACK | SENTSTATE_WAITACK";
                break;
            case BTEVENT_ACK | SENTSTATE_WAITRESENTACK:
                hex += "BTEVENT_ACK | SENTSTATE_WAITRESENTACK";
                break;


            case BTEVENT_TIMEOUT | SENTSTATE_WAITACK:
                hex += "BTEVENT_TIMEOUT | SENTSTATE_WAITACK";
                break;
            case BTEVENT_TIMEOUT | SENTSTATE_WAITRESENTACK:
                hex += "BTEVENT_TIMEOUT | SENTSTATE_WAITRESENTACK";
                break;
            case BTEVENT_TIMEOUT | SENTSTATE_TIMEWAIT:
                hex += "BTEVENT_TIMEOUT | SENTSTATE_TIMEWAIT";
                break;
            case BTEVENT_TIMEOUT | SENTSTATE_DATAWAIT:
                hex += "BTEVENT_TIMEOUT | SENTSTATE_DATAWAIT";
                break;


            case BTEVENT_DATAIN | SENTSTATE_DATAWAIT:
                hex += "BTEVENT_DATAIN | SENTSTATE_DATAWAIT";
                break;

            case BTEVENT_TIMEOUT | SENTSTATE_P5:
                hex += "BTEVENT_TIMEOUT | SENTSTATE_P5";
                break;

            default:
                hex += "unknown(" + action + ")";
                break;
        }

        return hex;
    }

    /**
     * Uppercase digits. The explain methods compare against uppercase literals, so the two must
     * stay in the same case.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first. Masking to 0..255 first keeps negative
     * bytes from indexing outside hexArray. {0xF0, 0x05} gives F005, an empty array gives an empty
     * string, and null throws NullPointerException.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public int getType() {
        return m_type;
    }

    public void setType(int _type) {
        m_type = _type;
    }

    public int getCommandId() {
        return m_commandId;
    }

    /**
     * Masking to 0..255 keeps ids of 0x80 and above positive, so 0x81 is stored as 129. The switch
     * cases and isWaterLack compare against these positive values.
     */
    public void setCommandId(byte _commandId) {
        this.m_commandId = _commandId & 0xFF;
    }

    public int getSendCommandId() {
        return m_sendCommandId;
    }

    public void setSendCommandId(byte _sendCommandId) {
        this.m_sendCommandId = _sendCommandId & 0xFF;
    }

    public short getLength() {
        return m_length;
    }

    /**
     * Stored as given, without masking. getBytes later writes only its low byte.
     */
    public void setLength(short _length) {
        this.m_length = _length;
    }

    /**
     * Returns the internal array, not a copy. It stays null for the error types and for commands
     * never given a payload, while the response types get a possibly empty array.
     */
    public byte[] getPayload() {
        return m_payload;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up in the next
     * serialization.
     */
    public void setPayload(byte[] _payload) {
        this.m_payload = _payload;
    }

    public byte getChecksum() {
        return m_checkSum;
    }

    public void setChecksum(byte _checkSum) {
        this.m_checkSum = _checkSum;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public void setErrorCode(int _code) {
        this.m_errorCode = _code;
    }

    public int getErrorData() {
        return m_errorData;
    }

    public void setErrorData(int _data) {
        this.m_errorData = _data;
    }

    public long getUuid() {
        return m_uuid;
    }

    /**
     * Switches on the masked id, so only ids 0x01–0x17 are named. Response ids such as 0x81 return
     * P_UnKnown.
     */
    public String getDetailedProtocolName() {
        switch (getCommandId()) {
            case 0x01:
                return "P1 設定沖泡溫度";
            case 0x02:
                return "P2 設定沖泡步驟 ";
            case 0x03:
                return "P3 執行沖泡";
            case 0x04:
                return "P4 執行出水";
            case 0x05:
                return "P5 取得機器狀態";
            case 0x06:
                return "P6 清除 P1 與 P2 所傳的資料";
            case 0x07:
                return "P7 取得機器 P1 與 P2 計算總和";
            case 0x08:
                return "P8 取得機器 A、B、C、D 沖泡配方";
            case 0x09:
                return "P9 覆蓋機器 A、B、C、D 沖泡配方";
            case 0x0A:
                return "P10 藍芽裝置重新開機";
            case 0x0B:
                return "P11 藍芽設定、修改裝置名稱";
            case 0x0C:
                return "P12 設定藍牙新密碼";
            case 0x0D:
                return "13 執行清潔";
            case 0x0E:
                return "P14 執行 BARISTA 加熱";
            case 0x0F:
                return "P15 執行 BARISTA 沖泡";
            case 0x10:
                return "P16 設定環境燈";
            case 0x11:
                return "P17 回復藍芽裝置原廠設定";
            case 0x12:
                return "P18 取得藍芽裝置資訊";
            case 0x13:
                return "P19 設定選項燈號";
            case 0x14:
                return "P20 Check Alive";
            case 0x15:
                return "P21 取得裝置 MAC Address";
            case 0x16:
                return "P22 取得 NTC 攝氏溫度值";
            case 0x17:
                return "P23 傳送藍芽裝置密碼";
        }

        return "P_UnKnown";
    }

    /**
     * Short form of getDetailedProtocolName over the same id range, with the same fallback.
     */
    public String getProtocolName() {
        switch (getCommandId()) {
            case 0x01:
                return "P1";
            case 0x02:
                return "P2";
            case 0x03:
                return "P3";
            case 0x04:
                return "P4";
            case 0x05:
                return "P5";
            case 0x06:
                return "P6";
            case 0x07:
                return "P7";
            case 0x08:
                return "P8";
            case 0x09:
                return "P9";
            case 0x0A:
                return "P10";
            case 0x0B:
                return "P11";
            case 0x0C:
                return "P12";
            case 0x0D:
                return "P13";
            case 0x0E:
                return "P14";
            case 0x0F:
                return "P15";
            case 0x10:
                return "P16";
            case 0x11:
                return "P17";
            case 0x12:
                return "P18";
            case 0x13:
                return "P19";
            case 0x14:
                return "P20";
            case 0x15:
                return "P21";
            case 0x16:
                return "P22";
            case 0x17:
                return "P23";
        }

        return "P_UnKnown";
    }

    /**
     * Maps the same id range to the protocol enum. Any other id, including the 0x8x response ids,
     * falls back to P0.
     */
    public BLESamanthaProtocol.P getProtocol() {
        switch (getCommandId()) {
            case 0x01:
                return BLESamanthaProtocol.P.P1;
            case 0x02:
                return BLESamanthaProtocol.P.P2;
            case 0x03:
                return BLESamanthaProtocol.P.P3;
            case 0x04:
                return BLESamanthaProtocol.P.P4;
            case 0x05:
                return BLESamanthaProtocol.P.P5;
            case 0x06:
                return BLESamanthaProtocol.P.P6;
            case 0x07:
                return BLESamanthaProtocol.P.P7;
            case 0x08:
                return BLESamanthaProtocol.P.P8;
            case 0x09:
                return BLESamanthaProtocol.P.P9;
            case 0x0A:
                return BLESamanthaProtocol.P.P10;
            case 0x0B:
                return BLESamanthaProtocol.P.P11;
            case 0x0C:
                return BLESamanthaProtocol.P.P12;
            case 0x0D:
                return BLESamanthaProtocol.P.P13;
            case 0x0E:
                return BLESamanthaProtocol.P.P14;
            case 0x0F:
                return BLESamanthaProtocol.P.P15;
            case 0x10:
                return BLESamanthaProtocol.P.P16;
            case 0x11:
                return BLESamanthaProtocol.P.P17;
            case 0x12:
                return BLESamanthaProtocol.P.P18;
            case 0x13:
                return BLESamanthaProtocol.P.P19;
            case 0x14:
                return BLESamanthaProtocol.P.P20;
            case 0x15:
                return BLESamanthaProtocol.P.P21;
            case 0x16:
                return BLESamanthaProtocol.P.P22;
            case 0x17:
                return BLESamanthaProtocol.P.P23;
        }

        return BLESamanthaProtocol.P.P0;
    }
}

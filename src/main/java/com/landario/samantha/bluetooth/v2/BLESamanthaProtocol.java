/*
 * Builds outgoing command frames for the machine, classifies received frames, and holds the last
 * reported machine status. Each pN builder creates a BTCmd with first argument 1, sets command id
 * N, and declares a length that matches whatever payload it fills. Multi-byte values in p2, p12
 * and p23 are written lowest byte first. createResponse picks a BTCmd type from the second byte of
 * a received frame. The inner Samantha class stores raw status codes and readings through setters,
 * and answers state questions by comparing those codes.
 */
package com.landario.samantha.bluetooth.v2;

import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.util.BleLogger;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

public class BLESamanthaProtocol {
    /**
     * Non-static inner class, so an instance needs an enclosing BLESamanthaProtocol. Fields start
     * at state 6, task 0 and pause 0, so a fresh object reports isNormalState() and isEmpty() as
     * true until setters change them.
     */
    public class Samantha {
        private int machineState = 6;
        private int machineTask = 0;
        private int machinePause = 0;
        private int water = 0;
        private int waterSum = 0;
        private int timeSum = 0;
        private int temp = 0;
        private String deviceName = "SAMANTHA";

        /**
         * True for any non-zero pause code. That includes codes 1 and 2, tested separately below,
         * and code 7, which isBrewDrainingPause accepts.
         */
        public boolean isPausing() {
            return machinePause != 0;
        }

        public boolean isBrewHealPausing() {
            return machinePause == 1;
        }

        public boolean isBrewDripPausing() {
            return machinePause == 2;
        }

        public boolean isNormalState() {
            return  machineState == 6 && machineTask == 0 && machinePause == 0;
        }

        /**
         * State 4 is also the only state isNotRemoteCleaning accepts, so anything that passes
         * isNotRemoteCleaning passes this too.
         */
        public boolean isCleanMode() {
            return machineState == 7 || machineState == 4;
        }

        public boolean isBrewMode() {
            return machineState == 2;
        }

        public boolean isBaristaMode() {
            return machineState == 5;
        }

        public boolean isBrewHealing() {
            return machineState == 2 && machineTask == 1;
        }

        /**
         * Unlike isBrewHealPausing, this also needs state 2 and task 4; pause code 1 under any
         * other state or task gives false here.
         */
        public boolean isBrewPause() {
            return machineState == 2 && machineTask == 4 && machinePause == 1;
        }

        public boolean isBrewDrainingPause() {
            // Two pause codes, 2 and 7, both count as a draining pause when state is 2 and task is
            // 4.
            return machineState == 2 && machineTask == 4 && (machinePause == 2 || machinePause == 7);
        }

        public boolean isBrewDraining() {
            // Checks only state and task, so it stays true while any pause code is set.
            return machineState == 2 && (machineTask == 2 || machineTask == 3);
        }

        /**
         * The barista heating and draining checks require pause 0, while isBrewHealing and
         * isBrewDraining ignore the pause code.
         */
        public boolean isBaristaHeating() {
            return machineState == 5 && machineTask == 1 && machinePause == 0;
        }

        public boolean isBaristaDraining() {
            return machineState == 5 && machineTask == 2 && machinePause == 0;
        }

        public boolean isBaristaDrainPausing() {
            return machineState == 5 && machineTask == 4 && machinePause == 2;
        }

        public boolean isCleanMachineHeating() {
            return machineState == 7 && machineTask == 8 && machinePause == 0;
        }

        public boolean isCleanMachineDraining() {
            return machineState == 7 && machineTask == 9 && machinePause == 0;
        }

        public boolean isNotRemoteCleaning() {
            return machineState == 4;
        }

        public boolean isMachineDraining() {
            // Unlike the other draining checks, this one uses state 3 with task 5.
            return machineState == 3 && machineTask == 5 && machinePause == 0;
        }

        public void println_d() {
            println_d("");
        }

        /**
         * Logs two lines, readings and then status codes, each prefixed with msg, giving the same
         * output as printInfo_d(msg) followed by printState_d(msg). A null msg throws
         * NullPointerException at concat.
         */
        public void println_d(String msg) {
            String dn = deviceName;
            int temp_tmp = temp;
            int water_tmp = water;
            int ws = waterSum;
            int ts = timeSum;
            LogUtil.d(Samantha.class, msg.concat(" device name = " + dn + ", temperature = " + temp_tmp + ", water volume = " + water_tmp + ", water sum = " + ws + ", time sum = " + ts));

            int ms = machineState;
            int mt = machineTask;
            int mp = machinePause;
            LogUtil.d(Samantha.class, msg.concat(" machine state = " + ms + ", machineTask = " + mt + ", machinePause = " + mp));
        }

        /**
         * Same first log line as println_d(msg), without the status line.
         */
        public void printInfo_d(String msg) {
            String dn = deviceName;
            int temp_tmp = temp;
            int water_tmp = water;
            int ws = waterSum;
            int ts = timeSum;
            LogUtil.d(Samantha.class, msg.concat(" device name = " + dn + ", temperature = " + temp_tmp + ", water volume = " + water_tmp + ", water sum = " + ws + ", time sum = " + ts));
        }
        /**
         * Same second log line as println_d(msg), without the readings line.
         */
        public void printState_d(String msg) {
            int ms = machineState;
            int mt = machineTask;
            int mp = machinePause;
            LogUtil.d(Samantha.class, msg.concat(" machine state = " + ms + ", machineTask = " + mt + ", machinePause = " + mp));
        }
        public int getMachineState() {
            return machineState;
        }

        /**
         * Setters store raw codes without validation; an unlisted value simply fails every is*
         * check that does not name it.
         */
        public void setMachineState(int machineState) {
            this.machineState = machineState;
        }

        public int getMachineTask() {
            return machineTask;
        }

        public void setMachineTask(int machineTask) {
            this.machineTask = machineTask;
        }

        public int getMachinePause() {
            return machinePause;
        }

        public void setMachinePause(int machinePause) {
            this.machinePause = machinePause;
        }

        public String getDeviceName() {
            // Trims surrounding whitespace on read only; the stored value keeps it.
            return deviceName.trim();
        }

        public void setDeviceName(String deviceName) {
            // getOr supplies SAMANTHA, the field's initial value, as the fallback for the given
            // name.
            this.deviceName = Opt.of(deviceName).getOr("SAMANTHA");
        }

        public int getWater() {
            return water;
        }

        public int getWaterSum() {
            return waterSum;
        }

        public int getTimeSum() {
            return timeSum;
        }

        public int getTemp() {
            return temp;
        }

        public void setWater(int water) {
            this.water = water;
        }

        public void setWaterSum(int waterSum) {
            this.waterSum = waterSum;
        }

        public void setTimeSum(int timeSum) {
            this.timeSum = timeSum;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public boolean isEmpty() {
            // Only temperature and water decide emptiness; waterSum, timeSum and the status codes
            // are ignored.
            return water == 0 && temp == 0;
        }

        public String getTWStatus() {
            // Example: temp 92 and water 250 format as "92℃/250ml"; values are shown as stored,
            // with no conversion.
            return temp + "℃" + "/" + water + "ml";
        }
    }
    /**
     * P_M5 has ordinal 0, so Pn has ordinal n + 1; for example, P0 is 1 and P23 is 24. Any code
     * relying on ordinal() shifts if constants are inserted or reordered.
     */
    public enum P {
        P_M5,
        P0,
        P1,
        P2,
        P3,
        P4,
        P5,
        P6,
        P7,
        P8,
        P9,
        P10,
        P11,
        P12,
        P13,
        P14,
        P15,
        P16,
        P17,
        P18,
        P19,
        P20,
        P21,
        P22,
        P23,
    }

    /**
     * create response
     */
    protected BTCmd createResponse(byte[] datas) {

        BTCmd btCmd = null;
        // Masking with 0xff turns negative Java bytes into 128 to 255, so they can match 129 to
        // 133. Example: byte -127 becomes 129 and selects M1. The array needs at least two bytes,
        // otherwise indexing throws ArrayIndexOutOfBoundsException.
        switch (datas[1] & 0xff) {
            case 129: { //cmd M1
                BleLogger.logBtComm("PAR: M1");

                // The first BTCmd argument differs per reply (2, 5, 4, 3 for M1, M2, M3, M5),
                // whereas every builder below passes 1. The whole received array is handed over
                // unchanged.
                BTCmd d = new BTCmd(2, datas);
                btCmd = d;
                break;
            }
            case 130: { //cmd M2
                BleLogger.logBtComm("PAR: M2");

                BTCmd d = new BTCmd(5, datas);
                btCmd = d;
                break;
            }
            case 131: { //cmd M3
                BleLogger.logBtComm("PAR: M3");

                BTCmd d = new BTCmd(4, datas);
                btCmd = d;
                break;
            }
            case 133: { //cmd M5
                BleLogger.logBtComm("PAR: M5");

                BTCmd d = new BTCmd(3, datas);
                btCmd = d;
                break;
            }
        }

        // Returns null when the second byte matches no case, including 132, so callers must check
        // before use.
        return btCmd;
    }

    protected BTCmd p1(int temperature) {
        BleLogger.logBtComm("GEN: P1");

        BTCmd btCmd = new BTCmd(1); //cmd P1
        btCmd.setCommandId((byte) 1);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        // Only the low 8 bits are sent, so a temperature above 255 wraps; for example, 300 becomes
        // 44.
        payload[ind++] = (byte)(temperature & 0xff); // temperatrue
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p2(int step, int uuid, int water, int speed, int interval) {
        BleLogger.logBtComm("GEN: P2");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 2);
        // Must equal the payload size: 4 + 1 + 2 + 1 + 1 = 9.
        btCmd.setLength((short)9); // data length
        byte[] payload = new byte[9];
        int ind = 0;
        // Layout: uuid as four bytes lowest first, then step, then water as two bytes lowest
        // first, then speed and interval as one byte each. Example: uuid 0x01020304 gives 04 03 02
        // 01, and water 500 (0x01F4) gives F4 01; water above 65535 loses its upper bits.
        payload[ind++] = (byte)(uuid & 0xff);
        payload[ind++] = (byte)((uuid >> 8) & 0xff);
        payload[ind++] = (byte)((uuid >> 16) & 0xff);
        payload[ind++] = (byte)((uuid >> 24) & 0xff);
        payload[ind++] = (byte)(step & 0xff);
        payload[ind++] = (byte)(water & 0xff);
        payload[ind++] = (byte)((water >> 8) & 0xff);
        payload[ind++] = (byte)(speed & 0xff);
        payload[ind++] = (byte)(interval & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p3(int command) {
        BleLogger.logBtComm("GEN: P3");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 3);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte)(command & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p4(int num) {
        BleLogger.logBtComm("GEN: P4");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 4);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte)(num & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p5() {
        BleLogger.logBtComm("GEN: P5");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 5);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        // The payload is always the constant 1; this builder takes no arguments.
        payload[ind++] = (byte)(1);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p6() {
        BleLogger.logBtComm("GEN: P6");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 6);
        btCmd.setLength((short)0); // data length

        byte[] payload = new byte[0];
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p7() {
        BleLogger.logBtComm("GEN: P7");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 7);
        btCmd.setLength((short)0); // data length
        return btCmd;
    }

    protected BTCmd p8(int indexOffset) {
        BleLogger.logBtComm("GEN: P8");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 8);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte)(indexOffset & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p9(int indexOffset) {
        BleLogger.logBtComm("GEN: P9");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 9);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        payload[0] = (byte)(indexOffset & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p10() {
        BleLogger.logBtComm("GEN: P10");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 10);
        btCmd.setLength((short)0); // data length
        return btCmd;
    }

    protected BTCmd p11(byte[] packtDat) {
        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 11);
        btCmd.setLength((short)12); // data length

        byte[] payload = new byte[12];
        int ind = 0;
        // Copies packtDat[0..11] in order; masking and casting back to byte leaves each value
        // unchanged. Bytes past index 11 are ignored, and an array shorter than 12 throws
        // ArrayIndexOutOfBoundsException.
        payload[ind++] = (byte)(packtDat[0] & 0xff);
        payload[ind++] = (byte)(packtDat[1] & 0xff);
        payload[ind++] = (byte)(packtDat[2] & 0xff);
        payload[ind++] = (byte)(packtDat[3] & 0xff);
        payload[ind++] = (byte)(packtDat[4] & 0xff);
        payload[ind++] = (byte)(packtDat[5] & 0xff);
        payload[ind++] = (byte)(packtDat[6] & 0xff);
        payload[ind++] = (byte)(packtDat[7] & 0xff);
        payload[ind++] = (byte)(packtDat[8] & 0xff);
        payload[ind++] = (byte)(packtDat[9] & 0xff);
        payload[ind++] = (byte)(packtDat[10] & 0xff);
        payload[ind++] = (byte)(packtDat[11] & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p12(int oldPassword, int newPassword) {
        BleLogger.logBtComm("GEN: P12");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 12);
        btCmd.setLength((short)4); // data length

        byte[] payload = new byte[4];
        int ind = 0;
        // Each password is sent as two bytes, lowest first, old before new. Example: 1234 (0x04D2)
        // gives D2 04; bits above 16 are dropped.
        payload[ind++] = (byte)(oldPassword & 0xff);
        payload[ind++] = (byte)((oldPassword >> 8) & 0xff);
        payload[ind++] = (byte)(newPassword & 0xff);
        payload[ind++] = (byte)((newPassword >> 8) & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p13(int command) {
        BleLogger.logBtComm("GEN: P13");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 13);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte)(command & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p14(int temperature, int resetTo80) {
        BleLogger.logBtComm("GEN: P14");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 14);
        btCmd.setLength((short)2); // data length
        byte[] payload = new byte[2];
        int ind = 0;
        // Two single bytes, temperature then resetTo80, each truncated to its low 8 bits.
        payload[ind++] = (byte)(temperature & 0xff);
        payload[ind++] = (byte)(resetTo80 & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p15(int stepWater, int finishDrainOverTime) {
        BleLogger.logBtComm("GEN: P15");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 15);
        btCmd.setLength((short)2); // data length
        byte[] payload = new byte[2];
        int ind = 0;
        payload[ind++] = (byte)(stepWater & 0xff);
        // stepWater takes one byte here, unlike the two-byte water field in p2, so values above
        // 255 wrap.
        payload[ind++] = (byte)(finishDrainOverTime & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p16(int command) {
        BleLogger.logBtComm("GEN: P16");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 16);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        // A plain byte cast keeps the same low 8 bits as the 0xff mask used elsewhere, so command
        // 256 is sent as 0.
        payload[ind++] = (byte)command;
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p17(int command) {
        BleLogger.logBtComm("GEN: P17");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 17);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte) (command & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p18() {
        BleLogger.logBtComm("GEN: P18");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 18);
        btCmd.setLength((short)0); // data length
        return btCmd;
    }

    protected BTCmd p19(int sign) {
        BleLogger.logBtComm("GEN: P19");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 19);
        btCmd.setLength((short)1); // data length
        byte[] payload = new byte[1];
        int ind = 0;
        payload[ind++] = (byte)sign;
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p20(int num, int cmdId) {
        BleLogger.logBtComm("GEN: P20");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 20);
        btCmd.setLength((short)2); // data length
        byte[] payload = new byte[2];
        int ind = 0;
        // num precedes cmdId; both are cast without a mask, which keeps the same low 8 bits.
        payload[ind++] = (byte)num;
        payload[ind++] = (byte)cmdId;
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p21() {
        BleLogger.logBtComm("GEN: P21");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 21);
        btCmd.setLength((short)0); // data length
        return btCmd;
    }

    protected BTCmd p22() {
        BleLogger.logBtComm("GEN: P22");

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 22);
        btCmd.setLength((short)0); // data length

        byte[] payload = new byte[0];
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p23(String macAddress) {
        BleLogger.logBtComm("GEN: P23");

        // The stored password for this MAC is read and parsed first, even when a typed password
        // replaces it below.
        String password = SpDevicePasswordSaver.get(macAddress);
        int default_password = Opt.of(password).parseToInt().get();
        // A typed password from getTmp() takes priority over the stored one whenever
        // hasTypedPassword() is true.
        int input_password = SpDevicePasswordSaver.hasTypedPassword() ?
                Opt.of(SpDevicePasswordSaver.getTmp()).parseToInt().get() : default_password;
        LogUtil.d(BLESamanthaProtocol.class, "p23(), " + "Mac Address = " + macAddress);

        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 23);
        btCmd.setLength((short)2); // data length

        byte[] payload = new byte[2];
        int ind = 0;
        // Only the low 16 bits are sent, lowest first; for example, 4660 (0x1234) gives 34 12.
        payload[ind++] = (byte)(input_password & 0xff);
        payload[ind++] = (byte)((input_password >> 8) & 0xff);
        btCmd.setPayload(payload);
        return btCmd;
    }

    protected BTCmd p24() {
        BTCmd btCmd = new BTCmd(1);
        btCmd.setCommandId((byte) 24);
        btCmd.setLength((short)0); // data length

        return btCmd;
    }
}

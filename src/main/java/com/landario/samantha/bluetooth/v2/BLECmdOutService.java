/*
 * Queues outgoing Bluetooth commands and sends them one at a time from a blocking pulse loop that
 * wakes every 300 ms. Callers add commands with addCmd or addP5Cmd into m_bleCmdQueue. startPulse
 * takes the head and passes it to the onRunPulseCallBack to send; unless it is a P5 command, it
 * moves it to m_ackWaitQueue and holds further sends until receiveAck sees a matching protocol or
 * the wait counter runs out. startPulse keeps looping until stopPulse clears m_isPulseStart, so it
 * needs its own thread, and stopPulse also empties both queues.
 */
package com.landario.samantha.bluetooth.v2;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.library.android_common.component.date.hms.HMS;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.PriorityBlockingQueue;

public class BLECmdOutService extends Service {
    private final String TAG_START_PULSE = "[ TAG_START_PULSE ]";
    private final String TAG_QUEUE_STRUCTURE = "[ TAG_QUEUE_STRUCTURE ]";
    private final String TAG_START_TO_SEND_CMD = "[ TAG_START_TO_SEND_CMD ]";

    /**
     * Sleep between pulses; with MAX_WAITING_COUNTER of 15 an ack times out after about 15 × 300 =
     * 4500 ms of waiting.
     */
    private final long PULSE_TIME_INTERVAL   = 300;
    private final int MAX_WAITING_COUNTER   = 15;

    /**
     * Only marks a logged queue snapshot of exactly 20 entries as full; neither queue is limited
     * to it.
     */
    private final int MAX_QUEUE_SPACE_SIZE = 20;
    private final int MAX_P5_CMD_SIZE = 3;



    private BLECmdBinder m_binder;
    private ServiceConnection m_cmdServiceConnection;
    private PriorityBlockingQueue<BTCmd> m_bleCmdQueue;
    /**
     * Sent commands awaiting an ack; receiveAck only checks its head.
     */
    private PriorityBlockingQueue<BTCmd> m_ackWaitQueue;
    private BTCmd m_waitingCmd;

    /**
     * Pulses spent waiting for the current ack; reset to 0 on ack, on time-out and by
     * cancelAckWaiting.
     */
    private int m_ackWaitingCounter = 0;
    private boolean m_isPulseStart = false;
    private boolean m_isBTCmdSending = false;   //是否Cmd已經送出, 目前waiting Ack

    public BLECmdOutService() {
        m_binder = new BLECmdBinder();
        // 20 is only the initial capacity; PriorityBlockingQueue grows, so add never refuses a
        // command.
        m_bleCmdQueue = new PriorityBlockingQueue<>(20, new CmdComparator());
        m_ackWaitQueue = new PriorityBlockingQueue<>(20, new CmdComparator());
        m_waitingCmd = null;

        m_cmdServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d(BLECmdOutService.class, " BLECmdOutService Connected !");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d(BLECmdOutService.class, " BLECmdOutService DisConnected !");
                // Losing the connection ends the pulse loop and drops every queued command.
                stopPulse();
            }
        };
    }

    /**
     * Empties both queues, then binds ctx to this service class, creating it if needed.
     */
    public void init(Context ctx) {
        clearAll();
        Intent serviceIntent =  new Intent(ctx, BLECmdOutService.class);
        ctx.bindService(serviceIntent, m_cmdServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The limit counts every queued command, not just P5 ones: with two queued the command is
     * added, making three, and the next P5 is refused.
     */
    public void addP5Cmd(BTCmd cmd) {
        int curP5CmdSize = m_bleCmdQueue.size();
        if (curP5CmdSize >= MAX_P5_CMD_SIZE) {
            LogUtil.d(BLECmdOutService.class, " [P5] size is large than Max, stop to add [P5] !");
            return;
        }

        addCmd(cmd);
    }

    public synchronized void addCmd(BTCmd cmd) {
        String protocolName = cmd.getProtocolName();

        boolean add = m_bleCmdQueue.add(cmd);
        LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " Add " + protocolName + " success = " + add);
    }

    public void clearAll() {
        m_bleCmdQueue.clear();
        m_ackWaitQueue.clear();
    }



    /**
     * Blocks the calling thread: each pass logs both queues, sleeps 300 ms, then either waits on
     * an outstanding ack or sends the queue head.
     */
    public void startPulse(final onRunPulseCallBack runPulseCallBack) {
        LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " Start to run pulse system .");

        m_isPulseStart = true;

        while (m_isPulseStart) {

            String queueTime = currentTimeMillis();
            String bleCmdQueueDataStructure = getBleCmdQueueDataStructure();
            LogUtil.d(BLECmdOutService.class, TAG_QUEUE_STRUCTURE + queueTime
                    + ", BleCmdQueue = " + bleCmdQueueDataStructure);
            String ackQueueTime = currentTimeMillis();
            String ackWaitQueueDataStructure = getAckWaitQueueDataStructure();
            LogUtil.d(BLECmdOutService.class, TAG_QUEUE_STRUCTURE + ackQueueTime
                    + ", AckWaitQueue = " + ackWaitQueueDataStructure);


            LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " Before start to run pulse sleep " + PULSE_TIME_INTERVAL + " ms.");
            ThreadUtil.sleep(PULSE_TIME_INTERVAL);

            // With an empty command queue and no pending ack the loop continues before the ack
            // check.
            boolean isSending = m_isBTCmdSending;
            if (m_bleCmdQueue.isEmpty() && !isSending) {

                LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " Ble cmd queue is empty, stop to send cmd !");

                continue;
            }

            BTCmd cmd = m_bleCmdQueue.peek();
            if (cmd == null && !isSending) {

                LogUtil.e(BLECmdOutService.class, TAG_START_PULSE + " BTCmd is null ");
                continue;
            }

            if (isSending) {

                // Each waiting pass advances the counter; on time-out the waiting command goes to
                // timeOut, sending is unblocked and the ack queue's head is dropped, so the next
                // pass can send again.
                if (isAckWaitingTimeOut()) {
                    String waitingName = m_waitingCmd.getProtocol().name();
                    LogUtil.e(BLECmdOutService.class, TAG_START_PULSE + " Wait ack [" + waitingName + "] fail, time out !");

                    runPulseCallBack.timeOut(m_waitingCmd);
                    m_isBTCmdSending = false;
                    if (!m_ackWaitQueue.isEmpty()) {
                        m_ackWaitQueue.poll();
                    }
                }

                int counter = m_ackWaitingCounter;
                LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " BTCmd is already sent, please wait ack , times = " + counter);

                // onWait is still called on the pass that timed out, with the counter already
                // reset to 0.
                runPulseCallBack.onWait(m_ackWaitingCounter);
                continue;
            }

            // P5 commands are sent and removed without entering the ack queue, so several can go
            // out on consecutive pulses.
            if (cmd.isP5()) {

                LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + " BTCmd is p5, send it.");

                runPulseCallBack.sendCmd(cmd);
                m_bleCmdQueue.remove(cmd);
                continue;
            }

            // The command enters the ack queue before sending so receiveAck can match it; the send
            // flag then blocks further sends until ack or time-out.
            m_ackWaitQueue.add(cmd);        //塞入待等Acl 的Queue
            runPulseCallBack.sendCmd(cmd);
            m_isBTCmdSending = true;        //設定正在送出中

            m_waitingCmd = cmd;
            m_bleCmdQueue.remove(cmd);

            String detailedProtocolName = cmd.getDetailedProtocolName();
            String bleCmdQueueDataStructure1 = getBleCmdQueueDataStructure();
            String ackWaitQueueDataStructure1 = getAckWaitQueueDataStructure();

            LogUtil.d(BLECmdOutService.class, TAG_START_TO_SEND_CMD + " Start to send [" + detailedProtocolName + "]"
                    + ", Cmd = " + bleCmdQueueDataStructure1
                    + ", Wait = " + ackWaitQueueDataStructure1);
        }
    }

    /**
     * The loop sees the cleared flag at its next while check, after finishing the current pass.
     */
    public void stopPulse() {
        m_isPulseStart = false;
        clearAll();
    }

    /**
     * Matches p only against the head of the ack queue; another protocol, or an empty queue,
     * leaves all state unchanged.
     */
    public void receiveAck(BLESamanthaProtocol.P p) {
        if (m_ackWaitQueue.isEmpty()) {
            LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + "receiveAck(), WaitAckQueue is empty, stop to check !");
            return;
        }

        BTCmd waitAckCmd = m_ackWaitQueue.peek();
        if (waitAckCmd.getProtocol() == p) {
            String ackName = p.name();
            LogUtil.d(BLECmdOutService.class, TAG_START_PULSE + "receiveAck(), is already got [" + ackName + "] Ack !");

            m_isBTCmdSending = false;
            m_ackWaitingCounter = 0;
            m_ackWaitQueue.poll();
        }
    }

    /**
     * Unblocks sending but leaves the ack queue untouched, so a later matching ack still removes
     * its head.
     */
    public void cancelAckWaiting() {
        m_isBTCmdSending = false;
        m_ackWaitingCounter = 0;
    }

    public boolean isWaitingAck() {
        return m_isBTCmdSending;
    }

    /**
     * Adds one per call and reports time-out once the count reaches the limit for the head
     * command, resetting it to 0; with a P8 head the 20th call returns true.
     */
    private boolean isAckWaitingTimeOut() {
        boolean isTimeOut;
        m_ackWaitingCounter++;
        isTimeOut = m_ackWaitingCounter >= getWaitingCounter();

        int counter = m_ackWaitingCounter;
        LogUtil.d(BLECmdOutService.class, " TimeOut counter = " + counter);

        if (isTimeOut) {
            m_ackWaitingCounter = 0;
            return true;
        }

        return false;
    }

    /**
     * P8 and P9 heads allow 20 pulses (about 6000 ms); other commands and an empty ack queue allow
     * 15.
     */
    private int getWaitingCounter() {
        BTCmd waitingCMD = m_ackWaitQueue.peek();

        // P8 and P9 get a longer ack timeout
        if (waitingCMD == null) return MAX_WAITING_COUNTER;
        if (waitingCMD.isP8()) return 20;
        if (waitingCMD.isP9()) return 20;
        return MAX_WAITING_COUNTER;
    }

    /**
     * Builds text such as [A,B] from protocol names; the trailing comma is cut only when something
     * was appended, and the iterator does not follow priority order.
     */
    private String getBleCmdQueueDataStructure() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (BTCmd cmd : m_bleCmdQueue) {
            sb.append(cmd.getProtocolName());
            sb.append(",");
        }

        if (!m_bleCmdQueue.isEmpty()) {

            sb.setLength(sb.length() - 1);
        }

        sb.append("]");

        if (m_bleCmdQueue.size() == MAX_QUEUE_SPACE_SIZE) sb.append(": Max");

        return sb.toString();
    }

    private String getAckWaitQueueDataStructure() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (BTCmd cmd : m_ackWaitQueue) {
            sb.append(cmd.getProtocolName());
            sb.append(",");
        }

        if (!m_ackWaitQueue.isEmpty()) {
            sb.setLength(sb.length() - 1);
        }

        sb.append("]");

        if (m_ackWaitQueue.size() == MAX_QUEUE_SPACE_SIZE) sb.append(" : Max");

        return sb.toString();
    }

    /**
     * Log timestamp: the HMS text with the milliseconds appended directly after it, unpadded.
     */
    private String currentTimeMillis() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int milliSec = c.get(Calendar.MILLISECOND);

        return "[" + HMS.nowHMS().toString() + milliSec + " ]";
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the binder, whose getService returns this instance.
        return m_binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(BLECmdOutService.class, " BLECmdService is destroy !");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(BLECmdOutService.class, " BLECmdService task removed !");
        stopSelf();
    }


    /**
     * The result depends only on the first command's protocol: P5 sorts after, P6 before, and
     * anything else compares as equal.
     */
    class CmdComparator implements Comparator<BTCmd> {
        private final int PRIORITY_TOP     = -1;
        private final int PRIORITY_BOTTOM   = 1;
        private final int PRIORITY_STAY     = 0;

        @Override
        public int compare(BTCmd cmd1, BTCmd cmd2) {
            switch (cmd1.getProtocol()) {
                case P5: {
                    return PRIORITY_BOTTOM;
                }
                case P6: {
                    return PRIORITY_TOP;
                }
            }
            return PRIORITY_STAY;
        }
    }

    /**
     * sendCmd gets each command leaving the queue, timeOut the command whose ack expired, onWait
     * the counter on every waiting pass.
     */
    public interface onRunPulseCallBack {
        void sendCmd(BTCmd cmd);
        void timeOut(BTCmd cmd);
        void onWait(int counter);
    }

    public class BLECmdBinder extends Binder {
        public BLECmdOutService getService() {
            return BLECmdOutService.this;
        }
    }

}

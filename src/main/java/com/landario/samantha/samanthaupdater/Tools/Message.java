/*
 * Callback for queued frames; for type 100 the remaining count is
 * (data[0]&0xFF)|(data[1]&0xFF)<<8|(data[2]&0xFF)<<16.
 */
package com.landario.samantha.samanthaupdater.Tools;

/**
 * Reply from the device's message queue to whoever queued the frame. msgType 100 reports a data
 * packet done, with the packets still to send in data[0..2], low byte first.
 */
public interface Message {
    void onMessage(int msgType, byte[] data);
}

/*
 * Holds static helpers for the developer test screens, such as unboxing a list of bytes into the
 * raw array that a command is sent as.
 */
package com.landario.samantha._autotest;

import java.util.List;

/**
 * Helpers for the developer test screens.
 */
public class TUtil {

    /**
     * The bytes of a list, in order, as a command payload.
     */
    public static byte[] getPayloads(List<Byte> bytes) {
        byte[] payload = new byte[bytes.size()];
        // The list's order is kept, so index i of the list becomes byte i of the payload, and an
        // empty list gives an empty array.
        for (int i = 0; i < payload.length; i++)
            payload[i] = bytes.get(i);
        return payload;
    }
}

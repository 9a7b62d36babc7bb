/*
 * Takes a frame in its constructor and keeps no data from it.
 */
package com.landario.samantha.bluetooth.v2.protocol;

public class P24 {
    public P24(byte[] data) {
    }
}

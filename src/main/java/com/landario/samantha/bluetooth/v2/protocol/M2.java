/*
 * Takes a frame but stores and decodes nothing from it.
 */
package com.landario.samantha.bluetooth.v2.protocol;

public class M2 {
    public M2(byte[] data) {
    }
}

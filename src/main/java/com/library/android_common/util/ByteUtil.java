/*
 * Wraps a byte array and converts it to and from int, long and String values. Both integer forms
 * are big-endian, so of(n).toInt() and of(n).toLong() give n back.
 */
package com.library.android_common.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteUtil {

    //member field area
    private ByteUtil m_self = this;
    private byte[] m_ba; //byte array

    //constructor
    public ByteUtil(byte[] byteArray) {
        m_ba = byteArray;
    }

    //static field area
    public static ByteUtil of(byte[] byteArray) {
        return new ByteUtil(byteArray);
    }

    public static ByteUtil of(int num) {
        // Masks and shifts each byte out, most significant first: 0x01020304 becomes [1, 2, 3, 4].
        byte[] b = {
            (byte) ((num & 0xff000000) >>> 24),
                (byte) ((num & 0x00ff0000) >>> 16),
                (byte) ((num & 0x0000ff00) >>> 8),
                (byte) (num & 0x000000ff)
        };
        return new ByteUtil(b);
    }

    public static ByteUtil of(long num) {
        // ByteBuffer writes big-endian by default, which matches the int layout above.
        ByteBuffer bf = ByteBuffer.allocate(Long.BYTES);
        bf.putLong(num);
        return new ByteUtil(bf.array());
    }

    public static ByteUtil of(String str) {
        // Uses the platform default charset, which toString also uses to decode.
        return new ByteUtil(str.getBytes());
    }

    //return field area
    public byte[] bytes() { return m_ba; }

    public int toInt() {
        // Needs at least four bytes. Masking with 0xff stops sign extension, so byte -1 adds 255
        // and not -1.
        return (m_ba[0] & 0xff) << 24 | (m_ba[1] & 0xff) << 16 | (m_ba[2] & 0xff) << 8 | (m_ba[3] & 0xff);
    }

    public long toLong() {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // More than eight bytes overflows the buffer, and fewer makes getLong throw. Flip moves
        // reading back to the first byte.
        buffer.put(m_ba);
        ((Buffer) buffer).flip();
        return buffer.getLong();
    }

    @Override
    public String toString () { return new String(m_ba); }

    public String toByteArrayStr () { return Arrays.toString(m_ba); }

    public int length() { return m_ba.length; }

    //print field area
    public void println_d(Class<?> cls, String filter) { LogUtil.d(cls, filter.concat(toByteArrayStr())); }

    public static void main(String[] args) {
    }
}

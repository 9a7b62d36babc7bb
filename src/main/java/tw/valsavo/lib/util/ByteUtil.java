/*
 * Converts between byte arrays, hex strings and big-endian integers, and copies or joins byte
 * arrays. The checking methods log through OrangeLogger and report failure as false, null or 0
 * rather than throwing. concate is the exception: it throws IllegalArgumentException. The integer
 * helpers share one layout with the high byte first: getTwoBytesFrom and getFourBytesFrom write
 * it, and twoBytesToInt, fourBytesToInt and byteArrayToInt read it back through
 * fourByteArrayToInt. The test methods build their input with hexStringToByte and log the results
 * with bytesToHexString.
 */
package tw.valsavo.lib.util;

import tw.valsavo.lib.log.OrangeLogger;

public class ByteUtil {

    /**
     * Copy all source byte array contents to the target array.
     * @param destination
     * @param source
     * @param length copy length, must be <= lengths of both arrays.
     * @return true if copy successfully, false otherwise.
     */
    public static boolean copy (byte[] destination, byte[] source, int length)
    {
        // Copies from index 0 of both arrays. A failing check logs and returns false before
        // anything is written, so the destination is left untouched. A length of 0 passes every
        // check and copies nothing.
        if (destination == null)
        {
            OrangeLogger.errorModule( "copy byte array with null destination.");
            return false;
        }
        if (source == null)
        {
            OrangeLogger.errorModule("copy byte array with null source.");
            return false;
        }
        if (destination.length < length)
        {
            OrangeLogger.errorModule("copy byte array, destination length insufficient: " + destination.length + " < " + length);
            return false;
        }
        if (source.length < length)
        {
            OrangeLogger.errorModule("copy byte array, source length insufficient: " + source.length + " < " + length);
            return false;
        }
        System.arraycopy(source, 0, destination, 0, length);
        return true;
    }



    /**
     * Shifts the destination offset first, then raises the source offset until no bytes remain.
     * From source offset 4 on, the computed length is zero or negative and copy refuses it, so the
     * logged destination stays all zeros.
     */
    public static void testByteCopy()
    {
        testByteCopy(00, "01020a0b", 0);
        testByteCopy(01, "01020a0b", 0);
        testByteCopy(02, "01020a0b", 0);
        testByteCopy(10, "01020a0b", 0);
        testByteCopy(11, "01020a0b", 0);
        testByteCopy(12, "01020a0b", 0);
        testByteCopy(13, "01020a0b", 0);
        testByteCopy(00, "01020a0b", 0);
        testByteCopy(00, "01020a0b", 1);
        testByteCopy(00, "01020a0b", 2);
        testByteCopy(00, "01020a0b", 3);
        testByteCopy(00, "01020a0b", 4);
        testByteCopy(00, "01020a0b", 5);
        testByteCopy(00, "01020a0b", 6);
        testByteCopy(00, "01020a0b", 7);
        testByteCopy(00, "01020a0b", 8);
        testByteCopy(00, "01020a0b", 9);
        testByteCopy(00, "01020a0b", 10);
        testByteCopy(00, "01020a0b", 20);
        testByteCopy(01, "01020a0b", 1);
    }

    /**
     * Copies everything from sourcePos to the end of the decoded source into a zeroed 16-byte
     * array at desPos. For example, desPos 1 with "01020a0b" and sourcePos 0 logs 0001020a0b
     * followed by zeros, 32 hex digits in all.
     */
    public static void testByteCopy(int desPos, String hexString, int sourcePos)
    {
        byte[] destination = new byte[16];
        byte[] source = hexStringToByte(hexString);
        copy (destination, desPos, source, sourcePos, source.length -sourcePos);
        OrangeLogger.debugModule(bytesToHexString(source) + ", " + sourcePos + " => " + bytesToHexString(destination) + ", " + desPos );
    }

    /**
     * Copy source byte array contents to the target array.
     * @param destination
     * @param source
     * @param length copy length, must be larger than 0
     *               and <= lengths of both arrays.
     * @return true if copy successfully, false otherwise.
     */
    public static boolean copy (byte[] destination, int destPos, byte[] source, int sourcePos, int length)
    {
        // Both ranges are measured as the space left after each offset, so with a 16-byte
        // destination and destPos 14 at most 2 bytes fit. Unlike the three-argument form, a length
        // below 1 is refused, and that check runs last.
        if (destination == null)
        {
            OrangeLogger.errorModule( "copy byte array with null destination.");
            return false;
        }
        if (source == null)
        {
            OrangeLogger.errorModule("copy byte array with null source.");
            return false;
        }
        if (destPos < 0)
        {
            OrangeLogger.errorModule("copy byte array with negative destPos.");
            return false;
        }
        if (sourcePos < 0)
        {
            OrangeLogger.errorModule("copy byte array with negative sourcePos.");
            return false;
        }
        if ((destination.length - destPos) < length)
        {
            OrangeLogger.errorModule("copy byte array, destination length insufficient: " +
                            "destPos : " + destPos + ", length: " + destination.length +
                            " < " + length);
            return false;
        }
        if ((source.length - sourcePos) < length)
        {
            OrangeLogger.errorModule("copy byte array, source length insufficient: " + source.length + " < " + length);
            return false;
        }
        if (length < 1)
        {
            OrangeLogger.errorModule("copy byte array, copy length error : "  + length);
            return false;
        }
        // Object src, int srcPos, Object dest, int destPos, int length
        System.arraycopy(source, sourcePos, destination, destPos, length);
        return true;
    }


    /**
     * Reads from index 0 of the source and writes at destPos. Unlike the five-argument form, a
     * length of 0 is accepted and copies nothing.
     */
    public static boolean copy (byte[] destination, int destPos, byte[] source, int length)
    {
        if (destination == null)
        {
            OrangeLogger.errorModule( "copy byte array with null destination.");
            return false;
        }
        if (source == null)
        {
            OrangeLogger.errorModule("copy byte array with null source.");
            return false;
        }
        if (destPos < 0)
        {
            OrangeLogger.errorModule("copy byte array with negative destPos.");
            return false;
        }
        if ((destination.length - destPos) < length)
        {
            OrangeLogger.errorModule("copy byte array, destination length insufficient: " +
                    "destPos : " + destPos + ", length: " + destination.length +
                    " < " + length);
            return false;
        }
        if (source.length < length)
        {
            OrangeLogger.errorModule("copy byte array, source length insufficient: " + source.length + " < " + length);
            return false;
        }
        // Object src, int srcPos, Object dest, int destPos, int length
        System.arraycopy(source, 0, destination, destPos, length);
        return true;
    }

    static public String bytesToHexString(byte[] b)
    {
        if (b == null)
        {
            OrangeLogger.errorModule("ByteUtil: bytesToHexString null input: ");
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (byte value : b) {
            // Adding 0x100 always gives three hex digits with a leading 1, which substring(1)
            // drops, so each byte keeps its leading zero. For example, byte 0x0a gives 266, then
            // "10a", then "0a". The & 0xFF keeps negative bytes from sign-extending.
            result.append(Integer.toString((value & 0xFF) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

    static public String bytesToHexString(byte[] b, int startIndex)
    {
        if (b == null)
        {
            OrangeLogger.errorModule("ByteUtil: bytesToHexString null input: ");
            return null;
        }
        // A start index equal to the length is refused rather than giving an empty string, so an
        // empty array with start index 0 returns null.
        if ( startIndex >= b.length )
        {
            OrangeLogger.errorModule("ByteUtil: bytesToHexString start index error: array size=" + b.length + ", index = " + startIndex );
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = startIndex; i < b.length; i++)
        {
            byte value = b[i];
            result.append(Integer.toString((value & 0xFF) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

    static public byte[] hexStringToByte(String s)
    {
        if (s == null)
        {
            OrangeLogger.errorModule("ByteUtil: hexStringToByte null input: ");
            return null;
        }
        if (s.length() % 2 != 0)
        {
            OrangeLogger.errorModule("ByteUtil: hexStringToByte with odd length input: " + s );
            return null;
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of characters becomes one byte, with the first character as the high
            // nibble. "0a" gives 0 << 4 plus 10, which is 10; "ff" gives 255, stored as byte -1.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }



    static public int twoBytesArrayToInt(byte[] data, int index)
    {
        // data[index] is the high byte and data[index+1] the low byte, giving an unsigned result
        // from 0 to 65535. The caller must keep index+1 inside the array.
        return twoBytesToInt(data[index], data[index+1] );
    }

    static public boolean twoBytesArrayToBoolean(byte[] data, int index)
    {
        int i = twoBytesToInt(data[index], data[index+1] );
        // True only when the pair is exactly 0x0001, the form getTwoBytesFrom(boolean) writes for
        // true. Any other nonzero pair reads as false.
        return( i == 1 );
    }

    static public int twoBytesToInt(byte highByte, byte lowByte)
    {
        byte [] twoByteArray = new byte[2];
        twoByteArray[0]= highByte;
        twoByteArray[1]= lowByte;
        // byteArrayToInt right-aligns the two bytes, so high 0x12 and low 0x34 give 0x1234, which
        // is 4660, and the result is never negative.
        return byteArrayToInt(twoByteArray);
    }

    static public int fourBytesToInt(byte[] data, int startAddress)
    {
        return fourBytesToInt(data[startAddress], data[startAddress+1], data[startAddress+2],  data[startAddress+ 3] );
    }

    static public int fourBytesToInt(byte highByte1, byte lowByte1, byte highByte2, byte lowByte2)
    {
        byte [] twoByteArray = new byte[4];
        twoByteArray[0]= highByte1;
        twoByteArray[1]= lowByte1;
        twoByteArray[2]= highByte2;
        twoByteArray[3]= lowByte2;
        // With exactly four bytes, byteArrayToInt hands the array straight to fourByteArrayToInt,
        // so a first byte of 0x80 or more gives a negative int.
        return byteArrayToInt(twoByteArray);
    }

    /**
     * Byte 轉換成正整數輸出
     * @param b Byte
     * @return b
     */
    static public int byteToUnsignedInt(byte b)
    {
        // The shifted zero adds nothing, leaving b & 0xff, so byte -1 (0xFF) gives 255.
        return 0x00 << 24 | b & 0xff;
    }

    /**
     * 自動將實際長度的byte[]轉為正整數輸出
     * @param b If the arrays size is larger than 4, the last 4
     *          elements are used for conversion.
     * @return
     */
    static public int byteArrayToInt(byte[] b)
    {
        if (b == null)
        {
            OrangeLogger.errorModule("byteArrayToInt, null input");
            return 0;
        }
        // Null and empty input both return 0, which looks the same as a real zero value; only the
        // log tells them apart.
        if (b.length == 0)
        {
            OrangeLogger.errorModule("byteArrayToInt, 0 length input");
            return 0;
        }
        if( b.length == 4 )
        {
            return fourByteArrayToInt(b);
        }
        else
        {
            // Shorter arrays are right-aligned with zeros on the left, and longer arrays keep only
            // their last four bytes. For example, {01,02,03} becomes {00,01,02,03}, which is
            // 66051.
            byte[] fourByteArray = new byte[4];
            fourByteArray[0]= 0;
            fourByteArray[1]= 0;
            fourByteArray[2]= 0;
            fourByteArray[3]= b[b.length -1];

            if( b.length > 1 )
            {
                fourByteArray[2]= b[b.length -2];
            }
            if( b.length > 2 )
            {
                fourByteArray[1]= b[b.length -3];
            }
            if( b.length > 3 )
            {
                fourByteArray[0]= b[b.length -4];
            }

            return fourByteArrayToInt(fourByteArray);
        }
    }


    static public int fourByteArrayToInt(byte[] b)
    {
        // Big-endian, with b[0] as the most significant byte. Masking each byte with 0xFF before
        // the shift stops sign extension from filling the upper bits. b needs at least four
        // elements.
        return   b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    /**
     * Returns a two-byte array whose low byte is 1 when b is true.
     * @param b
     * @return
     */
    public static byte[] getTwoBytesFrom(boolean b)
    {
        byte[] data = new byte[2];
        if( b )
        {
            // The high byte stays 0, so true gives {0, 1} and false gives {0, 0}.
            data[1] = (byte) 1;
        }
        return data;
    }

    public static byte[] getTwoBytesFrom(int i)
    {
        byte[] result = new byte[2];
        // Only the low 16 bits survive, high byte first. 0x1234 gives {0x12, 0x34}, while 70000
        // (0x11170) loses its top bits and reads back as 0x1170, which is 4464.
        result[0] = (byte) (i >> 8);
        result[1] = (byte) i;
        return result;
    }

    public static byte[] getFourBytesFrom(int i)
    {
        byte[] result = new byte[4];
        // Writes the highest byte first, the inverse of fourByteArrayToInt, so a round trip
        // returns the same int, negatives included.
        result[0] = (byte) (i >> 24);
        result[1] = (byte) (i >> 16);
        result[2] = (byte) (i >> 8);
        result[3] = (byte) i;
        return result;
    }

    void saveTwoBytesToByteArray(int value, byte[] byteArray, int address)
    {
        // Writes the two-byte big-endian form at address and address+1; the caller must leave room
        // for both.
        byte[] b = getTwoBytesFrom( value );
        byteArray[address]= b[0];
        byteArray[address+1] = b[1];
    }

    void saveFourBytesToByteArray(int value, byte[] byteArray, int address)
    {
        byte[] b = getFourBytesFrom( value );
        byteArray[address]= b[0];
        byteArray[address+1] = b[1];
        byteArray[address+2]= b[2];
        byteArray[address+3] = b[3];
    }


    /**
     * Concates two byte arrays.
     * @param src1
     * @param src2
     * @return
     */
    public static byte[] concate (byte[] src1, byte[] src2)
    {
        // Unlike the other helpers, null input throws instead of logging and returning a fallback.
        // The result holds src1 followed by src2.
        if (src1 == null)
        {
            throw new IllegalArgumentException("src1 is required.");
        }
        if (src2 == null)
        {
            throw new IllegalArgumentException("src2 is required.");
        }
        byte[] result = new byte[src1.length + src2.length];
        System.arraycopy(src1, 0, result, 0, src1.length);
        System.arraycopy(src2, 0, result, src1.length, src2.length);
        return result;
    }

    public static void testModule()
    {
        testFunc("0102", "01020304");
        testFunc("52088040", "01f031be98f3edb3e8142491e07752ebfa0cea");
    }

    public static void testFunc(String hexStr1, String hexStr2)
    {
        // An odd-length hex string decodes to null, which concate then rejects with
        // IllegalArgumentException.
        byte[] src1 = hexStringToByte( hexStr1 );
        byte[] src2 = hexStringToByte( hexStr2 );
        byte[] result = concate( src1, src2 );
        OrangeLogger.debugModule("concate " + hexStr1 + "+" + hexStr2 + " =>  " + bytesToHexString(result));
    }

}

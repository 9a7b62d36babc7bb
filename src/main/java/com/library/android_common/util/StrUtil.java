/*
 * Static string helpers: shared symbol constants, wrappers that pad or enclose text, joiners,
 * charset and hex conversions, minute-second time labels, and a builder and two parsers for a
 * multi-message text. buildMutiMsg writes a name, then the quoted values in parentheses, then a
 * trailing comma, as in msg("a","b"), and mutiMsgDecode and mutiMsg2List read that shape back by
 * cutting the closing characters and splitting at '('. The class holds no mutable state, so every
 * method is static and independent of call order.
 */
package com.library.android_common.util;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.constant.Cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

public class StrUtil {

    public static final String LEFT_BRACKET        = "[", RIGHT_BRACKET       = "]", SPACE_LEFT_BRACKET = " [ ",
            SPACE_RIGHT_BRACKET = " ] ";
    public static final String LEFT_CURLY_BRACKET  = "{", RIGHT_CURLY_BRACKET = "}";
    public static final String LEFT_S_BRACKET = "(", RIGHT_S_BRACKET = ")";
    /**
     * MINTUNE_SYMBOL is the minute mark that the label methods below put between minutes and
     * seconds.
     */
    public static final String PLUS           = "+", MINTUNE_SYMBOL = "'", EQUAL = "=";
    public static final String SEMICOLON      = ";", SLASH = "/", SPACE_EQUAL = " = ";
    public static final String SPACE          = " ", EMPTY = "", UNDER_LINE = "_", SPACE_UNDER_LINE = " _ ";
    public static final String SPACE_PLUS     = " + ";
    public static final String DASH           = "-";
    public static final String COLON          = ":", AT = "@";
    public static final String SPACE_COLON    = " : ", SPACE_AT = " @ ";
    public static final String SPACE_DASH     = " - ";
    public static final String SPACE_COMMA    = " ,  ";
    public static final String DOUBLE_SPACE   = "  ";
    public static final String TRIPLE_SPACE   = "   ";
    public static final String TAB_SAPCE      = "    ";
    public static final String DOT            = ".";
    public static final String SPACE_DOT      = " . ";
    public static final String COMMA          = ",";
    public static final String DIVIDER        =
            "------------------------------------------\n";
    public static final String DOUBLE_DIVIDER =
            "------------------------------------------------------------------------------------\n";
    public static final String WRAP           = "\n";

    public static final String LINE_FEED        = "\n", DEGREE_C = "\u2103", DEGREE_F = "\u00B0F";
    public static final String SPACE_DEGREE_C   = " \u2103 ";
    public static final String SPACE_DEGREE_F   = " \u00B0F ";
    public static final String SPACE_QUESTION_MARK = " ? ";
    public static final String SPACE_SLASH      = " / ";
    public static final String SPACE_SEMICOLON  = " ; ";
    public static final String SINGLE_QUOTE     = "\'", QUOTE = "\"", QUESTION_MARK = "?";
    public static final String SPACE_SINGLE_QUOTE = "\'";
    public static final String SPACE_QUOTE      = " \" ";
    public static final String HASH_TAG         = "#";
    public static final String SPACE_HASG_TAG   = " # ";
    public static final String ZERO             = "0";
    public static final String DECIMAL_ZERO     = "0.0";
    public static final String STR_NULL = "null";

    /**
     * encode type
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * minute symbol，set time label
     */
    public static final String MINUTE_SYMBOL = "\'", SECOND_SYMBOL = "\'\'";

    /**
     * Joins lines with nothing between them, because readLine drops the terminators, so "a\nb"
     * becomes "ab"; bytes are decoded with the platform default charset, and on an IOException the
     * text read so far is returned.
     */
    public static String convertStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * multi msg decode
     */
    public static ArrayList<String> mutiMsgDecode(String _sRx) {
        // Without a "//" marker the last two characters, the ")," that buildMutiMsg appends, are
        // cut; for msg("a","b"), this leaves msg("a","b" and the part after the first '(' splits
        // into "a" and "b", so values must not contain ',' or '('.
        int eoiPos = _sRx.contains("//") ? _sRx.lastIndexOf("//") : _sRx.length() - 2;
        return Lst.of(_sRx.substring(0, eoiPos).trim().split("[(]")[1].split(","))
                  .map(new Lst.IMap<String>() {
                      @Override public String mapEach(int idx, String obj) {
                          // Keeps the text between the first and last double quote of each piece,
                          // so "a" yields a.
                          String msgFront = obj.substring(obj.indexOf("\"") + 1, obj.lastIndexOf("\""));
                          return msgFront;
                      }
                  }).toList();
    }

    /**
     * generate data list of the multi-mesage.
     */
    public static ArrayList<String> mutiMsg2List(String _sRx) {
        // Cuts the trailing ")," and splits at '(' so that sArray[0] is the name and sArray[1]
        // holds the quoted values.
        final String[] sArray = _sRx.substring(0, _sRx.length() - 2).trim().split("[(]");
        // msg
        ArrayList<String> msg = Lst.of(new String[]{sArray[1]})
                                   .map(new Lst.IMap<String>() {
                                       @Override public String mapEach(int idx, String obj) {
                                           // Produces one entry of name plus the unquoted values
                                           // joined by commas, so msg("a","b"), gives the single
                                           // element msg,a,b.
                                           return sArray[0] + "," + Lst.of(obj.split(","))
                                                                     .map(new Lst.IMap<String>() {
                                                                         @Override
                                                                         public String mapEach(int idx, String obj) {
                                                                             String content = removeSyms(obj);
                                                                             return content;
                                                                         }
                                                                     }).toString(",").trim();
                                       }
                                   }).toList();
        return msg;
    }

    /**
     * remove syms, quotes...
     */
    public static String removeSyms(String s) {
        // Needs at least two characters; when the first and last characters match, as with quotes,
        // both are dropped.
        String first = s.substring(0, 1), last = s.substring(s.length() - 1);
        if (first.equals(last)) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * build multi-msg
     */
    public static String buildMutiMsg(int pickPosToName, ArrayList<String> dataLst) {
        // The element at pickPosToName becomes the name, and the list left after Lst's
        // remove(pickPosToName) supplies the values.
        String nameFront = dataLst.get(pickPosToName);
        ArrayList<String> dataRxLst = Lst.of(dataLst).remove(pickPosToName).toList();
        return buildMutiMsg(nameFront, dataRxLst);
    }

    /**
     * build multi-msg
     */
    public static String buildMutiMsg(String sFrontName, ArrayList<String> sBckRxLst) {
        // For name "msg" and values a, b this yields msg("a","b"), which is the shape the two
        // parsers expect.
        return sFrontName
                   .concat(
                           sbracketsOf(builder(",", Lst.of(sBckRxLst).map(new Lst.IMap<String>() {
                               @Override
                               public String mapEach(int idx, String obj) {
                                   return doubleQuoteOf(obj);
                               }
                           }).toList()))).concat(",");
    }

    /**
     * holding a space on char next to your String
     */
    public static String spaceDashOf(String content) {
        return SPACE_DASH + content + SPACE_DASH;
    }

    public static String spaceOf(String content) {
        return SPACE + content + SPACE;
    }

    public static String leftSpaceOf(String content) {
        return SPACE + content;
    }

    public static String rightSpaceOf(String content) {
        return content + SPACE;
    }

    /**
     * Appends every element followed by the separator, then trims the final separator, so ("," ,
     * [a, b]) gives "a,b"; an empty collection gives "".
     */
    public static <E> String builder(String concat, Collection<E> lst) {
        StringBuilder sb = new StringBuilder();
        for (E e : lst) {
            sb.append(e + concat);
        }
        if (lst.size() > 0) {
            sb.setLength(sb.length() - concat.length());
        }
        return sb.toString();
    }

    public static String[] arrayOf(String... item) {
        return item;
    }

    /**
     * make String to be double quote style "String"
     */
    public static String doubleQuoteOf(String content) {
        return QUOTE + content + QUOTE;
    }

    public static String singleQuoteOf(String content) {
        return SINGLE_QUOTE.concat(content).concat(SINGLE_QUOTE);
    }

    public static String bracketsOf(String content) {
        return SPACE_LEFT_BRACKET + content + SPACE_RIGHT_BRACKET;
    }

    public static String sbracketsOf(String content) {
        return LEFT_S_BRACKET + content + RIGHT_S_BRACKET;
    }

    /**
     * string reverse.
     */
    public static String reverse(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        return sb.reverse().toString();
    }

    /**
     * type of string linker element be string.
     */
    public static <E> String of(E... e) {
        return of(StrUtil.EMPTY, e);
    }

    /**
     * Joins each element's toString with the linker and trims the last linker, so ("-", 1, 2)
     * gives "1-2"; a null element throws NullPointerException.
     */
    public static <E> String of(String linker, E... e) {
        StringBuilder sb = new StringBuilder();
        for (E o : e) {
            sb.append(o.toString().concat(linker));
        }
        // With an empty linker there is nothing trailing to trim.
        if (!StrUtil.EMPTY.equals(linker) && e.length > 0) {
            sb.setLength(sb.length() - linker.length());
        }
        return sb.toString();
    }

    /**
     * encode decode
     */
    public static String encode(byte[] ba, Cs cs) {
        // Returns the empty string when the charset named by cs.code() is not supported.
        String rlt = StrUtil.EMPTY;
        try {
            rlt = new String(ba, cs.code());
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * check empty
     */
    public static String emptyCheck(String str) {
        // Falls back to the "[isEmpty]" marker through Opt's notStrEmpty and getOr.
        return (String) Opt.of(str).notStrEmpty().getOr("[isEmpty]");
    }

    /**
     * only String to hex, the other byte...
     */
    public static String str2Hex(String sStr) {
        // getBytes uses the platform default charset, so non-ASCII text can hex differently across
        // devices.
        return bytesToHex(sStr.getBytes());
    }

    public static String bytesToHex(byte[] b) {
        String result = "";
        int length = b.length;
        for (int i = 0; i < length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving a
            // zero-padded pair: byte 0x0a becomes 266, "10a", then "0a", and byte -1 becomes 511,
            // "1ff", then "ff".
            result +=
                    Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    public static byte[] hexStringToByteArray(String s) {
        // Colons are removed so "0A:FF" becomes "0aff" and decodes to {10, -1}; an odd trailing
        // digit is ignored because the length is halved with integer division.
        String s1 = s.replaceAll(":", "").toLowerCase();
        byte[] b = new byte[s1.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(s1.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }
        return b;
    }

    public static int byteArrayToInt(byte[] b) {
        // Reads the first four bytes big-endian and needs at least four bytes; {0, 0, 1, 2} gives
        // 258.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    public static String convertTimestampToLabel(long timestamp) {
        // For 125000 ms this gives second 125, minute 2 and remainSecond 5, and the label
        // "02'05''"; minutes are only padded when they have one digit, so 100 minutes print as
        // "100".
        long second = timestamp / 1000, minute = second / 60, remainSecond = second % 60;
        String sRemainSec = (String.valueOf(remainSecond).length() == 1) ?
                "0".concat(remainSecond + "") :
                remainSecond + "";
        String buf = ((String.valueOf(minute).length() == 1) ? ("0".concat(minute + "")) :
                minute) + MINTUNE_SYMBOL + sRemainSec + SECOND_SYMBOL;
        return buf;
    }

    public static String convertTimeToLabel(int second) {
        // Same format as convertTimestampToLabel but starting from seconds, so 65 gives "01'05''".
        long minute = second / 60, remainSecond = second % 60;
        String sRemainSec = (String.valueOf(remainSecond).length() == 1) ?
                "0".concat(remainSecond + "") :
                remainSecond + "";
        String buf = ((String.valueOf(minute).length() == 1) ? ("0".concat(minute + "")) :
                minute) + MINTUNE_SYMBOL + sRemainSec + SECOND_SYMBOL;
        return buf;
    }

    public static String getMilliSecTimeLabel(long milSec) {
        // The cast applies to milSec before the division.
        int sec = (int) milSec / 1000;
        return getSecondTimeLabel(sec);
    }

    public static String getSecondTimeLabel(int second) {
        String min  = (second / 60) + "";
        String sSec = (second % 60) + "";
        sSec = sSec.length() == 1 ? "0".concat(sSec) : sSec;
        // Single-digit minutes and seconds get a leading zero, so 7 seconds give "00'07''".
        return ((min.length() == 1) ? ("0".concat(min)) : min) + MINTUNE_SYMBOL + sSec +
                SECOND_SYMBOL;
    }

    public static void main(String[] args) {
        String s = "abcdef";
        // Prints "fedcba".
        JavaTools.println(StrUtil.reverse(s));
    }
}

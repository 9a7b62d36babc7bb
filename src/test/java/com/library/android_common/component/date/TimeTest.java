/*
 * Checks the text forms and arithmetic of the time and date value types: zero-padded HMS strings,
 * minute-and-second labels, day counts and Gregorian leap-year validation.
 */
package com.library.android_common.component.date;

import static org.junit.Assert.*;

import com.library.android_common.component.date.hms.H;
import com.library.android_common.component.date.hms.HMS;
import com.library.android_common.component.date.hms.MS;
import com.library.android_common.component.date.hms.Millis;
import com.library.android_common.component.date.hms.Min;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.date.ymd.D;
import com.library.android_common.component.date.ymd.YMD;

import org.junit.Test;

public class TimeTest {
    @Test
    public void hmsTextIsPaddedDigits() {
        HMS hms = HMS.of(H.of(9), Min.of(5), S.of(7));
        assertEquals("09:05:07", hms.toString());
        assertEquals("090507", hms.toPureString());
        assertEquals("000003", S.SEC_3.toHMS().toPureString());
        assertTrue(HMS.nowHMS().toPureString().matches("\\d{6}"));
    }

    @Test
    public void durationLabelUsesWholeSeconds() {
        // 61999 ms is 61.999 s; the fraction is dropped, giving 01'01''. 3660000 ms is 3660 s,
        // shown as 61 minutes because minutes are not folded into hours.
        assertEquals("01'01''", MS.of(Millis.of(61999)).formatString());
        assertEquals("61'00''", MS.of(Millis.of(3660000)).formatString());
        assertEquals(2, new D(H.of(48)).day());
    }

    @Test
    public void leapYearsFollowGregorianRule() {
        // 2000 is divisible by 400, so Feb 29 is valid; 1900 (divisible by 100 but not by 400) and
        // 2019 (not divisible by 4) must throw ErrorDateException.
        assertEquals("20000229", YMD.of(2000, 2, 29).toString());
        for (int y : new int[]{1900, 2019}) {
            try {
                YMD.of(y, 2, 29);
                fail("" + y);
            } catch (YMD.ErrorDateException expected) {
            }
        }
        assertTrue(YMD.of(987, 1, 2).lessThan(YMD.of(2018, 1, 1)));
    }
}

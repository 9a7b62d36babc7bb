/*
 * Combines a year, month and day into one date. When built from numbers or text, it checks the day
 * against the month's length and February 29 against leap years. Text input is split on a
 * separator and parsed into three integers, and output joins the padded parts with a chosen
 * separator. Ordering turns the separator-free text into a long and compares those numbers, and
 * the demo main uses this to insertion-sort random dates.
 */
package com.library.android_common.component.date.ymd;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.JavaTools;
import com.library.android_common.util.LogUtil;

import java.util.ArrayList;

/**
 *
 使用類別驗證日期
 輸入日期確認
 */
public class YMD
{
    public class ErrorDateException extends RuntimeException
    {   public ErrorDateException(String msg)
        {   super(msg);
        }
    }

	private Y m_year;
	private M m_mon;
	private D m_day;
	public YMD(int y, int m, int d)
	{
		m_year = Y.of(y);
		m_mon = M.of(m);
		// D.ofMonth already rejects days above the month maximum, including 29 for February,
		// before the leap-year check that follows.
		m_day = D.ofMonth(m_mon.month(), d);
		// For example, 2019-02-29 throws here only if Y reports 2019 as not a leap year.
		if(!m_year.isLeapYear() && (m_mon.isFeb() && m_day.day() >= 29))
			throw new ErrorDateException("Error date input, is not " +
					"leap year at " + y + ". Please input correct day");
		if(m_mon.isErrorMaxDayOf(d))
			throw new ErrorDateException("Error day input, " + y
					+ "-" + m + " have not " + d + " days ");
	}
	/**
	 * Stores the parts as given, without the month-length or leap-year checks of the number
	 * constructor.
	 */
	public YMD(Y y, M m, D d)
	{	m_year = y;
		m_mon = m;
		m_day = d;
	}

	/**
	 * Each long is narrowed with an (int) cast, so out-of-range values wrap before validation.
	 */
	public static YMD of(long y, long m, long d)
	{   return of((int)y, (int)m, (int)d);
	}

    public static YMD of(int y, int m, int d)
	{	return new YMD(y, m, d);
	}

	public static YMD of(Y y, M m, D d)
	{	return new YMD(y, m, d);
	}

	public static YMD of(String y, String m, String d)
	{   return new YMD(Opt.of(y).parseToInt().get(),
			Opt.of(m).parseToInt().get(),
			Opt.of(d).parseToInt().get());
	}

	/**
	 * String array must be 2018-11-01 order
	 * index 0 : is year
	 * index 1 : is month
	 * index 2 : is day
	 * @param sa year, month and day strings
	 * @return YMD, or today when fewer than 3 items are given
	 */
	public static YMD of(ArrayList<String> sa)
    {
        // A list with fewer than three items gives today's date, and items after the third are
        // ignored.
        if(sa.size() < 3) return(nowYMD());
        return(YMD.of(sa.get(0), sa.get(1), sa.get(2)));
    }

	public static YMD ofSymString(String sym, String ymd)
	{   String[] sa = ymd.split(sym);
		// String.split treats sym as a regular expression; "/" and "-" match themselves. The
		// length check is passed to Lst.throwExceptionIf before the parts go to of(ArrayList).
		return of(Lst.of(sa).throwExceptionIf(sa.length != 3,
				"Error format, please check YMD format.").toList());
	}

	/**
	 * YMD 有可能格式為 yyyy/MM/dd 這樣的格式
	 * 轉換成 YMD 類別
	 * 提供靜態方法
	 * @param ymd 格式為 yyyy/MM/dd
	 * @return YMD
	 */
	public static YMD ofSlash(String ymd)
	{   return(ofSymString("/", ymd));
	}

	/**
	 * YMD 有可能格式為 yyyy-MM-dd 這樣的格式
	 * 轉換成 YMD 類別
	 * 提供靜態方法
	 * @param ymd 格式為 yyyy-MM-dd
	 * @return YMD
	 */
	public static YMD ofDash(String ymd)
	{   return(ofSymString("-", ymd));
	}

	public Y y()
	{	return m_year;
	}

	public M m()
	{	return m_mon;
	}

	public D d()
	{	return m_day;
	}

	public YM ym()
	{	return new YM(y(), m());
	}

	public MD md()
	{	return new MD(m(), d());
	}

	public String toSymbolString(String sym)
	{	return m_year.strYear() + sym + m_mon.strMonth() + sym + m_day.strDay();
	}

	/**
	 * With no separator the text is all digits. For example, year "2018", month "11" and day "01"
	 * give "20181101", which toNum parses.
	 */
	@Override
	public String toString()
	{	return toSymbolString("");
	}

	public String toDashString()
	{   return toSymbolString("-");
	}

	public String toSlashString()
	{   return toSymbolString("/");
	}

	/**
	 * Each part reads the clock separately through Y, M and D.
	 */
	public static String nowSymbol(String sym)
	{   return Y.nowADStr() + sym + M.nowStr() + sym + D.nowStr();
	}

	public static String now()
	{   return(nowSymbol(""));
	}

	public static String nowSlash()
	{   return(nowSymbol("/"));
	}

	public static String nowDash()
	{   return(nowSymbol("-"));
	}

	/**
	 * Formats the current date with dashes and parses it back, so it goes through the number
	 * constructor's validation.
	 */
	public static YMD nowYMD()
	{   return ofDash(nowDash());
	}

    /**
     * The day comes from D.random and is at most 28, so it fits any month.
     */
    public static YMD random()
	{	return of(Y.randomAD(), M.random(), D.random());
	}

	public boolean dateEquals(YMD ymd)
	{   return toNum() == ymd.toNum();
	}

	public boolean largeThan(YMD ymd)
	{   return toNum() > ymd.toNum();
	}

	/**
	 * Defined as not largeThan, so it is also true when the dates are equal.
	 */
	public boolean lessThan(YMD ymd)
	{   return !largeThan(ymd);
	}
	/**
	 * Month and day are padded to two digits, so the digit order of the long follows date order
	 * when the year texts have the same length.
	 */
	public long toNum()
    {   return(Opt.of(toString()).parseToLong().get());
    }

	public void println()
	{   System.out.print(toSlashString());
	}

	public void println_d(String prefix)
	{   LogUtil.d(getClass(), prefix.concat(toSlashString()));
	}

	public void println_d()
	{   println_d("");
	}
    public static void main(String[] args)
    {
        Lst<YMD> ymds = Lst.of(new YMD[]{});
        for(int i = 0 ; i < 3 ; i++)
        {   ymds.add(YMD.of(Y.random(1990, 1995), M.random(), D.random()));
        }
        insertSort(ymds);
    }
    /**
     * Builds a new sorted list and leaves the input unchanged. The first item is added as is. Each
     * later item goes before the first entry it is lessThan, or at the end if there is none. For
     * example, 1993, 1991 and 1992 give [1993], then [1991, 1993], then [1991, 1992, 1993].
     */
    private static void insertSort(Lst<YMD> ms)
    {   final Lst<YMD> sortMs = Lst.of(new YMD[]{});
        for (int i = 0; i < ms.size(); i++) {
            YMD ymd = ms.get(i);
            // The inner loop needs a non-empty sorted list, which the i == 0 branch guarantees.
            if(i != 0){
                for (int j = 0; j < sortMs.size(); j++) {
                    YMD jYmd = sortMs.get(j);
                    if (ymd.lessThan(jYmd)) {
                        sortMs.add(j, ymd);
                        break;
                    }
                    // Appending happens only after the last entry fails the comparison, and break
                    // stops the loop from seeing the item it just added.
                    if (j == sortMs.size() - 1) {
                        sortMs.add(ymd);
                        break;
                    }
                }
            }
            else { sortMs.add(ymd); }
        }
        sortMs.forEach(new Lst.IConsumer<YMD>() {
            @Override
            public void runEach(int i, YMD ymd) {
                JavaTools.println("i = " + i +
                        ", ymd = " + ymd.toSlashString());
            }
        });
        JavaTools.println(" test finish ");
    }
}

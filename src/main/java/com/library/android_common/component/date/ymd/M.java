/*
 * Represents one month by wrapping a Month enum constant, which carries the month number, the
 * Chinese name and the maximum day count. Numbers map to constants by their position in the enum's
 * declaration order, so the number-based and enum-based constructors reach the same constant.
 * Accessors return the number, both names, two-digit text and the last day as a D, and twelve
 * static presets wrap the constants.
 */
package com.library.android_common.component.date.ymd;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.DateUtil;
import com.library.android_common.util.IntUtil;
import com.library.android_common.util.LogUtil;

/**
 * 月份物件 (1~12月)
 */
public class M
{
    public class ErrorMonthException extends RuntimeException
    {   public ErrorMonthException(String msg)
        {   super(msg);
        }
    }
	/**
	 * This list is built for each instance from the enum constants in declaration order, and
	 * createMonth depends on that order.
	 */
	private final Lst<Month> YEAR_OF_MONTHS = Lst.of(Month.class.getEnumConstants());

	private Month m_mon;

    public M(int m) // 1~12月
    {
        // Only values above 12 are rejected here; smaller values go straight to the index lookup
        // in createMonth.
        if(m > YEAR_OF_MONTHS.size()) throw new ErrorMonthException("Error month input, Please check month value is correct.");
        m_mon = createMonth(m);
    }

    public M(Month m) // 使用enum class方式
    {   m_mon = m;
    }

    public static M of(long m)
    {   return of((int)m);
    }

    public static M of(int m)
    {   return new M(m);
    }

    public static M of(String m)
    {   return new M(Opt.of(m).parseToInt().get());
    }

    public static M of(Month m)
    {   return new M(m);
    }

    public static M random()
	{	return of(IntUtil.rangeRandom(1, 12));
	}

    /*
     *  依月份數字 (1~12) 找出對應的 Month
     */
    private Month createMonth(int m)
    {   return YEAR_OF_MONTHS.get(m - 1);
    }

	/**
	 * Returns true when the day count is above the month's maximum. For example, APRIL with 31
	 * gives true and FEBRUARY with 29 gives false.
	 */
	public boolean isErrorMaxDayOf(int days)
	{	return(days > m_mon.max());
	}

    public String getStrChinese()
	{   return(m_mon.ch());
	}

	public String getStrEnglish()
	{   return(m_mon.name());
	}

	public int getNumMonth()
    {   return(m_mon.num());
    }

    public String strMonth()
    {   String val = String.valueOf(getNumMonth());
        // 0 + val concatenates text, so March gives "03".
        return(getNumMonth() > 9) ? val : 0 + val;
    }

    public Month month()
    {   return(m_mon);
    }

    /**
     * Takes the second field of DateUtil.dashNow() split on "-".
     */
    public static String nowStr()
    {   return(DateUtil.dashNow().split("-")[1]);
    }
    public static int now()
    {   return(Opt.of(nowStr()).parseToInt().get());
    }

    public static M nowMonth()
    {   return(of(now()));
    }

    /**
     * D.of applies the 1 to 31 check, which every enum maximum passes.
     */
    public D lastDay()
    {   return(D.of(m_mon.max()));
    }
    public boolean isJan()
    {   return(m_mon == Month.JANUARY);
    }
    public boolean isFeb()
    {   return(m_mon == Month.FEBRUARY);
    }
    public boolean isMar()
    {   return(m_mon == Month.MARCH);
    }
    public boolean isApr()
    {   return(m_mon == Month.APRIL);
    }
    public boolean isMay()
    {   return(m_mon == Month.MAY);
    }
    public boolean isJune()
    {   return(m_mon == Month.JUNE);
    }
    public boolean isJuly()
    {   return(m_mon == Month.JULY);
    }
    public boolean isAug()
    {   return(m_mon == Month.AUGUST);
    }
    public boolean isSep()
    {   return(m_mon == Month.SEPTEMBER);
    }
    public boolean isOct()
    {   return(m_mon == Month.OCTOBER);
    }
    public boolean isNov()
    {   return(m_mon == Month.NOVEMBER);
    }
    public boolean isDec()
    {   return(m_mon == Month.DECEMBER);
    }
    public void println()
    {   System.out.print(strMonth());
    }

    public void println_d(String prefix)
    {   LogUtil.d(getClass(), prefix.concat(strMonth()));
    }

    public void println_d()
    {   println_d("");
    }

	// 月份預設
	 public static final M JANUARY = M.of(Month.JANUARY); 	// 一月 31日
	 /**
	  * The enum stores 29 for FEBRUARY in all years, so the 28-day case is enforced only by the
	  * leap-year check in the YMD number constructor.
	  */
	 public static final M FEBRUARY = M.of(Month.FEBRUARY);	// 二月 閏年 29日 非閏年 28日 
	 public static final M MARCH = M.of(Month.MARCH);		// 三月 31日
	 public static final M APRIL = M.of(Month.APRIL);		// 四月 30日
	 public static final M MAY = M.of(Month.MAY);		// 五月 31日
	 public static final M JUNE = M.of(Month.JUNE);		// 六月 30日
	 public static final M JULY = M.of(Month.JULY);		// 七月 31日
	 public static final M AUGUST = M.of(Month.AUGUST);	// 八月 31日
	 public static final M SEPTEMBER = M.of(Month.SEPTEMBER);	// 九月 30日
	 public static final M OCTOBER = M.of(Month.OCTOBER);	// 十月 31日
	 public static final M NOVEMBER = M.of(Month.NOVEMBER);	// 十一月 30日
	 public static final M DECEMBER = M.of(Month.DECEMBER);	// 十二月 31日

	public static void main(String[] sa)
	{
	}

	// 中文名稱, 月份數字, 該月最大天數
	public enum Month
	{
		/**
		 * Declaration order must stay January to December, because createMonth maps number m to
		 * index m - 1.
		 */
		JANUARY("\u3127\u6708", 1, 31),
		FEBRUARY("\u4e8c\u6708", 2, 29),
		MARCH("\u4e09\u6708", 3, 31),
		APRIL("\u56db\u6708", 4, 30),
		MAY("\u4e94\u6708", 5, 31),
		JUNE("\u516d\u6708", 6, 30),
		JULY("\u4e03\u6708", 7, 31),
		AUGUST("\u516b\u6708", 8, 31),
		SEPTEMBER("\u4e5d\u6708", 9, 30),
		OCTOBER("\u5341\u6708", 10, 31),
		NOVEMBER("\u5341\u3127\u6708", 11, 30),
		DECEMBER("\u5341\u4e8c\u6708", 12, 31);

		private String m_ch;
		private int m_mon;
		private int m_maxDaysOfMon;

		Month(String ch, int mon, int maxDaysOfMon)
		{	m_ch = ch;
			m_mon = mon;
			m_maxDaysOfMon = maxDaysOfMon;
		}

		public String ch()
		{	return(m_ch);
		}

		/**
		 * Lowercases the constant name, for example "april", and is used in D's error message.
		 */
		public String eg()
		{	return(name().toLowerCase());
		}

		public int num()
		{	return(m_mon);
		}

		/**
		 * This is the longest possible length of the month, with leap years counted for February.
		 */
		public int max()
		{	return(m_maxDaysOfMon);
		}
	}
}

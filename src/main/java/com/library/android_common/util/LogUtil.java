/*
 * Forwards debug, error and info logs to CsLog together with the caller's class. It offers two
 * conditional forms. Check logs and then returns the condition, so it can be used inside an if. If
 * remembers the condition, level and class, so that chained and() calls log more lines the same
 * way.
 */
package com.library.android_common.util;

import com.landario.samantha.constant.CsLog;

/**
 * Logs through the app's CsLog (tag "Samantha_Coffee_Machine - " + class name).
 */
public class LogUtil
{
    public static void d(Class<?> cls, String msg)
    {   CsLog.d(cls, msg);
    }

    public static void e(Class<?> cls, String msg)
    {   CsLog.e(cls, msg);
    }

    public static void i(Class<?> cls, String msg)
    {   CsLog.i(cls, msg);
    }

    /**
     * Logs only when the condition holds and hands the condition back, for
     * if (LogUtil.Check.e(cond, ...)) return;
     */
    public static class Check
    {
        public static boolean d(boolean condition, Class<?> cls, String msg)
        {   if(condition) LogUtil.d(cls, msg);
            return condition;
        }

        /**
         * This overload passes no class, so CsLog.d gets the message alone.
         */
        public static boolean d(boolean condition, String msg)
        {   if(condition) CsLog.d(msg);
            return condition;
        }

        public static boolean e(boolean condition, Class<?> cls, String msg)
        {   if(condition) LogUtil.e(cls, msg);
            return condition;
        }
    }

    /**
     * Logs only when the condition holds; and() adds a line under the same condition and level.
     */
    public static class If
    {
        /**
         * Set once at creation; when true, every and() call logs with e instead of d.
         */
        private final boolean m_condition;
        private final boolean m_error;
        private final Class<?> m_cls;

        private If(boolean condition, boolean error, Class<?> cls)
        {   m_condition = condition;
            m_error = error;
            m_cls = cls;
        }

        public static If d(boolean condition, Class<?> cls, String msg)
        {   return new If(condition, false, cls).and(msg);
        }

        public static If e(boolean condition, Class<?> cls, String msg)
        {   return new If(condition, true, cls).and(msg);
        }

        /**
         * Returns this even when nothing is logged, so If.e(false, cls, a).and(b) logs neither
         * line.
         */
        public If and(String msg)
        {   if(m_condition)
            {   if(m_error) LogUtil.e(m_cls, msg);
                else LogUtil.d(m_cls, msg);
            }
            return this;
        }
    }
}

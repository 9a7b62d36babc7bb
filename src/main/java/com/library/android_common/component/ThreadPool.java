/*
 * Shares one pool across the app through a lazily created singleton. A SynchronousQueue stores
 * nothing, so each task goes to an idle thread or a new one, up to Integer.MAX_VALUE threads.
 * Threads beyond the five core ones end after 60 seconds idle. execute(Runnable) returns at once,
 * while execute(Callable) blocks for the result and rethrows failures unchecked.
 */
package com.library.android_common.component;

import com.library.android_common.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 共用執行緒池
 * Keeps five threads and adds more while all are busy (a scan loop may hold one for good), so a
 * task never waits for a free thread.
 */
public class ThreadPool
{
    private static final int CORE_THREAD_SIZE = 5;
    private static ThreadPool sm_instance = null;

    private final ExecutorService m_pool = new ThreadPoolExecutor(CORE_THREAD_SIZE, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    /**
     * Stays set until replaced, so a task run without setAction is logged under the previous name.
     */
    private String m_action = "";

    /**
     * Synchronized, so threads racing to the first getInstance still create one pool.
     */
    public static synchronized void init()
    {   if(sm_instance == null) sm_instance = new ThreadPool();
    }

    public static ThreadPool getInstance()
    {   init();
        return sm_instance;
    }

    /**
     * Names the next task in the log.
     */
    public ThreadPool setAction(String action)
    {   m_action = action;
        return this;
    }

    /**
     * Runs the task on the pool and returns at once.
     */
    public void execute(Runnable r)
    {   LogUtil.d(ThreadPool.class, " execute : " + m_action);
        m_pool.execute(r);
    }

    /**
     * Runs the task on the pool and waits for its result; a failure inside the task is thrown
     * again here.
     */
    public <T> T execute(Callable<T> c)
    {   LogUtil.d(ThreadPool.class, " execute and wait : " + m_action);
        // Blocks the calling thread until the task ends, so calling this on the main thread stalls
        // the UI for that time. The task's own exception is unwrapped from ExecutionException and
        // becomes the cause, with the action name as the message.
        try
        {   return m_pool.submit(c).get();
        }
        catch(ExecutionException e)
        {   throw new RuntimeException(m_action, e.getCause());
        }
        catch(InterruptedException e)
        {   Thread.currentThread().interrupt();
            // The interrupt flag is set again before rethrowing, so code further up can still see
            // the interruption.
            throw new RuntimeException(m_action, e);
        }
    }
}

/*
 * Wraps one Activity in a chainable builder that fills an Intent and then starts another activity,
 * returns a result or opens another app. It also reads extras and URI parts from the activity's
 * own incoming intent. Calls run in order: choose the target with start, startIf and or, add
 * extras and flags, optionally ask for finish() and a slide animation, then call one retrieve
 * method. Each retrieve method ends in checkFinish, which applies any stored animation and then
 * finishes the activity if finish() was called, clearing that request. The getters ignore the
 * built intent and read only the wrapped activity's getIntent().
 */
package com.library.android_common.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.library.android_common.R;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;

public class ActivityUtil
{
    private ActivityUtil        m_self;
    private Activity            m_activity      = null;
    /**
     * The intent filled by the put, flag and target calls and sent by the retrieve methods.
     */
    private Intent              m_intent        = new Intent();

    /**
     * Records whether the last startIf condition held; or() changes the target only when it is
     * false. It starts true, so or() does nothing unless startIf(false, ...) came first.
     */
    private boolean             m_enable        = true; // enable -> logic control
    private boolean             m_finishOrder   = false; // 命令 實體 ActivityUtil 結束

    // Hard Code
    private int                 m_requestCode   = -1;
    private int                 m_resultCode    = -1;
    /**
     * Set by transAnimLeft; checkAnim needs both this flag and m_pairAnim before it overrides the
     * transition.
     */
    private boolean             m_hasAnim       = false;
    private Pair<Integer, Integer>  m_pairAnim;

    /* Public  ##################################################################################### */

    public enum ResultCode
    {
        /**
         * Each constant carries the matching Activity result value, which retrieveForResult passes
         * to setResult.
         */
        RESULT_CANCELED     ( Activity.RESULT_CANCELED ),
        RESULT_OK           ( Activity.RESULT_OK ),
        RESULT_FIRS_USER    ( Activity.RESULT_FIRST_USER );

        private int m_code;
        private ResultCode(int code)
        {
            m_code = code;
        }

        public int code()
        {
            return m_code;
        }
    }

    public ActivityUtil( Activity activity)
    {
        m_self = this;
        m_activity = activity;
    }

    public static @NonNull ActivityUtil of(Activity activity)
    {
        ActivityUtil davser = new ActivityUtil( activity );
        return davser;
    }

    public @NonNull ActivityUtil start( Class<?> cls )
    {
        m_self.startIf(true, cls );
        return m_self;
    }

    /**
     * Example: startIf(loggedIn, Home.class).or(Login.class) targets Home when loggedIn is true
     * and Login when it is false.
     */
    public @NonNull ActivityUtil startIf(boolean enable, Class<?> cls )
    {
        if( enable )     { m_enable = true; m_intent.setClass( m_activity, cls ); }
        else             { m_enable = false; }

        return m_self;
    }

    public @NonNull ActivityUtil or(Class<?> cls )
    {
        if( m_enable ) return m_self;
        m_intent.setClass( m_activity, cls );
        return m_self;
    }

    public ActivityUtil addFlags(int flags)
    {
        m_intent.addFlags( flags );
        return m_self;
    }

    public ActivityUtil putStrBundle( Pair<String, String> ...pairs )
    {
        // Each call builds a fresh Bundle and merges it into the intent's extras, so keys from
        // earlier calls stay and a repeated key takes the latest value; the other put*Bundle
        // methods work the same way.
        final Bundle data = new Bundle();
        Lst.of( pairs ).forEach( new Lst.IConsumer<Pair<String, String>>()
        {
            @Override
            public void runEach(int index, Pair<String, String> each)
            {
                data.putString( each.k(), each.v() );
            }
        });
        m_intent.putExtras( data );
        return m_self;
    }

    public ActivityUtil putLongBundle( Pair<String, Long> ...pairs )
    {
        final Bundle data = new Bundle();
        Lst.of( pairs ).forEach( new Lst.IConsumer<Pair<String, Long>>()
        {
            @Override
            public void runEach(int index, Pair<String, Long> each)
            {
                data.putLong( each.k(), each.v() );
            }
        });
        m_intent.putExtras( data );
        return m_self;
    }

    public ActivityUtil putIntBundle( Pair<String, Integer> ...pairs )
    {
        final Bundle data = new Bundle();
        Lst.of( pairs ).forEach( new Lst.IConsumer<Pair<String, Integer>>()
        {
            @Override
            public void runEach(int index, Pair<String, Integer> each)
            {
                data.putInt( each.k(), each.v() );
            }
        });
        m_intent.putExtras( data );
        return m_self;
    }

    public ActivityUtil putDoubleBundle( Pair<String, Double> ...pairs )
    {
        final Bundle data = new Bundle();
        Lst.of( pairs ).forEach( new Lst.IConsumer<Pair<String, Double>>()
        {
            @Override
            public void runEach(int index, Pair<String, Double> each)
            {
                data.putDouble( each.k(), each.v() );
            }
        });
        m_intent.putExtras( data );
        return m_self;
    }

    public ActivityUtil putBooleanBundle( Pair<String, Boolean> ...pairs )
    {
        final Bundle data = new Bundle();
        Lst.of( pairs ).forEach( new Lst.IConsumer<Pair<String, Boolean>>()
        {
            @Override
            public void runEach(int index, Pair<String, Boolean> each)
            {
                data.putBoolean( each.k(), each.v() );
            }
        });
        m_intent.putExtras( data );
        return m_self;
    }

    public @NonNull ActivityUtil putBundle(Bundle bundle)
    {
        m_intent.putExtras( bundle );
        return m_self;
    }

    public @NonNull ActivityUtil putStrExtra(String key, String val)
    {
        m_intent.putExtra( key, Opt.of( val ).getOrStrEmpty() );
        return m_self;
    }

    public @NonNull ActivityUtil putBooleanExtra(String key, boolean enable)
    {
        m_intent.putExtra( key, enable );
        return m_self;
    }

    public @NonNull ActivityUtil putIntExtra(String key, int val)
    {
        m_intent.putExtra( key, Opt.of( val ).getOr(-1) );
        return m_self;
    }

    public @NonNull ActivityUtil putLongExtra(String key, long val)
    {
        m_intent.putExtra( key, Opt.of( val ).getOr((long)-1) );
        return m_self;
    }


    /* use Android default */
    public ActivityUtil closeIntentAnim()
    {
        // setFlags replaces every flag set so far, including those from addFlags; call addFlags
        // after this to keep both.
        m_intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        return m_self;
    }

    public ActivityUtil transAnimLeft()
    {
        m_hasAnim = true;
        // Only stored here; checkAnim applies it right after the next start call.
        m_pairAnim = Pair.of( R.anim.slide_in_right, R.anim.slide_out_left );
        return m_self;
    }

    public Intent getIntent()
    {
        return m_activity.getIntent();
    }

    public Bundle getBundle()
    {
        // Null when the incoming intent carries no extras; the typed getters below catch the
        // resulting exception.
        return m_activity.getIntent().getExtras();
    }

    public @NonNull boolean getBooleanExtra(String key)
    {
        boolean enable = false;
        try
        {
            // Like the other getters, this reads the activity's incoming intent.
            enable = m_activity.getIntent().getBooleanExtra( key, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return enable;
    }

    public @NonNull String getStrExtra(String key)
    {
        String extra = "";
        try
        {
            // Delegates with "" as the default, so a missing key or missing extras yields the
            // empty string.
            extra = getStrExtra( key, "" );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

       return extra;
    }

    public @NonNull String getStrExtra(String key, String sDefault)
    {
        String vlaue = sDefault;
        try
        {
            // When the incoming intent has no extras, the caught exception leaves sDefault as the
            // result.
            vlaue = getBundle().getString(key, sDefault );
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            LogUtil.d( m_activity.getClass(), "key is null");
        }

        return vlaue;
    }

    public @NonNull int getIntExtra(String key)
    {
        return getIntExtra( key, 0);
    }

    public @NonNull int getIntExtra(String key, int iDefault)
    {
        int vlaue = iDefault;
        try
        {
            // As with strings, a missing extras bundle returns iDefault.
            vlaue = getBundle().getInt(key, iDefault );
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            LogUtil.d( m_activity.getClass(), "key is null");
        }

        return vlaue;
    }

    public @NonNull long getLongExtra(String key)
    {
        return getLongExtra( key, 0);
    }

    public @NonNull long getLongExtra(String key, long lDefault)
    {
        long vlaue = lDefault;
        try
        {
            // A missing extras bundle returns lDefault.
            vlaue = getBundle().getLong( key, lDefault );
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            LogUtil.d( m_activity.getClass(), "key is null");
        }

        return vlaue;
    }

    /**
     * Unlike the typed getters, this catches no exception, so a missing extras bundle does not
     * turn into a default.
     */
    public Bundle getBundleExtra(String key)
    {
        return  getBundle().getBundle(key);
    }

    public Uri getIntentUri()
    {
        return m_activity.getIntent().getData();
    }

    public String getScheme()
    {
        return getIntentUri().getScheme();
    }

    public String getHost()
    {
        return getIntentUri().getHost();
    }

    public String getPath()
    {
        return getIntentUri().getPath();
    }

    public String getQuery()
    {
        return getIntentUri().getQuery();
    }

    /* for Runnable Class */
    public ActivityUtil runOnUiThread(Runnable r)
    {
        // When the check reports a null activity, r is not run and the builder is returned
        // unchanged.
        if( LogUtil.Check.e( null == m_activity, ActivityUtil.class,"runOnUiThread(), activity is null." ) )
            return m_self;

        m_activity.runOnUiThread( r );
        return m_self;
    }

    /* refresh same Activity */
    public void refresh()
    {
        // Starts the activity's own incoming intent again; this instance is not finished here.
        Intent it = m_activity.getIntent();
        m_activity.startActivity(it);
    }

    public void retrieve()
    {
        m_activity.startActivity( m_intent );
        checkFinish();
    }

    public ActivityUtil finish()
    {
        m_finishOrder = true;
        return m_self;
    }

    public ActivityUtil finishAnimRight()
    {
        return m_self;
    }

    public void retrieveFragmentForRequest(Fragment fragment, int requestCode)
    {
        fragment.startActivityForResult( m_intent, requestCode );
        checkFinish();
    }

    public void retrieveForRequest(int requestCode)
    {
        m_activity.startActivityForResult( m_intent, requestCode );
        checkFinish();
    }

    public void retrieveForResult(ResultCode rltCode)
    {
        // Only RESULT_OK sends the built intent as result data. Any other code sends null and also
        // leaves m_intent null, so no later call on this instance can reuse it.
        m_activity.setResult( rltCode.code(), m_intent = rltCode.code() == Activity.RESULT_OK ? m_intent : null );
        checkFinish();
    }

    public void retrieveAnotherApp(String packageName, String activityName)
    {
        // The five-argument call already runs checkFinish; this second call finds the finish
        // request cleared, so only the animation step runs again.
        retrieveAnotherApp( packageName, activityName, "android.intent.action.VIEW", "", null );
        checkFinish();
    }

    public void retrieveAnotherApp(String packageName, String activityName, OnSwitchAnotherAppListener listener)
    {
        retrieveAnotherApp( packageName, activityName, "android.intent.action.VIEW", "", listener );
        checkFinish();
    }


    public void retrieveAnotherApp(String packageName, String activityName, String action, String category, OnSwitchAnotherAppListener listener)
    {
        ComponentName cn=new ComponentName( packageName, activityName );

        // An empty action or category string is skipped, as the two shorter overloads do for
        // category.
        if( !action.isEmpty() )
            m_intent.setAction( action );

        if( !category.isEmpty() )
        {
            m_intent.addCategory( category );
        }
        // setFlags drops any earlier flags, leaving only NEW_TASK for the launch.
        m_intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        m_intent.setComponent(cn);

        // A missing target app is logged and reported to the listener if one was given.
        // checkFinish still runs afterwards, so a requested finish happens even when the app is
        // not found.
        try
        {
            m_activity.startActivity( m_intent );
        }
        catch (ActivityNotFoundException e)
        {
            LogUtil.d( ActivityUtil.class," App not found " );
            if( null!=listener )
                listener.onAppNotFound();
        }

        checkFinish();
    }

    public interface OnSwitchAnotherAppListener
    {
        void onAppNotFound();
    }


    public Activity getActivity()
    {
        return m_activity;
    }

    /* Private ##################################################################################### */

    private void checkFinish()
    {
        // The animation is applied right after the start call in each retrieve method and before
        // any finish, as overridePendingTransition expects.
        checkAnim();

        // The finish request is one-shot: it is cleared after use, so a later retrieve on the same
        // builder does not finish again.
        if( !m_finishOrder ) return;
        if( null!= m_activity ) m_activity.finish();
        m_finishOrder = false;
    }

    private void checkAnim()
    {
        if( !m_hasAnim ) return;
        if( null == m_pairAnim ) return;
            m_activity.overridePendingTransition( m_pairAnim.k(), m_pairAnim.v() );
    }
}

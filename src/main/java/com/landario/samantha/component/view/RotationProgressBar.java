/*
 * Spins the progress bar continuously by animating its rotation property from 0 to 360 degrees
 * with an ObjectAnimator created along with the view. Every constructor calls init, which applies
 * the default m_duration and sets infinite looping that restarts each cycle. The public control
 * methods pass start, resume, pause and cancel straight to that one animator.
 */
package com.landario.samantha.component.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.library.android_common.component.date.hms.S;

public class RotationProgressBar extends ProgressBar {
    /**
     * Created in a field initializer, so the animator already targets this view when each
     * constructor's init() runs.
     */
    private ObjectAnimator m_anim = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
    private S m_duration = S.SEC_10;

    public RotationProgressBar(Context context) {
        super(context);
        init();
    }

    public RotationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RotationProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        m_anim.setDuration(m_duration.milliSec());
        m_anim.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps back to 0 degrees after each turn, which shows no jump because 0 and 360
        // degrees look the same.
        m_anim.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Resumes when the animator reports that it is running; otherwise it starts the animation from
     * the beginning.
     */
    public void run(){
        if( isRunning() ) {
            resume();
        }else{
            start();
        }
    }

    public void start(){
        m_anim.start();
    }

    public void resume(){
        m_anim.resume();
    }

    public void stop(){
        m_anim.cancel();
    }

    public void pause(){
        m_anim.pause();
    }

    public boolean isRunning(){
        return m_anim.isRunning();
    }
    public void setDuration(final S time){
        this.m_duration = time;
    }
}

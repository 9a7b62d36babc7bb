/*
 * Extends the compat EditText with a single key listener that onKeyPreIme feeds with Back events.
 */
package com.landario.samantha.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports keys before the soft keyboard takes them, so a screen learns of the Back
 * key that closes the keyboard (and can lower a layout it raised for it).
 */
public class EditTextExtendtion extends AppCompatEditText {

    public interface OnEditTextKeyBackListener {
        void onKeyBack(int keyCode, KeyEvent event, View view);
    }

    /**
     * While this is null, Back passes through without being reported.
     */
    private OnEditTextKeyBackListener m_keyBackListener;

    public EditTextExtendtion(Context context) {
        super(context);
    }

    public EditTextExtendtion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextExtendtion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held: a new call replaces the old one, and null turns reporting off.
     */
    public void setOnEditTextKeyBackListener(OnEditTextKeyBackListener listener) {
        m_keyBackListener = listener;
    }

    /**
     * Both the press and the release of Back are reported; the keyboard still closes as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme receives both ACTION_DOWN and ACTION_UP, so a listener that should act once
        // must check event.getAction().
        if (keyCode == KeyEvent.KEYCODE_BACK && m_keyBackListener != null) {
            m_keyBackListener.onKeyBack(keyCode, event, this);
        }
        // The super result is returned instead of true, so the event is not consumed here.
        return super.onKeyPreIme(keyCode, event);
    }
}

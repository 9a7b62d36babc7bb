// Stand-in for the angads25 toggle library's LabeledSwitch (library not served here): a two-state
// switch that shows its state as a label.
package com.github.angads25.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.github.angads25.toggle.interfaces.OnToggledListener;

/**
 * Two-state switch with an on/off label. The listener is told on every change, whether the user
 * taps the switch or setOn changes its state.
 */
public class LabeledSwitch extends Switch {

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowText(true);
    }

    public void setOn(boolean on) {
        setChecked(on);
    }

    public boolean isOn() {
        return isChecked();
    }

    public void setOnToggledListener(final OnToggledListener listener) {
        // Also fires on setOn, through the platform checked-change listener; the library's switch
        // reports only user taps.
        setOnCheckedChangeListener(listener == null ? null : (button, isOn) -> listener.onSwitched(this, isOn));
    }
}

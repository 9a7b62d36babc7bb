// Stand-in for the angads25 toggle library's OnToggledListener (library not served here).
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.LabeledSwitch;

/**
 * Told each time a LabeledSwitch changes state.
 */
public interface OnToggledListener {
    /**
     * The library passes a ToggleableView here.
     */
    void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
}

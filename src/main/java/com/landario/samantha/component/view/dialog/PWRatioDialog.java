/*
 * Wraps an IOSTextInputDialog that takes numbers only. show returns at once, and the result fields
 * change only when the user answers, so isSkip reads true and getPowder reads 0.0 until then.
 */
package com.landario.samantha.component.view.dialog;

import android.content.Context;

import com.landario.samantha.R;
import com.landario.samantha.database.sp.SpPWRatio;
import com.library.android_common.component.common.Pair;

/**
 * Asks, as barista mode starts, for the weight of ground coffee in grams, which the brew screen
 * divides the poured water by to show the water/powder ratio. Confirming a weight above 0 stores
 * it in SpPWRatio (water 0, as nothing is poured yet); cancel skips the ratio.
 */
public class PWRatioDialog {

    private static final int MAX_DIGITS = 3;

    private final IOSTextInputDialog m_inputDialog;
    /**
     * Starts as true, so an unanswered dialog counts as skipped.
     */
    private boolean m_bSkip = true;
    private double m_dPowder = 0.0;

    public PWRatioDialog(Context ctx) {
        m_inputDialog = new IOSTextInputDialog(ctx);
        m_inputDialog.setNumberType();
        // At most three digits, so the largest weight is 999 grams.
        m_inputDialog.setMaxLength(MAX_DIGITS);
        m_inputDialog.setMsg(ctx.getString(R.string.WEIGHT));
    }

    public void show() {
        m_inputDialog.show(new IOSTextInputDialog.OnButtonClickListener() {
            @Override
            public void onConfirm(String text) {
                int powder = Integer.parseInt(text);
                m_dPowder = powder;
                // Typing 18 stores the pair (18, 0) and leaves isSkip false; typing 0 stores
                // nothing and counts as a skip.
                m_bSkip = powder <= 0;
                if (!m_bSkip) {
                    SpPWRatio.put(Pair.of(powder, 0));
                }
                m_inputDialog.dismiss();
            }

            @Override
            public void onCancel() {
                m_bSkip = true;
                m_dPowder = 0.0;
                m_inputDialog.dismiss();
            }
        });
    }

    public boolean isSkip() {
        return m_bSkip;
    }

    public double getPowder() {
        return m_dPowder;
    }
}

/*
 * Checks three rules that the brewing code relies on, without a connected machine. First, a recipe
 * is padded to eleven steps without changing its own list. Second, step frames that arrive out of
 * order are sorted by step number. Third, an M1 status frame is parsed into a Samantha status. The
 * waters helper reduces step lists to their water amounts so that each case can be compared as one
 * list.
 */
package com.landario.samantha.activity.v2;

import static org.junit.Assert.*;

import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.protocol.M1;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The rules the brew jobs rest on: the 11 P2 steps, the machine's step frames, the status frame. */
@RunWith(RobolectricTestRunner.class)
public class BrewRulesTest {
    /**
     * Maps each step to its water amount, in list order, so one assertEquals covers both the order
     * and the values.
     */
    static List<Integer> waters(List<FormulaStepModel> steps) {
        return steps.stream().map(FormulaStepModel::getWaterUsed).collect(Collectors.toList());
    }

    @Test
    public void stepsArePaddedWithEmptyStepsToEleven() {
        ModelPersonalRecipe r = new ModelPersonalRecipe();
        r.setSteps(new ArrayList<>(List.of(FormulaStepModel.of(30, 2, 22), FormulaStepModel.of(76, 2, 13))));
        // fillUpEmptyStep returns the padded list. Two real steps are followed by nine steps with
        // zero water, eleven in all.
        List<FormulaStepModel> steps = r.fillUpEmptyStep();
        assertEquals(List.of(30, 76, 0, 0, 0, 0, 0, 0, 0, 0, 0), waters(steps));
        assertEquals(0, steps.get(10).getPourSpeed() + steps.get(10).getInterval());
        // The recipe's own step list still has only its two steps, so the padding went into a
        // separate list.
        assertEquals(2, r.getSteps().size());
    }

    @Test
    public void machineStepFramesMergeInStepOrderWhateverOrderTheyArriveIn() {
        ModelPersonalRecipe r = new ModelPersonalRecipe();
        // Step numbers arrive as 3, 1, 4, 2, but the waters come out as 30, 76, 140, 116, in step
        // order rather than arrival order.
        r.addStepBySelectionSort(3, 140, 4, 11);
        r.addStepBySelectionSort(1, 30, 2, 22);
        r.addStepBySelectionSort(4, 116, 5, 0);
        r.addStepBySelectionSort(2, 76, 2, 13);
        assertEquals(List.of(30, 76, 140, 116), waters(r.getSteps()));
    }

    @Test
    public void statusFrameReadsStateTaskPauseTemperatureAndLittleEndianWater() {
        // Bytes 4 to 7 hold state 2, task 4, pause 2 and temperature 90. Water is little-endian:
        // 0x2C + 0x01×256 = 300, and the water sum is 0x6A + 0x01×256 = 362. Byte 12 holds the
        // time sum, 40.
        byte[] f = {(byte) 0xF0, (byte) 0x81, 0x10, 0x05, 2, 4, 2, 90, 0x2C, 0x01, 0x6A, 0x01, 40, 0, 0, 0, 0, 0, 0, 0};
        BLESamanthaProtocol.Samantha s = new M1(5, f).samantha();
        assertEquals(List.of(2, 4, 2, 90, 300, 362, 40), List.of(s.getMachineState(), s.getMachineTask(),
                s.getMachinePause(), s.getTemp(), s.getWater(), s.getWaterSum(), s.getTimeSum()));
        assertTrue(s.isBrewDrainingPause());
        assertFalse(s.isNormalState());
    }
}

/*
 * Checks that steps serialized by JSONUtil.stepToJson survive a round trip through
 * ModelPersonalRecipe.decodeJSON2 when placed under the "step" key, comparing water, speed and
 * interval step by step.
 */
package com.landario.samantha.util;

import static org.junit.Assert.assertEquals;

import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONUtilTest {
    @Test
    public void stepsSentAsStepFieldAreReadBackByTheRecipeDecoder() throws Exception {
        ArrayList<FormulaStepModel> steps = new ArrayList<>();
        // The two steps hold different values, and one holds a zero, so swapped fields or a
        // dropped zero would fail the comparisons below.
        steps.add(new FormulaStepModel(40, 3, 30));
        steps.add(new FormulaStepModel(120, 7, 0));
        // As the editor posts it: the "step" field holds the array's text.
        String sent = JSONUtil.stepToJson(steps).toString();

        // The text is parsed back into a JSONArray before it goes under "step", so the decoder is
        // given an array, not a string.
        ModelPersonalRecipe m = ModelPersonalRecipe.decodeJSON2(
                new JSONObject().put("step", new org.json.JSONArray(sent)));
        assertEquals(2, m.getSteps().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(steps.get(i).getWaterUsed(), m.getSteps().get(i).getWaterUsed());
            assertEquals(steps.get(i).getPourSpeed(), m.getSteps().get(i).getPourSpeed());
            assertEquals(steps.get(i).getInterval(), m.getSteps().get(i).getInterval());
        }
    }
}

/*
 * Draws a five-axis flavour radar chart. Every constructor runs init, which styles this view (grey
 * layer lines, rotation off) and labels the vertices acidity, sweet, body, aroma, aftertaste.
 * Callers then pass values either as five raw floats or as a RadarModel, and both paths reorder
 * the numbers into that vertex order before handing a RadarData to addData. RadarModel holds the
 * five values, builds them from a recipe model, logs them and reports whether all of them are
 * zero.
 */
package com.landario.samantha.component.view.recipe_detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.landario.samantha.R;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;

import java.util.List;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

public class RadarViewChart extends RadarView {

    /**
     * Points at this same view once init has run; every chart call goes through it.
     */
    private RadarView m_radarView;
    private final String COLOR_LAYER_LINE = "#b4b4b5";

    /************************************************** constructor ****************************************************/

    public RadarViewChart(Context context) {
        super(context);
        init();
    }

    public RadarViewChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarViewChart(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    /************************************************** public method **************************************************/

    // Vertex order is acidity, sweet, body, aroma, aftertaste
    public void set(float rawAcidity, float rawAftertaste, float rawSweet, float rawBody, float rawAroma) {
        // Parameters arrive as acidity, aftertaste, sweet, body, aroma, and the list is rebuilt in
        // vertex order, so aftertaste moves from second to last. For example, set(1, 5, 2, 3, 4)
        // plots acidity 1, sweet 2, body 3, aroma 4, aftertaste 5. Each call passes a new
        // RadarData to addData.
        m_radarView.addData(new RadarData(Lst.of(rawAcidity, rawSweet, rawBody, rawAroma, rawAftertaste).toList()));
    }

    public void set(RadarModel radar_model) {
        // Logs all five values, each line prefixed with the given text, before plotting.
        radar_model.println_d(" radar_model_size = ");
        m_radarView.addData(radar_model.toRadarData());
    }

    /************************************************** private method *************************************************/

    private void init() {
        // Aliasing must come first, because every later line here goes through the field.
        m_radarView = this;
        m_radarView.setLayerLineColor(Color.parseColor(COLOR_LAYER_LINE));
        m_radarView.setRotationEnable(false);
        // The label order here sets the vertex order that both set overloads and toRadarData must
        // follow.
        m_radarView.setVertexText(Lst.of(MultiMsg.FORMULA_ACIDITY.msg(),
                MultiMsg.FORMULA_SWEET.msg(),
                MultiMsg.FORMULA_BODY.msg(),
                MultiMsg.FORMULA_AROMA.msg(),
                MultiMsg.FORMULA_AFTERTASTE.msg()).toList());
        // One icon per vertex, five to match the five labels, all from the same resource.
        m_radarView.setVertexIconResid(Lst.of(R.mipmap.besticon,
                R.mipmap.besticon,
                R.mipmap.besticon,
                R.mipmap.besticon,
                R.mipmap.besticon).toList());
    }

    /************************************************** inner class ****************************************************/

    public static class RadarModel {

        private float acidity;
        private float aftertaste;
        private float sweet;
        private float body;
        private float aroma;

        /**
         * All five values start at zero, so a new model reports isEmpty as true.
         */
        public RadarModel() {
            acidity = 0.0f;
            aftertaste = 0.0f;
            sweet = 0.0f;
            body = 0.0f;
            aroma = 0.0f;
        }

        public static RadarModel create(float acidity, float aftertaste, float sweet, float body, float aroma) {
            RadarModel radarModel = new RadarModel();
            radarModel.setAcidity(acidity);
            radarModel.setAftertaste(aftertaste);
            radarModel.setSweet(sweet);
            radarModel.setBody(body);
            radarModel.setAroma(aroma);
            return radarModel;
        }

        /**
         * Copies the five values from the recipe model, casting each getter result to float.
         */
        public static RadarModel create(ModelPersonalRecipe rawModel) {
            RadarModel radarModel = new RadarModel();
            radarModel.setAcidity((float) rawModel.getAcidity());
            radarModel.setAftertaste((float) rawModel.getAftertaste());
            radarModel.setSweet((float) rawModel.getSweet());
            radarModel.setBody((float) rawModel.getBody());
            radarModel.setAroma((float) rawModel.getAroma());
            return radarModel;
        }

        public RadarData toRadarData() {
            // Uses the same reordering as the float overload of set: acidity, sweet, body, aroma,
            // aftertaste.
            return new RadarData(Lst.of(getAcidity(), getSweet(), getBody(), getAroma(), getAftertaste()).toList());
        }

        public void println_d(String start) {
            // Pairs are built in field declaration order, not vertex order, and logged one line
            // per pair. For example, start " radar_model_size = " gives " radar_model_size =
            // acidity : 0.0".
            for (Pair<String, String> entry : Lst.of(Pair.of("acidity", "" + getAcidity()),
                    Pair.of("aftertaste", "" + getAftertaste()),
                    Pair.of("sweet", "" + getSweet()),
                    Pair.of("body", "" + getBody()),
                    Pair.of("aroma", "" + getAroma())).toList()) {
                CsLog.d(RadarViewChart.class, start.concat(entry.k() + " : " + entry.v()));
            }
        }

        public boolean isEmpty() {
            List<Float> rawLst = Lst.of(getAcidity(), getAftertaste(), getSweet(), getBody(), getAroma()).toList();
            for (Float raw: rawLst) {
                // Each Float is unboxed and compared with 0.0, so -0.0 also counts as zero while
                // NaN counts as a value. The first nonzero entry returns false.
                if (raw != 0.0) return false;
            }
            return true;
        }

        public float getAcidity() {
            return acidity;
        }

        public void setAcidity(float acidity) {
            this.acidity = acidity;
        }

        public float getAftertaste() {
            return aftertaste;
        }

        public void setAftertaste(float aftertaste) {
            this.aftertaste = aftertaste;
        }

        public float getSweet() {
            return sweet;
        }

        public void setSweet(float sweet) {
            this.sweet = sweet;
        }

        public float getBody() {
            return body;
        }

        public void setBody(float body) {
            this.body = body;
        }

        public float getAroma() {
            return aroma;
        }

        public void setAroma(float aroma) {
            this.aroma = aroma;
        }
    }

}

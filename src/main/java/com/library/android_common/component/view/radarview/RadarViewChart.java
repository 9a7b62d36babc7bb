/*
 * Extends a radar chart view to fix its web-line colour, turn off rotation, and feed it five named
 * scores as one data series. Scores arrive either as five floats or wrapped in a RadarModel. Both
 * paths reorder the values the same way before calling addData, so the axes come out in one order
 * whichever path is used. RadarModel also logs its values and reports whether all five are zero.
 */
package com.library.android_common.component.view.radarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

public class RadarViewChart extends RadarView
{
    private final String COLOR_LAYER_LINE = "#b4b4b5"; // 蜘蛛網 顏色
    /**
     * Holds this same instance, so the calls made through it configure and fill this view itself.
     */
    private RadarView m_radarView;

    public RadarViewChart(Context context)
    {
        super(context);
        init();
    }

    public RadarViewChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RadarViewChart(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        m_radarView = this;
        m_radarView.setLayerLineColor( Color.parseColor( COLOR_LAYER_LINE ) );// 蜘蛛網 顏色
        // Fixes the chart's orientation so it cannot be turned by the user.
        m_radarView.setRotationEnable(false);

    }

    /**
     * The values are passed in the order acidity, sweet, body, aroma, aftertaste rather than the
     * parameter order: set(1, 2, 3, 4, 5) hands the chart [1, 3, 4, 5, 2].
     */
    public void set(float acidity, float aftertaste, float sweet, float body, float aroma)
    {
        m_radarView.addData( new RadarData( Lst.of( acidity, sweet, body, aroma, aftertaste ).toList() ) );
    }

    public void set(RadarModel m)
    {
        // Logs the five values first, each line prefixed by this text.
        m.println_d(" radar_model_size");
        m_radarView.addData( m.toRadarData() );
    }


    public static class RadarModel
    {   
        private float acidity = 0, aftertaste = 0, sweet = 0, body = 0, aroma = 0;

        /**
         * Fills a new model through its setters; fields not set here would stay at 0.
         */
        public static RadarModel create(float acidity, float aftertaste, float sweet, float body, float aroma)
        {
            RadarModel m = new RadarModel();
            m.setAcidity(acidity);
            m.setAftertaste( aftertaste );
            m.setSweet( sweet );
            m.setBody( body );
            m.setAroma( aroma );
            return m;
        }

        public RadarData toRadarData()
        {
            // Uses the same order as set(float...), so both entry points map each value to the
            // same axis.
            return new RadarData( Lst.of( getAcidity(), getSweet(), getBody(), getAroma(), getAftertaste() ).toList() );
        }

        public void println_d(String filter)
        {
            ArrayList< Pair<String, String> > datas = Lst.of(
                    Pair.of( "acidity"      , getAcidity() + "" ),
                    Pair.of( "aftertaste"   , getAftertaste() + "" ),
                    Pair.of( "sweet"        , getSweet() + "" ),
                    Pair.of( "body"         , getBody() + "" ),
                    Pair.of( "aroma"        , getAroma() + "" )
            ).toList();

            for( Pair<String, String> p : datas )
            {
                // filter is joined with no separator: with filter "x" and acidity 2, the line
                // reads "xacidity : 2.0", logged under this class's name as tag.
                Log.d( RadarViewChart.class.getName(), filter.concat( p.k() + " : " + p.v() ) );
            }
        }

        public boolean isEmpty()
        {
            // Any non-zero value makes the model non-empty; -0.0 still counts as zero because it
            // compares equal to 0.0, while NaN counts as non-zero. A fresh RadarModel is empty
            // because all fields start at 0.
            for( float item : Lst.of( getAcidity(), getAftertaste(), getSweet(), getBody(), getAroma()  ).toList() )
                if( item != 0.0 ) return false;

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

// Stand-in for the rorbin RadarView library's RadarData (library not served here; its R.java in
// src/main/java stays as it is): one set of values, one per vertex.
package rorbin.q.radarview;

import java.util.List;

public class RadarData {

    final List<Float> m_values;

    public RadarData(List<Float> values) {
        m_values = values;
    }
}

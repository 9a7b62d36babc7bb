/*
 * Shows a square-image screen whose title, OK and cancel labels come from optional string extras
 * on the launching intent. View lookups go through a per-activity map, so each id is searched for
 * once.
 */
package tw.valsavo.lib.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.view.res.Layouts;
import lib.view.res.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ValsavoSquareImageActivity extends AppCompatActivity {

    /**
     * Keyed by view id; only views that were found are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // Looks a view up once and keeps it for later calls.
    public View findCachedViewById(int i) {
        Map<Integer, View> viewCache = this.viewCache;
        Integer valueOf = Integer.valueOf(i);
        View view = viewCache.get(valueOf);
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(i);
        // A missing view is not stored, so a later call for the same id searches again.
        if (viewFindViewById == null) {
            return null;
        }
        viewCache.put(valueOf, viewFindViewById);
        return viewFindViewById;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, since they search this layout.
        setContentView(Layouts.squareImageActivity);
        String stringExtra = getIntent().getStringExtra("EXTRA_TITLE");
        String stringExtra2 = getIntent().getStringExtra("EXTRA_OK_STRING");
        String stringExtra3 = getIntent().getStringExtra("EXTRA_CANCEL_STRING");
        // An absent extra leaves the layout's own text in place; the same holds for the OK and
        // cancel labels.
        if (stringExtra != null) {
            ((TextView) findCachedViewById(ViewIds.titleText)).setText(stringExtra);
        }
        if (stringExtra2 != null) {
            ((TextView) findCachedViewById(ViewIds.okText)).setText(stringExtra2);
        }
        if (stringExtra3 != null) {
            ((TextView) findCachedViewById(ViewIds.cancelText)).setText(stringExtra3);
        }
    }
}

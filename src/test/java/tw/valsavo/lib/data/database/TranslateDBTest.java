/*
 * Checks that TranslateDB keeps a single row per keyword and locale, and that
 * updateCreateTranslate's return value reports whether anything changed.
 */
package tw.valsavo.lib.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import tw.valsavo.lib.data.model.TranslateModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranslateDBTest {
    @Test
    public void storesOneValuePerKeywordAndLocale() {
        TranslateDB db = new TranslateDB(RuntimeEnvironment.getApplication());
        assertEquals(1, db.updateCreateTranslate(new TranslateModel("OK", "fr", "D'accord", 5)));
        // Sending the same value again returns 0, even with a new timestamp; a new value returns 1
        // and replaces both the value and the timestamp, as the reads below show.
        assertEquals(0, db.updateCreateTranslate(new TranslateModel("OK", "fr", "D'accord", 6)));
        assertEquals(1, db.updateCreateTranslate(new TranslateModel("OK", "fr", "Oui", 7)));
        db.updateCreateTranslate(new TranslateModel("OK", "de", "Gut", 8));

        TranslateModel fr = db.getTranslate("OK", "fr");
        assertEquals("Oui", fr.value);
        assertEquals(7, fr.updateTimestamp);
        // Only two locales, fr and de, are stored, because the three fr writes share one row.
        assertEquals(2, db.getAllLocale().size());
        assertNull(db.getTranslate("OK", "it"));
    }
}

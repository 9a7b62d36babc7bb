/*
 * Forwards translate to LangUtil.translate and returns its text for the key unchanged.
 */
package libs.core.android.i18n;

import tw.valsavo.lib.lang.LangUtil;

public class Localizer {

    /**
     * The text for key in the current language, as LangUtil.translate gives it.
     */
    public static String translate(String key) {
        return LangUtil.translate(key);
    }
}

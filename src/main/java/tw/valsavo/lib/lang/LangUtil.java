/*
 * Keeps an in-memory table of translations, keyed first by language code and then by tag, and
 * applies it to Android views. Entries arrive through setString, either directly or from the
 * translation database via loadLanguagesFromDB. getString falls back to the English table and then
 * to the tag itself. The current language is a shared static that setLanguage also persists
 * through MemoryUtil; the translate methods read it directly, so setLanguage or getCurrentLang
 * should run before any view is translated.
 */
package tw.valsavo.lib.lang;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import tw.valsavo.lib.data.database.TranslateDB;
import tw.valsavo.lib.data.model.TranslateModel;
import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.MemoryUtil;

public class LangUtil {

    public static final String DEFAULT_LANG = "en";
    public static final String FIELD_DEFAULT_LANG = "FIELD_DEFAULT_LANG";

    /**
     * Maps a language code to a table of tag to translated text; inner tables are created lazily
     * the first time a language is set or looked up.
     */
    static Hashtable<String, Hashtable<String, String>> translateHash = new Hashtable<>();

    /**
     * Written only by setLanguage, including when getCurrentLang defaults it; null until one of
     * them runs.
     */
    static String currentLang;


    public static void setString(String lang, String tag, String value){

        if (lang == null) {
            OrangeLogger.errorModule("LangUtil.setString","lang null, key= (" + tag + ") value=(" + value + ")");
        }

        Hashtable<String, String> langHash = translateHash.get(lang);

        // The first entry for a language creates its table so later entries share it; a repeated
        // tag overwrites, so the last value set wins.
        if (langHash == null) {
            langHash = new Hashtable<>();
            translateHash.put(lang, langHash);
        }

        langHash.put(tag, value);
    }

    public static String getString(String lang, String tag) {

        if (lang == null) {
            OrangeLogger.errorModule("LangUtil.setString","lang null, key= (" + tag + ")");
        }

        Hashtable<String, String> langHash = translateHash.get(lang);

        // A lookup for an unknown language also creates an empty table, so merely asking for a
        // language adds it to getLangList's result.
        if (langHash == null) {
            langHash = new Hashtable<>();
            translateHash.put(lang, langHash);
        }

        String content = langHash.get(tag);

        if (content != null) {
            return content;
        } else {
            // A tag missing from the requested language falls back to English, e.g. with lang "fr"
            // and "Save" present only in the "en" table, the English text is returned.
            Hashtable<String, String> defaultLangHash = translateHash.get(DEFAULT_LANG);

            if (defaultLangHash == null) {
                defaultLangHash = new Hashtable<>();
                translateHash.put(DEFAULT_LANG, defaultLangHash);
            }

            String str = defaultLangHash.get(tag);

            // When neither table has the tag, the tag itself is returned, so untranslated text
            // stays as written and this method does not return null.
            if (str == null) {
                OrangeLogger.warningModule("LangUtil.getString","str null, content= (" + tag + ") currentLang=(" + lang + ")");
                return tag;
            }

            return str;
        }
    }

    /**
     * A null language is replaced by DEFAULT_LANG before it is stored and saved under
     * FIELD_DEFAULT_LANG.
     */
    public static void setLanguage(String lang) {
        if (lang == null) {
            lang = DEFAULT_LANG;
        }
        currentLang = lang;
        MemoryUtil.save(FIELD_DEFAULT_LANG, currentLang);
        OrangeLogger.debugLang("language set to : " + currentLang);
    }

    public static List<String> getLangList() {

        // Copies the current key set into a new list, so the result does not change as languages
        // are added later; the order follows the Hashtable key set, not insertion order.
        Set<String> langKeys = translateHash.keySet();
        ArrayList<String> langList = new ArrayList<>(langKeys);

        return langList;
    }

    public static String getCurrentLang() {
        // When unset, it defaults to English and persists that choice through setLanguage on the
        // first read.
        if (currentLang == null) {
            currentLang = DEFAULT_LANG;
            LangUtil.setLanguage(currentLang);
        }
        return currentLang;
    }


    public static void loadLanguagesFromDB() {
        // Each database row becomes one setString call, so rows replace matching tags but leave
        // other entries in place; call clearAll first for a full reload.
        List<TranslateModel> list = TranslateDB.singleton.getAllTranslateModel();
        for (TranslateModel model : list) {
            LangUtil.setString(model.lang,model.keyword,model.value);
        }
    }


    public static void clearAll() {
        // Swaps in a new empty table; currentLang is left as it was.
        translateHash = new Hashtable<>();
    }

    public static String translate(String tag) {
       return getString(currentLang, tag);
    }

    /**
     * A null view is logged and ignored; otherwise the view shows the translation, the English
     * text, or the key itself.
     */
    public static void translate(TextView view, String stringKey) {

        if (view == null) {
            OrangeLogger.errorModule("LangUtil.set","textView null");
            return;
        }

        String str = getString(currentLang, stringKey);

        if (str == null) {
            OrangeLogger.errorModule("LangUtil.set","str null, content= (" + stringKey + ") currentLang=(" + currentLang + ")");
            return;
        }

        view.setText(str);
    }

    public static void translateActivity(final AppCompatActivity activity) {
        // View changes must run on the UI thread, so the walk is posted there, starting from the
        // root of the content view so the whole window is covered.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                translateView(activity.findViewById(android.R.id.content).getRootView());
            }
        });
    }

    public static void translateDialog(final Dialog dialog) {
        // Unlike translateActivity, this runs on the calling thread, so callers must already be on
        // the UI thread.
        translateView(dialog.findViewById(android.R.id.content).getRootView());
    }

    /**
     * Walks the hierarchy depth-first, using each TextView's trimmed text and hint as tags, so
     * layouts hold keys or English text. Running it again leaves already translated text
     * unchanged, because a text that is no longer a key is returned as is.
     */
    public static void translateView(View view) {

        try {
            // ViewGroup is tested first; TextView subclasses such as Button and EditText take the
            // TextView branch.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View v = vg.getChildAt(i);
                    translateView(v);
                }
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText() != null) {
                    String str = tv.getText().toString().trim();

                    if (str.length() > 0) {
                        String translatedStr = getString(currentLang, str);
                        if (translatedStr != null) {
                            tv.setText(translatedStr);
                        }
                    }
                }

                if (tv.getHint() != null) {
                    String str = tv.getHint().toString().trim();

                    if (str.length() > 0) {
                        String translatedStr = getString(currentLang, str);
                        if (translatedStr != null) {
                            tv.setHint(translatedStr);
                        }
                    }
                }

                // Autofill hints exist only from API 26 (O); each hint is translated, keeping the
                // hint itself when no entry exists.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    String hints[] = tv.getAutofillHints();

                    if (hints != null) {
                        String translatedHints[] = new String[hints.length];

                        for (int j = 0; j < hints.length; j++) {
                            String hintKey = hints[j];

                            String translatedHint = getString(currentLang, hintKey);

                            if (translatedHint == null) {
                                translatedHints[j] = hintKey;
                            } else {
                                translatedHints[j] = translatedHint;
                            }
                        }
                        tv.setAutofillHints(translatedHints);
                    }
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own catch, so a failure on one view is logged and the
            // walk continues with its siblings.
            OrangeLogger.errorModule("LangUtil", e.toString());
        }
    }
}

package com.landario.samantha.enums;

import android.content.Context;
import android.content.res.Configuration;

import com.landario.samantha.R;
import com.landario.samantha.application.SamanthaApplication;
import com.library.android_common.component.common.lst.Lst;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Texts that are not tied to a Context: each name is the string resource of the same name, read
 * through the application context (so in the language SamanthaApplication.updateLaguage set).
 */
public enum MultiMsg {
    ALMOND(R.string.ALMOND),
    APPLE(R.string.APPLE),
    APRICOT_PEACH(R.string.APRICOT_PEACH),
    AVOCADO(R.string.AVOCADO),
    BLACK_TEA(R.string.BLACK_TEA),
    BLUEBERRY(R.string.BLUEBERRY),
    CANCEL(R.string.CANCEL),
    CANTALOUPE(R.string.CANTALOUPE),
    CARAMEL(R.string.CARAMEL),
    CHECK_LOCATION_SERVICE_MSG(R.string.CHECK_LOCATION_SERVICE_MSG),
    CHERRY(R.string.CHERRY),
    CHOCOLATE(R.string.CHOCOLATE),
    CINNAMON(R.string.CINNAMON),
    CINNAMON_ROAST(R.string.CINNAMON_ROAST),
    CLEANING_WAIT_TO_HEAT(R.string.CLEANING_WAIT_TO_HEAT),
    CLEAN_MODE_LEAVE(R.string.CLEAN_MODE_LEAVE),
    CLOUD_PERSONAL_BIRTHDAY(R.string.CLOUD_PERSONAL_BIRTHDAY),
    CLOUD_PERSONAL_EDIT_ACCOUNT(R.string.CLOUD_PERSONAL_EDIT_ACCOUNT),
    CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY(R.string.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY),
    CLOUD_PERSONAL_GENDER(R.string.CLOUD_PERSONAL_GENDER),
    CLOUD_PERSONAL_LOGOUT(R.string.CLOUD_PERSONAL_LOGOUT),
    CLOUD_PERSONAL_RESET_PASSWORD(R.string.CLOUD_PERSONAL_RESET_PASSWORD),
    CLOUD_PERSONAL_USER_DESCRIPTION(R.string.CLOUD_PERSONAL_USER_DESCRIPTION),
    CLOUD_PERSONAL_USER_NAME(R.string.CLOUD_PERSONAL_USER_NAME),
    CLOUD_SEARCH_TITLE(R.string.CLOUD_SEARCH_TITLE),
    CLOUD_SEARCH_TITLE_MSG(R.string.CLOUD_SEARCH_TITLE_MSG),
    COUNTRY_AR(R.string.COUNTRY_AR),
    COUNTRY_BR(R.string.COUNTRY_BR),
    COUNTRY_CD(R.string.COUNTRY_CD),
    COUNTRY_CF(R.string.COUNTRY_CF),
    COUNTRY_CN(R.string.COUNTRY_CN),
    COUNTRY_CO(R.string.COUNTRY_CO),
    COUNTRY_CR(R.string.COUNTRY_CR),
    COUNTRY_CU(R.string.COUNTRY_CU),
    COUNTRY_DO(R.string.COUNTRY_DO),
    COUNTRY_EC(R.string.COUNTRY_EC),
    COUNTRY_ET(R.string.COUNTRY_ET),
    COUNTRY_GT(R.string.COUNTRY_GT),
    COUNTRY_HAW(R.string.COUNTRY_HAW),
    COUNTRY_HN(R.string.COUNTRY_HN),
    COUNTRY_ID(R.string.COUNTRY_ID),
    COUNTRY_IN(R.string.COUNTRY_IN),
    COUNTRY_JM(R.string.COUNTRY_JM),
    COUNTRY_KE(R.string.COUNTRY_KE),
    COUNTRY_KH(R.string.COUNTRY_KH),
    COUNTRY_MIX(R.string.COUNTRY_MIX),
    COUNTRY_MX(R.string.COUNTRY_MX),
    COUNTRY_MY(R.string.COUNTRY_MY),
    COUNTRY_NI(R.string.COUNTRY_NI),
    COUNTRY_PA(R.string.COUNTRY_PA),
    COUNTRY_PE(R.string.COUNTRY_PE),
    COUNTRY_PH(R.string.COUNTRY_PH),
    COUNTRY_PR(R.string.COUNTRY_PR),
    COUNTRY_PY(R.string.COUNTRY_PY),
    COUNTRY_RW(R.string.COUNTRY_RW),
    COUNTRY_SV(R.string.COUNTRY_SV),
    COUNTRY_TH(R.string.COUNTRY_TH),
    COUNTRY_TW(R.string.COUNTRY_TW),
    COUNTRY_TZ(R.string.COUNTRY_TZ),
    COUNTRY_VE(R.string.COUNTRY_VE),
    COUNTRY_VN(R.string.COUNTRY_VN),
    COUNTRY_YE(R.string.COUNTRY_YE),
    COUNTRY_v(R.string.COUNTRY_v),
    COVER_A(R.string.COVER_A),
    COVER_B(R.string.COVER_B),
    COVER_C(R.string.COVER_C),
    COVER_D(R.string.COVER_D),
    CREAM(R.string.CREAM),
    DESCRIBE_YOUR_QUESTION(R.string.DESCRIBE_YOUR_QUESTION),
    DIFF_PASSWORD(R.string.DIFF_PASSWORD),
    DRAGON_FRUIT(R.string.DRAGON_FRUIT),
    DRY(R.string.DRY),
    EDIT_MACHINE_NAME(R.string.EDIT_MACHINE_NAME),
    EDIT_MACHINE_PASSWORD(R.string.EDIT_MACHINE_PASSWORD),
    EMAIL_FORMAT_ERROR(R.string.EMAIL_FORMAT_ERROR),
    ENTER_USER_BIRTHDAY(R.string.ENTER_USER_BIRTHDAY),
    ENTER_USER_EMAIL(R.string.ENTER_USER_EMAIL),
    ENTER_USER_GENDER(R.string.ENTER_USER_GENDER),
    ENTER_USER_NAME(R.string.ENTER_USER_NAME),
    FLOWER(R.string.FLOWER),
    FORMULA_ACIDITY(R.string.FORMULA_ACIDITY),
    FORMULA_AFTERTASTE(R.string.FORMULA_AFTERTASTE),
    FORMULA_AROMA(R.string.FORMULA_AROMA),
    FORMULA_BODY(R.string.FORMULA_BODY),
    FORMULA_SWEET(R.string.FORMULA_SWEET),
    FRENCH_ROAST(R.string.FRENCH_ROAST),
    FULL_CITY_ROAST(R.string.FULL_CITY_ROAST),
    GENDER(R.string.GENDER),
    GRAPE(R.string.GRAPE),
    GRAPEFRUIT(R.string.GRAPEFRUIT),
    HAZELNUT(R.string.HAZELNUT),
    HIGH_ROAST(R.string.HIGH_ROAST),
    HONEY(R.string.HONEY),
    HONEY_HANDEL(R.string.HONEY_HANDEL),
    ITALIAN_ROAST(R.string.ITALIAN_ROAST),
    KIWI(R.string.KIWI),
    LEMON(R.string.LEMON),
    LIGHT_ROAST(R.string.LIGHT_ROAST),
    LIME(R.string.LIME),
    LITCHI(R.string.LITCHI),
    LOGOUT_MSG(R.string.LOGOUT_MSG),
    LOGOUT_TITLE(R.string.LOGOUT_TITLE),
    LONGAN(R.string.LONGAN),
    MACHINE_IS_WRONG_RESET_SAMANTHA(R.string.MACHINE_IS_WRONG_RESET_SAMANTHA),
    MALT(R.string.MALT),
    MANGO(R.string.MANGO),
    MAPLE_SUGAR(R.string.MAPLE_SUGAR),
    MAX_COUNTRY_ITEM(R.string.MAX_COUNTRY_ITEM),
    MAX_FLAVORS_ITEM(R.string.MAX_FLAVORS_ITEM),
    MEDIUM_ROAST(R.string.MEDIUM_ROAST),
    MILK(R.string.MILK),
    MINT(R.string.MINT),
    MORE_OPERATION(R.string.MORE_OPERATION),
    MY_RECIPE(R.string.MY_RECIPE),
    NEW_PASSWORD(R.string.NEW_PASSWORD),
    NO_MACHINE(R.string.NO_MACHINE),
    OK(R.string.OK),
    OLD_PASSWORD(R.string.OLD_PASSWORD),
    OPEN_BLUETOOTH(R.string.OPEN_BLUETOOTH),
    OPERATOR_FAIL(R.string.OPERATOR_FAIL),
    ORANGE(R.string.ORANGE),
    OVERWRITE_SUCCESSFULLY(R.string.OVERWRITE_SUCCESSFULLY),
    PAPAYA(R.string.PAPAYA),
    PEACH(R.string.PEACH),
    PEAR(R.string.PEAR),
    PINEAPPLE(R.string.PINEAPPLE),
    POWDER_CANNOT_ZERO(R.string.POWDER_CANNOT_ZERO),
    PROVIDE_RELEVANT_INFORMATION(R.string.PROVIDE_RELEVANT_INFORMATION),
    RECEIVING_CONTAINER_PLACED_PRESSED_CLEANING(R.string.RECEIVING_CONTAINER_PLACED_PRESSED_CLEANING),
    RECIPE_BREW_FAIL(R.string.RECIPE_BREW_FAIL),
    RECIPE_BREW_NOW(R.string.RECIPE_BREW_NOW),
    RECIPE_CONTENT(R.string.RECIPE_CONTENT),
    RECIPE_OVERRIDE(R.string.RECIPE_OVERRIDE),
    RED_WINE(R.string.RED_WINE),
    REINPUT_PASSWORD(R.string.REINPUT_PASSWORD),
    ROASTED(R.string.ROASTED),
    SAMANTHA_DEVICE_CONNECTED(R.string.SAMANTHA_DEVICE_CONNECTED),
    SEMI_WASHED(R.string.SEMI_WASHED),
    SETTING_PRIVACY(R.string.SETTING_PRIVACY),
    SETTING_SERVICE(R.string.SETTING_SERVICE),
    SHARE_RECIPE(R.string.SHARE_RECIPE),
    SHARE_RECIPE_TITLE(R.string.SHARE_RECIPE_TITLE),
    SPICES(R.string.SPICES),
    STRAWBERRY(R.string.STRAWBERRY),
    SUGAR_CANE(R.string.SUGAR_CANE),
    SWEET_POTATO(R.string.SWEET_POTATO),
    URBAN_BAKING(R.string.URBAN_BAKING),
    VANILLA(R.string.VANILLA),
    WALNUT(R.string.WALNUT),
    WASHED(R.string.WASHED),
    WATERMELON(R.string.WATERMELON),
    WATER_SHOULD_NOT_EXCEED(R.string.WATER_SHOULD_NOT_EXCEED),
    WEATHER_STAINS(R.string.WEATHER_STAINS),
    WET_HULLED(R.string.WET_HULLED),
    WHISKEY(R.string.WHISKEY);

    private final int m_resId;

    MultiMsg(int resId) {
        m_resId = resId;
    }

    /** The text in the app's current language. */
    public String msg() {
        return SamanthaApplication.sm_ctx.getString(m_resId);
    }

    /** The languages of items(), in the columns of Checker's header: zh-TW, English, zh-CN, Japanese, Korean. */
    private static final String[] LANGS = {"zh-TW", "en", "zh-CN", "ja", "ko"};

    /** The text in each language of LANGS; one with no text of its own gives the default one, as Android does. */
    public Lst<String> items() {
        Lst<String> items = new Lst<>();
        for (String lang : LANGS)
            items.add(textIn(lang));
        return items;
    }

    private String textIn(String lang) {
        Context ctx = SamanthaApplication.sm_ctx;
        if (ctx != null) {
            Configuration conf = new Configuration(ctx.getResources().getConfiguration());
            conf.setLocale(Locale.forLanguageTag(lang));
            return ctx.createConfigurationContext(conf).getString(m_resId);
        }
        // No app context (a developer main such as Checker, run from the project folder): the
        // source tree's strings.xml files.
        String text = resText(new File("src/main/res/values-" + lang.replace("-", "-r"), "strings.xml"));
        return text != null ? text : resText(new File("src/main/res/values", "strings.xml"));
    }

    private String resText(File strings) {
        if (!strings.exists()) return null;
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings).getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++)
                if (((Element) nodes.item(i)).getAttribute("name").equals(name())) return nodes.item(i).getTextContent();
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(strings.getPath(), e);
        }
    }
}

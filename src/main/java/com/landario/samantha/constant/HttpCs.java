/*
 * String keys and fixed values for building HTTP requests and reading responses: field names for
 * recipes, users, login tokens, errors and search, plus literal values such as status codes and
 * language tags. Some keys share a value, so on the wire they are the same even though their Java
 * names differ. There is no behaviour here; every member is a public static final constant.
 */
package com.landario.samantha.constant;

public class HttpCs {
    /**
     * Tasting scores and user fields of a recipe post.
     */
    public static final String AROMA               = "aroma";
    public static final String AFTERTASTE          = "aftertaste";
    public static final String ACIDITY             = "acidity";
    public static final String SWEET               = "sweet";
    public static final String STEP                = "step";
    public static final String POST_ID             = "post_id";
    public static final String USER                = "user";
    public static final String UUID                = "uuid";
    public static final String AVATAR              = "avatar";
    public static final String NAME                = "name";
    public static final String BODY                = "body";
    /**
     * A URL scheme prefix, not a field name.
     */
    public static final String HTTPS               = "https://";

    public static final String ID                  = "id";
    public static final String STATUS              = "status";
    public static final String TITLE               = "title";

    public static final String BUTTON              = "button";
    public static final String DESCRIPTION         = "description";
    public static final String FOLLOW_USER_UUID    = "follow_user_uuid";
    public static final String OPTIONAL            = "optional";
    public static final String ORIGIN              = "origin";
    public static final String ORIGIN_RECIPE_ID    = "origin_recipe_id";
    public static final String NOTE                = "note";
    public static final String DRIPPER             = "dripper";
    public static final String FLAVOR              = "flavor";
    public static final String BEAN_GRAM           = "bean_gram";
    public static final String WATER               = "water";
    public static final String GRINDER             = "grinder";
    /**
     * TYPE and SEARCH_TYPE below both hold "type", so either names the same parameter.
     */
    public static final String TYPE                = "type";
    public static final String BEAN_DEGREE         = "bean_degree";
    public static final String PHOTOS              = "photos";
    public static final String PHOTO_URL           = "photo_url";
    public static final String VIDEO_URL           = "video_url";
    public static final String PROCESS             = "process";
    public static final String TEMPERATURE         = "temperature";
    public static final String SPEED               = "speed";
    public static final String ACTION              = "action";
    public static final String TIME                = "time";
    public static final String RECIPE_ID           = "recipe_id";
    public static final String ROAST               = "roast";
    public static final String DATA                = "data";
    /**
     * The Java name and the wire key differ: EXPIRES sends "expires_in".
     */
    public static final String EXPIRES             = "expires_in";
    /**
     * There are two spellings of error keys, error/message/detail and errcode/errmsg, each kept as
     * its own constant.
     */
    public static final String ERROR               = "error";
    public static final String MESSAGE             = "message";
    public static final String DETAIL              = "detail";
    public static final String ERROR_CODE          = "errcode";
    public static final String ERROR_MESSAGE       = "errmsg";
    public static final String SCOPE               = "scope";
    public static final String RESULT              = "result";
    public static final String SUCCESS             = "success";
    public static final String TOKEN               = "token";
    public static final String REFRESH_TOKEN       = "refresh_token";
    /**
     * Third-party identifiers, unionid and openid, sit beside the app's own token and
     * refresh_token keys.
     */
    public static final String UNIONID             = "unionid";
    public static final String OPENID              = "openid";
    public static final String DEVICE              = "device";
    /**
     * The Java name mentions a recipe, but the key sent is just "public".
     */
    public static final String PUBLIC_RECIPE       = "public";

    public static final String PAGE                = "page";

    /**
     * TEST_API and DEV_API end in a hyphen, so putting one before API gives "test-api" or
     * "dev-api"; API alone gives "api".
     */
    public static final String API                 = "api";
    public static final String TEST_API            = "test-";
    public static final String DEV_API             = "dev-";

    public static final String PHOTO               = "photo";

    public static final String PHOTO_DESCRIPTION   = "photo_description";

    public static final String PHOTO_TITLE         = "photo_title";

    public static final String UPDATE_TIME         = "update_time";

    public static final String BIRTHDAY = "birthday";
    public static final String GENDER = "gender";
    public static final String EMAIL = "email";
    /**
     * FB_ID and FB_TOKEN map to "fbid" and "fbtoken", with no separator.
     */
    public static final String FB_ID = "fbid";
    public static final String FB_TOKEN = "fbtoken";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_CONFIRM = "password_confirmation";
    /**
     * Booleans as strings, for values that must be sent as text.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String ANDROID = "android";
    public static final String VERSION = "version";

    /**
     * Version status is sent as text: "0" for the new version and "1" for an old one.
     */
    public static final String APP_STATUS_IS_NEW_VERSION     = "0";
    public static final String APP_STATUS_IS_OLD_VERSION     = "1";

    /**
     * An int, unlike its neighbours, equal to HTTP 403 Forbidden; SamanthaCs.NOT_OWNER_RECIPE
     * holds the same number.
     */
    public static final int NOT_RECIPE_OWNER_CODE = 403;

    public static final String INTRO = "intro";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * SEARCH_TYPE repeats TYPE's "type" and takes one of the three recipe search values below.
     */
    public static final String SEARCH_TYPE = "type";
    public static final String IS_NUMBER = "is_number";
    public static final String LIMIT = "limit";
    public static final String KEYWORD = "keyword";
    /**
     * The values "0", "1" and "2" are strings, not ints.
     */
    public static final String SEARCH_RECIPE_TYPE_NEW = "0";
    public static final String SEARCH_RECIPE_TYPE_HOT = "1";
    public static final String SEARCH_RECIPE_TYPE_MASTR = "2";
    /**
     * A language key and two Traditional Chinese tags, "zh-TW" and "zh-Hant".
     */
    public static final String APPLELANGUAGE = "AppleLanguage";
    public static final String APPLELANGUAGE_ZH_TW = "zh-TW";
    public static final String APPLELANGUAGE_ZH_HANT = "zh-Hant";
    /**
     * The password-change keys use camelCase, and "newPassword_confirmation" mixes camelCase with
     * a snake_case suffix.
     */
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String NEW_PASSWORD_CONFIRM = "newPassword_confirmation";
    /**
     * DATE_TIME_STAMP sends the shorter key "datetime".
     */
    public static final String DATE_TIME_STAMP = "datetime";
}

/*
 * Stands in for the behaviour of the cloud service behind api3.service.example (accounts),
 * app.service.example (users, recipes, bookmarks, sync) and shop.service.example (bean shops):
 * every path the app's HttpDef calls, with the reply shapes its callers read. State lives in one
 * JSON tree in memory and, when a file is given, is written there after each change.
 */
package com.landario.samantha.stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudService {

    /** Error codes sent in "errcode". 4040200 is the one AccountManager reads as an expired token. */
    public static final int ERR_MISSING = 4000000, ERR_CONFIRM = 4000001, ERR_EMAIL_FORMAT = 4000002, ERR_FOLLOW_SELF = 4000003,
            ERR_WRONG_PASSWORD = 4010100, ERR_OLD_PASSWORD = 4010200, ERR_NOT_OWNER = 403,
            ERR_NO_ACCOUNT = 4040100, ERR_TOKEN = 4040200, ERR_NO_RECIPE = 4040300, ERR_NO_USER = 4040400,
            ERR_NO_SHOP = 4040500, ERR_NO_BOOKMARK = 4040600, ERR_NO_PATH = 4040700, ERR_EMAIL_TAKEN = 4090100;
    public static final int PAGE_SIZE = 25;

    private static final String[] RECIPE_FIELDS = {"name", "temperature", "bean_gram", "bean_degree", "dripper", "grinder",
            "process", "origin", "roast", "flavor", "aftertaste", "sweet", "acidity", "aroma", "body", "description",
            "public", "origin_recipe_id", "video_url", "photo_title", "photo_description"};
    private static final String[] NOTE_FIELDS = {"process", "roast", "dripper", "grinder", "origin", "description",
            "flavor", "aftertaste", "sweet", "acidity", "aroma", "body"};

    /** An uploaded file part. */
    public static class Upload {
        final String fileName;
        final byte[] bytes;

        public Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A refused call: becomes {success:false, errcode, errmsg, detail}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final File m_file;
    private JSONObject m_state = new JSONObject();
    private String m_base = "";
    private long m_tokenLifeMs = 30L * 24 * 3600 * 1000;

    CloudService(File file) throws Exception {
        m_file = file;
        if (file != null && file.exists()) {
            m_state = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        for (String k : new String[]{"seq", "users", "tokens", "recipes", "bookmarks", "shops", "machines", "notes", "files"}) {
            if (!m_state.has(k)) m_state.put(k, new JSONObject());
        }
        if (!m_state.has("outbox")) m_state.put("outbox", new JSONArray());
        if (!m_state.has("latest_version")) m_state.put("latest_version", 54);
    }

    /** The server's own address, used in the photo and print URLs it hands out. */
    synchronized void setBase(String base) {
        m_base = base;
    }

    // ============================================================================================
    // Calls

    /** Runs one API path with its form fields and uploaded files; returns the reply envelope. */
    public synchronized JSONObject call(String path, Map<String, String> p, Map<String, Upload> files) {
        JSONObject reply = new JSONObject();
        String api = path.substring(path.lastIndexOf('/') + 1);
        try {
            reply.put("api", api);
            try {
                Object result = route(path, p, files);
                reply.put("success", true);
                reply.put("result", result == null ? JSONObject.NULL : result);
                save();
            } catch (Fail f) {
                reply.put("success", false);
                reply.put("errcode", f.code);
                reply.put("errmsg", f.getMessage());
                reply.put("detail", f.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The same call from code (tests, seeding): key/value pairs in turn, no files. */
    public JSONObject call(String path, String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) p.put(keyValues[i], keyValues[i + 1]);
        return call(path, p, new HashMap<>());
    }

    private Object route(String path, Map<String, String> p, Map<String, Upload> f) throws JSONException {
        switch (path) {
            case "/api/v3/user/create": return register(p);
            case "/api/v3/user/login": return login(p);
            case "/api/v3/user/resetpassword": return resetPassword(p);
            case "/api/v3/user/changepassword": return changePassword(p);
            case "/api/v3/user/samanthafblogin": return socialLogin(p, "fbid", need(p, "fbid"));
            case "/api/v3/user/wechat/samantha": return socialLogin(p, "unionid", need(p, "unionid"));
            case "/api/user/info": return userInfo(auth(p));
            case "/api/user/info/update": return updateUserInfo(p);
            case "/api/user/avatar": return avatar(p, f);
            case "/api/user/follow": return follow(p, true);
            case "/api/user/follow/delete": return follow(p, false);
            case "/api/user/follow/list": return followList(p);
            case "/api/user/master/list": return masters(p);
            case "/api/sync/app/status": return appStatus(p);
            case "/api/sync/recipe/me": return syncMyRecipes(p);
            case "/api/sync/bookmark/recipe": return syncBookmarks(p);
            case "/api/sync/list/machine": return machines(p);
            case "/api/sync/notification": return notifications(p);
            case "/api/recipe/add": return addRecipe(p);
            case "/api/recipe/update": return updateRecipe(p);
            case "/api/recipe/delete": return deleteRecipe(p);
            case "/api/recipe/download": return download(p);
            case "/api/recipe/read": return readRecipe(p);
            case "/api/recipe/list/filter": return listByUser(p);
            case "/api/recipe/search": return search(p);
            case "/api/recipe/update/photo": return recipePhoto(p, f);
            case "/api/recipe/create/url": return printUrl(p);
            case "/api/recipe/bind/post": return bindPost(p);
            case "/api/recipe/unbind/post": return unbindPost(p);
            case "/api/bookmark/recipe/add": return bookmark(p, true);
            case "/api/bookmark/recipe/delete": return bookmark(p, false);
            case "/api2/shop/filter/email": return shops(p);
            default: throw new Fail(ERR_NO_PATH, "Unknown path " + path);
        }
    }

    // ============================================================================================
    // Accounts

    private Object register(Map<String, String> p) throws JSONException {
        String name = need(p, "name"), email = need(p, "email").trim().toLowerCase(), pw = need(p, "password");
        if (!pw.equals(need(p, "password_confirmation")))
            throw new Fail(ERR_CONFIRM, "The password confirmation does not match");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(ERR_EMAIL_FORMAT, "The email format is invalid");
        if (userByEmail(email) != null) throw new Fail(ERR_EMAIL_TAKEN, "The email has already been registered");
        JSONObject u = newUser(name, email);
        u.put("pw", hash(u, pw));
        boolean zh = "zh-Hant".equals(p.get("AppleLanguage"));
        return new JSONObject().put("api", "register").put("email", email)
                .put("message", zh ? "註冊成功，請登入" : "Registration complete, please log in");
    }

    private Object login(Map<String, String> p) throws JSONException {
        JSONObject u = userByEmail(need(p, "email"));
        String pw = need(p, "password");
        if (u == null) throw new Fail(ERR_NO_ACCOUNT, "No account with this email");
        if (!hash(u, pw).equals(u.optString("pw"))) throw new Fail(ERR_WRONG_PASSWORD, "Wrong email or password");
        return loginReply(u);
    }

    /** Facebook (fbid, fbtoken, email, name) or WeChat (unionid, openid, name): finds or makes the account. */
    private Object socialLogin(Map<String, String> p, String key, String id) throws JSONException {
        JSONObject u = null;
        for (JSONObject x : values(obj(m_state, "users"))) if (id.equals(x.optString(key))) u = x;
        String email = p.containsKey("email") ? p.get("email").trim().toLowerCase() : "";
        if (u == null && !email.isEmpty()) u = userByEmail(email);
        if (u == null) u = newUser(p.containsKey("name") ? p.get("name") : key.equals("fbid") ? "Facebook user" : "WeChat user", email);
        u.put(key, id);
        if (p.containsKey("fbtoken")) u.put("fbtoken", p.get("fbtoken"));
        return loginReply(u);
    }

    private JSONObject loginReply(JSONObject u) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        obj(m_state, "tokens").put(token, new JSONObject().put("user", u.getLong("id"))
                .put("expires", System.currentTimeMillis() + m_tokenLifeMs));
        JSONObject user = new JSONObject().put("userSn", u.getString("id")).put("userEmail", u.optString("email"))
                .put("userName", u.optString("name")).put("fbPhoto", u.optString("avatar")).put("userType", "1")
                .put("userLevel", u.optBoolean("master") ? "1" : "0").put("emailAuthToken", "")
                .put("createDate", u.optString("created")).put("emailAuthTimestamp", u.optString("created"))
                .put("recentToken", token).put("createTimestamp", u.optString("created"))
                .put("fbToken", u.optString("fbtoken")).put("s_facebook_email", u.has("fbid") ? u.optString("email") : "");
        return new JSONObject().put("token", token).put("email", u.optString("email")).put("api", "login").put("user", user);
    }

    /** No mail leaves here: the new password goes to the outbox (and the server's output). */
    private Object resetPassword(Map<String, String> p) throws JSONException {
        JSONObject u = userByEmail(need(p, "email"));
        if (u == null) throw new Fail(ERR_NO_ACCOUNT, "No account with this email");
        String pw = UUID.randomUUID().toString().substring(0, 8);
        u.put("pw", hash(u, pw));
        String mail = "To " + u.getString("email") + ": your new password is " + pw;
        m_state.getJSONArray("outbox").put(mail);
        System.out.println("[CloudServer] mail " + mail);
        return new JSONObject().put("message", "A new password was sent to " + u.getString("email"));
    }

    private Object changePassword(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        String pw = need(p, "newPassword");
        if (!hash(u, need(p, "oldPassword")).equals(u.optString("pw"))) throw new Fail(ERR_OLD_PASSWORD, "The old password is wrong");
        if (p.containsKey("newPassword_confirmation") && !pw.equals(p.get("newPassword_confirmation")))
            throw new Fail(ERR_CONFIRM, "The password confirmation does not match");
        u.put("pw", hash(u, pw));
        return new JSONObject().put("message", "Password changed");
    }

    // ============================================================================================
    // Users

    private JSONObject userInfo(JSONObject u) throws JSONException {
        return userBrief(u).put("birthday", u.optString("birthday")).put("gender", u.optString("gender"))
                .put("email", u.optString("email"));
    }

    private Object updateUserInfo(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        if (p.containsKey("name") && p.get("name").trim().isEmpty()) throw new Fail(ERR_MISSING, "name is required");
        for (String k : new String[]{"name", "intro", "birthday", "gender"}) if (p.containsKey(k)) u.put(k, p.get(k));
        return userInfo(u);
    }

    private Object avatar(Map<String, String> p, Map<String, Upload> f) throws JSONException {
        JSONObject u = auth(p);
        u.put("avatar", store("avatar-" + u.getString("id"), needFile(f)));
        return new JSONObject().put("avatar", u.getString("avatar"));
    }

    private Object follow(Map<String, String> p, boolean on) throws JSONException {
        JSONObject u = auth(p), other = userByUuid(need(p, "follow_user_uuid"));
        if (other == null) throw new Fail(ERR_NO_USER, "User not found");
        if (other == u) throw new Fail(ERR_FOLLOW_SELF, "You cannot follow yourself");
        JSONArray follows = u.getJSONArray("follows"), kept = new JSONArray();
        boolean had = false;
        for (int i = 0; i < follows.length(); i++) {
            if (follows.getLong(i) == other.getLong("id")) had = true;
            else kept.put(follows.getLong(i));
        }
        if (on) kept.put(other.getLong("id"));
        u.put("follows", kept);
        if (on && !had) notify(other, "follow", u, 0, u.optString("name") + " follows you");
        return userBrief(other);
    }

    private Object followList(Map<String, String> p) throws JSONException {
        JSONArray follows = auth(p).getJSONArray("follows"), out = new JSONArray();
        for (int i = 0; i < follows.length(); i++) {
            JSONObject x = obj(m_state, "users").optJSONObject(follows.getString(i));
            if (x != null) out.put(userBrief(x));
        }
        return out;
    }

    private Object masters(Map<String, String> p) throws JSONException {
        auth(p);
        JSONArray out = new JSONArray();
        for (JSONObject x : values(obj(m_state, "users"))) if (x.optBoolean("master")) out.put(userBrief(x));
        return out;
    }

    // ============================================================================================
    // Recipes

    private Object addRecipe(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        need(p, "name");
        long id = next("recipe"), now = stamp();
        JSONObject r = new JSONObject().put("id", id).put("_owner", u.getLong("id")).put("_created", now)
                .put("_downloads", 0).put("post_id", 0).put("photo_url", "").put("step", new JSONArray());
        for (String k : RECIPE_FIELDS) r.put(k, "");
        for (String k : new String[]{"temperature", "bean_gram", "bean_degree", "process", "roast", "aftertaste", "sweet",
                "acidity", "aroma", "body", "public", "origin_recipe_id"}) r.put(k, "0");
        setRecipeFields(r, p);
        r.put("update_time", now);
        obj(m_state, "recipes").put(String.valueOf(id), r);
        return recipeJson(r, 0);
    }

    private Object updateRecipe(Map<String, String> p) throws JSONException {
        JSONObject r = ownRecipe(auth(p), need(p, "id"));
        setRecipeFields(r, p);
        r.put("update_time", stamp());
        return recipeJson(r, 1);
    }

    private Object deleteRecipe(Map<String, String> p) throws JSONException {
        JSONObject r = ownRecipe(auth(p), need(p, "id"));
        long now = stamp();
        r.put("_deleted", true).put("update_time", now);
        // Bookmarks of a deleted recipe go with it, and reach their owners' next sync.
        for (JSONObject marks : values(obj(m_state, "bookmarks"))) {
            JSONObject b = marks.optJSONObject(r.getString("id"));
            if (b != null && b.getInt("action") != -1) b.put("action", -1).put("time", now);
        }
        return new JSONObject().put("id", r.getLong("id"));
    }

    private Object download(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p), r = recipe(need(p, "id"));
        if (!isPublic(r) && r.getLong("_owner") != u.getLong("id")) throw new Fail(ERR_NOT_OWNER, "The recipe is not shared");
        r.put("_downloads", r.getInt("_downloads") + 1);
        if (r.getLong("_owner") != u.getLong("id"))
            notify(owner(r), "download", u, r.getLong("id"), u.optString("name") + " downloaded " + r.optString("name"));
        return recipeJson(r, 0);
    }

    /** Any recipe by id; the token is optional (the app reads its own private ones and machine slots without it). */
    private Object readRecipe(Map<String, String> p) throws JSONException {
        return recipeJson(recipe(need(p, "id")), 0);
    }

    private Object listByUser(Map<String, String> p) throws JSONException {
        auth(p);
        JSONObject user = userByUuid(need(p, "uuid"));
        if (user == null) throw new Fail(ERR_NO_USER, "User not found");
        List<JSONObject> rs = new ArrayList<>();
        for (JSONObject r : values(obj(m_state, "recipes")))
            if (!r.optBoolean("_deleted") && isPublic(r) && r.getLong("_owner") == user.getLong("id")) rs.add(r);
        return page(newestFirst(rs), p);
    }

    /** type 0 newest, 1 most downloaded and bookmarked, 2 masters' recipes; keyword matches name or author, a number also the id. */
    private Object search(Map<String, String> p) throws JSONException {
        auth(p);
        String type = p.containsKey("type") ? p.get("type") : "0";
        String kw = p.containsKey("keyword") ? p.get("keyword").trim().toLowerCase() : "";
        boolean isNumber = "1".equals(p.get("is_number"));
        List<JSONObject> rs = new ArrayList<>();
        for (JSONObject r : values(obj(m_state, "recipes"))) {
            if (r.optBoolean("_deleted") || !isPublic(r)) continue;
            if ("2".equals(type) && !owner(r).optBoolean("master")) continue;
            boolean hit = kw.isEmpty() || r.optString("name").toLowerCase().contains(kw)
                    || owner(r).optString("name").toLowerCase().contains(kw) || (isNumber && r.getString("id").equals(kw));
            if (hit) rs.add(r);
        }
        newestFirst(rs);
        if ("1".equals(type)) {
            final Map<String, Integer> score = new HashMap<>();
            for (JSONObject r : rs) score.put(r.getString("id"), r.getInt("_downloads") + bookmarkCount(r.getString("id")));
            rs.sort(Comparator.comparing((JSONObject r) -> -score.get(r.optString("id"))));
        }
        return page(rs, p);
    }

    private Object recipePhoto(Map<String, String> p, Map<String, Upload> f) throws JSONException {
        JSONObject r = ownRecipe(auth(p), need(p, "id"));
        r.put("photo_url", store("recipe-" + r.getString("id"), needFile(f))).put("update_time", stamp());
        return recipeJson(r, 1);
    }

    private Object printUrl(Map<String, String> p) throws JSONException {
        return m_base + "/recipe/print/" + recipe(need(p, "id")).getString("id");
    }

    private Object bindPost(Map<String, String> p) throws JSONException {
        JSONObject r = ownRecipe(auth(p), need(p, "recipe_id"));
        JSONObject shop = obj(m_state, "shops").optJSONObject(need(p, "post_id"));
        if (shop == null) throw new Fail(ERR_NO_SHOP, "Shop not found");
        r.put("post_id", shop.getLong("n_shop_sn")).put("update_time", stamp());
        return new JSONObject().put("post", postJson(r));
    }

    private Object unbindPost(Map<String, String> p) throws JSONException {
        JSONObject r = ownRecipe(auth(p), need(p, "recipe_id"));
        r.put("post_id", 0).put("update_time", stamp());
        return new JSONObject().put("id", r.getLong("id"));
    }

    private Object shops(Map<String, String> p) throws JSONException {
        String email = need(p, "email").trim();
        JSONArray out = new JSONArray();
        for (JSONObject s : values(obj(m_state, "shops"))) if (email.equalsIgnoreCase(s.optString("s_user_email"))) out.put(s);
        return new JSONObject().put("shops", out);
    }

    // ============================================================================================
    // Bookmarks and sync

    private Object bookmark(Map<String, String> p, boolean on) throws JSONException {
        JSONObject u = auth(p), r = recipe(need(p, "id"));
        JSONObject marks = obj(obj(m_state, "bookmarks"), u.getString("id"));
        JSONObject b = marks.optJSONObject(r.getString("id"));
        boolean has = b != null && b.getInt("action") != -1;
        if (on && !has) {
            if (!isPublic(r) && r.getLong("_owner") != u.getLong("id")) throw new Fail(ERR_NOT_OWNER, "The recipe is not shared");
            marks.put(r.getString("id"), new JSONObject().put("action", 0).put("time", stamp()));
            if (r.getLong("_owner") != u.getLong("id"))
                notify(owner(r), "bookmark", u, r.getLong("id"), u.optString("name") + " bookmarked " + r.optString("name"));
        } else if (!on) {
            if (!has) throw new Fail(ERR_NO_BOOKMARK, "The recipe is not bookmarked");
            b.put("action", -1).put("time", stamp());
        }
        return new JSONObject().put("id", r.getLong("id"));
    }

    /** The caller's recipes changed after "datetime", oldest first, each with its action (0 add, 1 update, -1 delete). */
    private Object syncMyRecipes(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        long since = since(p);
        List<JSONObject> rs = new ArrayList<>();
        for (JSONObject r : values(obj(m_state, "recipes")))
            if (r.getLong("_owner") == u.getLong("id") && r.getLong("update_time") > since) rs.add(r);
        rs.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("update_time")));
        JSONArray out = new JSONArray();
        for (JSONObject r : rs)
            out.put(recipeJson(r, r.optBoolean("_deleted") ? -1 : r.getLong("_created") > since ? 0 : 1));
        return out;
    }

    private Object syncBookmarks(Map<String, String> p) throws JSONException {
        JSONObject u = auth(p);
        long since = since(p);
        JSONObject marks = obj(obj(m_state, "bookmarks"), u.getString("id"));
        List<JSONObject> out = new ArrayList<>();
        for (Iterator<String> it = marks.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject b = marks.getJSONObject(id), r = obj(m_state, "recipes").getJSONObject(id);
            if (b.getLong("time") <= since) continue;
            out.add(new JSONObject().put("id", r.getLong("id")).put("bookmark_time", b.getLong("time"))
                    .put("action", b.getInt("action")).put("name", r.optString("name"))
                    .put("photo_url", r.optString("photo_url")).put("user", userBrief(owner(r))));
        }
        out.sort(Comparator.comparingLong((JSONObject b) -> b.optLong("bookmark_time")));
        return new JSONArray(out);
    }

    private Object machines(Map<String, String> p) throws JSONException {
        JSONArray list = obj(m_state, "machines").optJSONArray(auth(p).getString("id"));
        return list == null ? new JSONArray() : list;
    }

    private Object notifications(Map<String, String> p) throws JSONException {
        JSONArray list = obj(m_state, "notes").optJSONArray(auth(p).getString("id")), out = new JSONArray();
        for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) out.put(list.get(i));
        return out;
    }

    private Object appStatus(Map<String, String> p) throws JSONException {
        boolean old;
        try {
            old = Integer.parseInt(need(p, "version").trim()) < m_state.getInt("latest_version");
        } catch (NumberFormatException e) {
            throw new Fail(ERR_MISSING, "version must be a number");
        }
        return new JSONObject().put("status", old ? "1" : "0")
                .put("note", old ? "A newer version of the app is available" : "The app is up to date");
    }

    // ============================================================================================
    // Seeding and test controls

    /** Marks a user as a master (listed by /api/user/master/list). */
    public synchronized void setMaster(String email, boolean master) throws JSONException {
        userByEmail(email).put("master", master);
        save();
    }

    /** Adds a bean shop whose owner account is email; returns its n_shop_sn (the post_id a recipe binds to). */
    public synchronized long addShop(String email, String name, String photoUrl) throws JSONException {
        long sn = next("shop");
        long now = System.currentTimeMillis() / 1000;
        obj(m_state, "shops").put(String.valueOf(sn), new JSONObject().put("n_shop_sn", sn).put("s_name", name)
                .put("s_user_email", email.toLowerCase()).put("s_photo_url", photoUrl).put("s_shop_address", "")
                .put("n_latitude", 0).put("n_longitude", 0).put("n_create_timestamp_utc", now)
                .put("n_update_timestamp_utc", now).put("n_level", 0));
        save();
        return sn;
    }

    /** Registers a machine to the account (times in seconds). */
    public synchronized void addMachine(String email, String mac, long warrantyStart, long warrantyEnd) throws JSONException {
        JSONObject machines = obj(m_state, "machines");
        String id = userByEmail(email).getString("id");
        if (!machines.has(id)) machines.put(id, new JSONArray());
        machines.getJSONArray(id).put(new JSONObject().put("mac_address", mac).put("action", 0)
                .put("update_time", stamp()).put("warranty_start_time", warrantyStart).put("warranty_end_time", warrantyEnd));
        save();
    }

    /** Makes every issued token expired (the next call with one gets errcode 4040200). */
    public synchronized void expireTokens() throws JSONException {
        for (JSONObject t : values(obj(m_state, "tokens"))) t.put("expires", 0);
        save();
    }

    /** Lifetime of tokens issued from now on. */
    public synchronized void setTokenLifetime(long millis) {
        m_tokenLifeMs = millis;
    }

    /** The app version the status check compares with. */
    public synchronized void setLatestVersion(int version) throws JSONException {
        m_state.put("latest_version", version);
        save();
    }

    /** Mails the server would have sent (password resets), oldest first. */
    public synchronized List<String> outbox() throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray a = m_state.getJSONArray("outbox");
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    // ============================================================================================
    // Served files and pages

    synchronized byte[] file(String name) {
        String b64 = obj(m_state, "files").optString(name, null);
        return b64 == null ? null : Base64.getDecoder().decode(b64);
    }

    synchronized String printPage(String id) throws JSONException {
        JSONObject r = obj(m_state, "recipes").optJSONObject(id);
        if (r == null || r.optBoolean("_deleted")) return null;
        StringBuilder sb = new StringBuilder("<html><body><h1>").append(esc(r.optString("name"))).append("</h1><p>")
                .append(esc(r.optString("temperature"))).append(" &deg;C, ").append(esc(r.optString("bean_gram")))
                .append(" g, by ").append(esc(owner(r).optString("name"))).append("</p><ol>");
        JSONArray steps = r.getJSONArray("step");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject s = steps.optJSONObject(i);
            if (s != null) sb.append("<li>").append(s.optInt("water")).append(" ml, speed ").append(s.optInt("speed"))
                    .append(", ").append(s.optLong("time")).append(" s</li>");
        }
        return sb.append("</ol><p>").append(esc(r.optString("description"))).append("</p></body></html>").toString();
    }

    // ============================================================================================
    // Helpers

    /** The token's user; a missing, unknown or expired token is refused with ERR_TOKEN. */
    private JSONObject auth(Map<String, String> p) throws JSONException {
        JSONObject t = obj(m_state, "tokens").optJSONObject(p.containsKey("token") ? p.get("token") : "");
        if (t == null || t.getLong("expires") < System.currentTimeMillis()) throw new Fail(ERR_TOKEN, "Token expired");
        return obj(m_state, "users").getJSONObject(t.getString("user"));
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(ERR_MISSING, key + " is required");
        return v;
    }

    private static Upload needFile(Map<String, Upload> f) {
        Upload up = f.get("photo");
        if (up == null || up.bytes.length == 0) throw new Fail(ERR_MISSING, "photo is required");
        return up;
    }

    private JSONObject newUser(String name, String email) throws JSONException {
        long id = next("user");
        JSONObject u = new JSONObject().put("id", id).put("uuid", UUID.randomUUID().toString()).put("email", email)
                .put("name", name).put("intro", "").put("birthday", "").put("gender", "0").put("avatar", "")
                .put("master", false).put("created", String.valueOf(System.currentTimeMillis() / 1000))
                .put("follows", new JSONArray());
        obj(m_state, "users").put(String.valueOf(id), u);
        return u;
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject u : values(obj(m_state, "users")))
            if (!email.trim().isEmpty() && u.optString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject userByUuid(String uuid) throws JSONException {
        for (JSONObject u : values(obj(m_state, "users"))) if (u.optString("uuid").equals(uuid)) return u;
        return null;
    }

    private static JSONObject userBrief(JSONObject u) throws JSONException {
        return new JSONObject().put("id", u.getLong("id")).put("uuid", u.optString("uuid")).put("name", u.optString("name"))
                .put("intro", u.optString("intro")).put("avatar", u.optString("avatar"));
    }

    private JSONObject owner(JSONObject r) throws JSONException {
        return obj(m_state, "users").getJSONObject(r.getString("_owner"));
    }

    private JSONObject recipe(String id) throws JSONException {
        JSONObject r = obj(m_state, "recipes").optJSONObject(id.trim());
        if (r == null || r.optBoolean("_deleted")) throw new Fail(ERR_NO_RECIPE, "Recipe not found");
        return r;
    }

    private JSONObject ownRecipe(JSONObject u, String id) throws JSONException {
        JSONObject r = recipe(id);
        if (r.getLong("_owner") != u.getLong("id")) throw new Fail(ERR_NOT_OWNER, "You are not the owner of this recipe");
        return r;
    }

    private static boolean isPublic(JSONObject r) {
        return "1".equals(r.optString("public"));
    }

    private void setRecipeFields(JSONObject r, Map<String, String> p) throws JSONException {
        for (String k : RECIPE_FIELDS) if (p.containsKey(k)) r.put(k, p.get(k));
        if (p.containsKey("public")) r.put("public", "1".equals(p.get("public").trim()) ? "1" : "0");
        if (p.containsKey("step")) r.put("step", steps(p.get("step")));
    }

    /** The "step" field: a JSON array of {water, speed, time}, or an object holding one. */
    private static JSONArray steps(String text) {
        try {
            Object v = new org.json.JSONTokener(text).nextValue();
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof JSONObject) {
                for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                    Object x = ((JSONObject) v).get(it.next());
                    if (x instanceof JSONArray) return (JSONArray) x;
                }
            }
        } catch (JSONException ignored) {
            // not JSON: no steps
        }
        return new JSONArray();
    }

    /** The recipe object the app's ModelPersonalRecipe.decodeJSON2 reads. */
    private JSONObject recipeJson(JSONObject r, int action) throws JSONException {
        JSONObject out = new JSONObject().put("id", r.getLong("id")).put("action", action);
        for (String k : RECIPE_FIELDS) out.put(k, r.optString(k));
        JSONObject note = new JSONObject();
        for (String k : NOTE_FIELDS) {
            note.put(k, r.optString(k));
            out.remove(k);
        }
        out.put("photo_url", r.optString("photo_url")).put("update_time", r.getLong("update_time"))
                .put("post_id", r.getLong("post_id")).put("note", note).put("step", r.getJSONArray("step"))
                .put("user", userBrief(owner(r)));
        if (r.getLong("post_id") != 0) out.put("post", postJson(r));
        return out;
    }

    private JSONObject postJson(JSONObject r) throws JSONException {
        JSONObject shop = obj(m_state, "shops").optJSONObject(r.getString("post_id"));
        if (shop == null) return new JSONObject().put("post_sn", 0);
        return new JSONObject().put("post_sn", shop.getLong("n_shop_sn")).put("title", shop.optString("s_name"))
                .put("photo1_url", shop.optString("s_photo_url")).put("name", shop.optString("s_photo_url"));
    }

    private int bookmarkCount(String recipeId) throws JSONException {
        int n = 0;
        for (JSONObject marks : values(obj(m_state, "bookmarks"))) {
            JSONObject b = marks.optJSONObject(recipeId);
            if (b != null && b.getInt("action") != -1) n++;
        }
        return n;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rs) {
        rs.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong("_created")));
        return rs;
    }

    /** Page "page" (from 1) of PAGE_SIZE recipes. */
    private JSONArray page(List<JSONObject> rs, Map<String, String> p) throws JSONException {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.containsKey("page") ? p.get("page").trim() : "1"));
        } catch (NumberFormatException ignored) {
            // first page
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rs.size(), page * PAGE_SIZE); i++) out.put(recipeJson(rs.get(i), 0));
        return out;
    }

    private static long since(Map<String, String> p) {
        try {
            return Long.parseLong(p.containsKey("datetime") ? p.get("datetime").trim() : "0");
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void notify(JSONObject to, String type, JSONObject from, long recipeId, String message) throws JSONException {
        JSONObject notes = obj(m_state, "notes");
        if (!notes.has(to.getString("id"))) notes.put(to.getString("id"), new JSONArray());
        notes.getJSONArray(to.getString("id")).put(new JSONObject().put("id", next("note")).put("type", type)
                .put("message", message).put("recipe_id", recipeId).put("user", userBrief(from))
                .put("create_time", System.currentTimeMillis() / 1000));
    }

    /** Saves an upload and returns the URL this server serves it at. */
    private String store(String prefix, Upload up) throws JSONException {
        String name = prefix + "-" + next("file") + (up.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        obj(m_state, "files").put(name, Base64.getEncoder().encodeToString(up.bytes));
        return m_base + "/files/" + name;
    }

    /** Change stamps (ms), strictly rising so that "changed after datetime" never skips a change. */
    private long stamp() throws JSONException {
        long t = Math.max(System.currentTimeMillis(), m_state.optLong("clock") + 1);
        m_state.put("clock", t);
        return t;
    }

    private long next(String seq) throws JSONException {
        JSONObject s = obj(m_state, "seq");
        long n = s.optLong(seq) + 1;
        s.put(seq, n);
        return n;
    }

    private static JSONObject obj(JSONObject parent, String key) {
        JSONObject o = parent.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            try {
                parent.put(key, o);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    private static List<JSONObject> values(JSONObject o) {
        List<JSONObject> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            JSONObject v = o.optJSONObject(it.next());
            if (v != null) out.add(v);
        }
        return out;
    }

    private static String hash(JSONObject u, String pw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((u.optString("uuid") + ":" + pw).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void save() {
        if (m_file == null) return;
        try {
            File tmp = new File(m_file.getPath() + ".tmp");
            Files.write(tmp.toPath(), m_state.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            System.err.println("[CloudServer] cannot save " + m_file + ": " + e);
        }
    }
}

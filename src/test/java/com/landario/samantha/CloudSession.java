/*
 * Creates a fresh logged-in account for tests. login calls CloudServer's service directly to
 * register, log in and read the uuid. It then copies the token, name, serial number and email into
 * AccountManager. Finally it waits for syncUserInfo to answer, so the profile is in place before
 * the test goes on. The returned object keeps the credentials for later server calls and
 * assertions.
 */
package com.landario.samantha;

import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.stubs.server.CloudServer;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fresh user logged in against the server stand-in: registered and logged in on the server, then
 * stored in AccountManager (memory and SpAccountInto) the way the login screen stores it, and the
 * profile fetched with AccountManager.syncUserInfo as LoginActivity.onLoginFinish does.
 */
public final class CloudSession {
    /**
     * This counter is shared by every login in the JVM. Together with System.nanoTime in the email
     * it keeps addresses distinct; the third login, for example, uses user3-….
     */
    private static final AtomicInteger sm_count = new AtomicInteger();

    public final String email, password, name, token, uuid;
    public final long userSn;

    private CloudSession(String email, String password, String name, String token, String uuid, long userSn) {
        this.email = email;
        this.password = password;
        this.name = name;
        this.token = token;
        this.uuid = uuid;
        this.userSn = userSn;
    }

    /** Registers a new user on the server, logs it in and sets the app's account to it. */
    public static CloudSession login(CloudServer server) {
        try {
            int n = sm_count.incrementAndGet();
            String email = "user" + n + "-" + System.nanoTime() + "@mail.example", pw = "secret" + n, name = "User " + n;
            JSONObject reg = server.service().call("/api/v3/user/create", "name", name, "email", email,
                    "password", pw, "password_confirmation", pw);
            // A failed registration stops here, with the server's reply in the message.
            if (!reg.optBoolean("success")) throw new IllegalStateException("register: " + reg);
            JSONObject r = server.service().call("/api/v3/user/login", "email", email, "password", pw).getJSONObject("result");
            JSONObject user = r.getJSONObject("user");
            String token = r.getString("token");
            String uuid = server.service().call("/api/user/info", "token", token).getJSONObject("result").getString("uuid");
            // The account fields come from different parts of the login reply: the email from
            // result, and the name and serial number from result.user.
            AccountManager.setToken(token);
            AccountManager.setUserName(user.getString("userName"));
            AccountManager.setUserSn(user.getLong("userSn"));
            AccountManager.setEmail(r.getString("email"));
            // onError and onFinish both release the latch, so a failed sync still returns a
            // session. Only getting no answer within 15 seconds throws.
            CountDownLatch done = new CountDownLatch(1);
            AccountManager.syncUserInfo(new AccountManager.SyncUserInfoCallBack() {
                @Override public void preStart() {}
                @Override public void onError(String error) { done.countDown(); }
                @Override public void onFinish() { done.countDown(); }
            });
            if (!done.await(15, TimeUnit.SECONDS)) throw new IllegalStateException("no user info from the server");
            return new CloudSession(email, pw, name, token, uuid, user.getLong("userSn"));
        } catch (org.json.JSONException | InterruptedException e) {
            // Checked JSON and interrupt errors are rethrown unchecked, so tests need not declare
            // them.
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for the game's login centre (vsn_addr) and pay backend (upay_addr) servers.
package com.dh.usdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * One HTTP server on 127.0.0.1 (port 0) holding accounts, verification codes, tokens and orders in
 * memory. Login centre paths live under {@link #loginUrl()}, pay backend paths under
 * {@link #payUrl()}. Every known path answers 200 with a JSON body whose "code" is 0 on success.
 */
public class GameServer {
    private static final String LOGIN = "/login_center/";
    private static final String PAY = "/upay/";

    /** One account of the login centre; acc_type bits: 1 guest, 2 third, 4 mail, 16 PGS. */
    private static final class Account {
        final int id;
        int accType;
        String nick = "";
        String thirdPlat = "";
        String thirdUid = "";
        String pgsUid = "";
        String pgsName = "";
        String mail;
        String password;

        Account(int id, int accType) {
            this.id = id;
            this.accType = accType;
        }
    }

    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    private final Map<String, Account> thirds = new HashMap<>();
    private final Map<String, Account> mails = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextId = 100001;
    private HttpServer server;
    private String base;

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL. */
    public synchronized String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The value for vsn_addr. */
    public String loginUrl() {
        return base + LOGIN;
    }

    /** The value for upay_addr. */
    public String payUrl() {
        return base + PAY;
    }

    /** The last verification code issued for a mail address, or null. */
    public synchronized String lastCode(String mail) {
        return codes.get(mail);
    }

    /** Every request received so far, each as "path body", the path relative to its base URL. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        JSONObject answer;
        synchronized (this) {
            try {
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                if (path.startsWith(LOGIN)) {
                    path = path.substring(LOGIN.length());
                    answer = login(path, body);
                } else if (path.startsWith(PAY)) {
                    path = path.substring(PAY.length());
                    answer = pay(path, body);
                } else {
                    answer = null;
                }
                requests.add(path + " " + body);
            } catch (JSONException e) {
                answer = error(-20010403, "bad json: " + e.getMessage());
            }
        }
        byte[] out = (answer == null ? error(-1, "no such path") : answer).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---- login centre ----

    private JSONObject login(String path, JSONObject b) throws JSONException {
        int step = b.optInt("step");
        switch (path) {
            case "login/fast": {
                Account a = tokens.get(b.optString("dh_token"));
                return a == null ? error(-20010406, "invalid token") : session(a, a.thirdPlat, a.thirdUid);
            }
            case "login/visitor": {
                String dhid = b.optString("dhid");
                if (dhid.isEmpty()) return error(-20010403, "dhid missing");
                Account a = devices.get(dhid);
                if (a == null) devices.put(dhid, a = newAccount(1));
                return session(a, a.thirdPlat, a.thirdUid);
            }
            case "login/third": {
                String plat = b.optString("third_plat");
                String uid = b.optString("third_uid", "");
                if (uid.isEmpty()) uid = b.optString("code");
                if (plat.isEmpty() || uid.isEmpty()) return error(-20010403, "third identity missing");
                Account a = thirds.get(key(plat, uid));
                if (a == null) {
                    a = newAccount(0);
                    a.nick = b.optString("third_name");
                    link(a, plat, uid, a.nick);
                }
                return session(a, plat, uid);
            }
            case "login/mail": {
                String mail = b.optString("mail");
                String password = b.optString("password");
                if (mail.isEmpty()) return error(-20010403, "mail missing");
                if (step == 0) return issueCode(mail);
                if (step == 1) {
                    if (!checkCode(mail, b)) return error(-20010113, "wrong code");
                    if (mails.containsKey(mail)) return error(-20010441, "account exists");
                    Account a = newAccount(4);
                    a.nick = mail;
                    a.mail = mail;
                    a.password = password;
                    mails.put(mail, a);
                    codes.remove(mail);
                    return session(a, "", "");
                }
                Account a = mails.get(mail);
                if (step != 2 || a == null || !a.password.equals(password)) {
                    return error(-20010440, "wrong account or password");
                }
                return session(a, a.thirdPlat, a.thirdUid);
            }
            case "reset/password": {
                String mail = b.optString("account");
                if (mail.isEmpty()) return error(-20010403, "account missing");
                if (step == 0) return issueCode(mail);
                if (!checkCode(mail, b)) return error(-20010113, "wrong code");
                Account a = mails.get(mail);
                if (a == null) return error(-20010440, "no such account");
                a.password = b.optString("password");
                codes.remove(mail);
                return ok();
            }
            case "bind/third": {
                Account a = tokens.get(b.optString("dh_token"));
                if (a == null) return error(-20010406, "invalid token");
                String plat = b.optString("third_plat");
                String uid = b.optString("third_uid");
                if (plat.isEmpty() || uid.isEmpty()) return error(-20010403, "third identity missing");
                return bind(a, b.optString("dh_token"), plat, uid, b.optString("third_name"));
            }
            case "bind/own": {
                String mail = b.optString("account");
                if (step == 0) return mail.isEmpty() ? error(-20010403, "account missing") : issueCode(mail);
                String token = b.optString("dh_token");
                Account a = tokens.get(token);
                if (a == null) return error(-20010406, "invalid token");
                if (b.optInt("target") == 2) return bind(a, token, "pgs", b.optString("third_uid"), "");
                if (!checkCode(mail, b)) return error(-20010113, "wrong code");
                if (mails.containsKey(mail) || a.mail != null) return error(-20010455, "mail already bound");
                a.mail = mail;
                a.password = b.optString("password");
                a.accType |= 4;
                mails.put(mail, a);
                codes.remove(mail);
                return entity(a, token, a.thirdPlat, a.thirdUid);
            }
            default:
                return null;
        }
    }

    private Account newAccount(int accType) {
        return new Account(nextId++, accType);
    }

    private static boolean isPgs(String plat) {
        return "pgs".equalsIgnoreCase(plat);
    }

    private static String key(String plat, String uid) {
        return (isPgs(plat) ? "pgs" : plat) + ":" + uid;
    }

    /** Ties a third identity to an account and sets its bit (16 for PGS, else 2). */
    private void link(Account a, String plat, String uid, String name) {
        thirds.put(key(plat, uid), a);
        a.thirdPlat = plat;
        a.thirdUid = uid;
        if (isPgs(plat)) {
            a.accType |= 16;
            a.pgsUid = uid;
            if (!name.isEmpty()) a.pgsName = name;
        } else {
            a.accType |= 2;
        }
    }

    private JSONObject bind(Account a, String token, String plat, String uid, String name) throws JSONException {
        if (uid.isEmpty()) return error(-20010403, "third_uid missing");
        Account owner = thirds.get(key(plat, uid));
        if (owner != null && owner != a) return error(-20010415, "already bound to another account");
        link(a, plat, uid, name);
        return entity(a, token, plat, uid);
    }

    private JSONObject issueCode(String mail) {
        codes.put(mail, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
        return ok();
    }

    private boolean checkCode(String mail, JSONObject b) {
        String code = codes.get(mail);
        return code != null && code.equals(b.optString("verifycode"));
    }

    /** A login answer: a fresh token for the account. */
    private JSONObject session(Account a, String plat, String uid) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return entity(a, token, plat, uid);
    }

    private JSONObject entity(Account a, String token, String plat, String uid) throws JSONException {
        JSONObject extend = new JSONObject()
                .put("nick", a.nick)
                .put("pgs_uid", a.pgsUid)
                .put("pgs_name", a.pgsName);
        return ok()
                .put("dh_token", token)
                .put("dh_account", "dh" + a.id)
                .put("sm_id", a.id)
                .put("guest", (a.accType & 1) != 0)
                .put("acc_type", a.accType)
                .put("third_plat", plat)
                .put("third_uid", uid)
                .put("extend_data", extend);
    }

    // ---- pay backend ----

    private JSONObject pay(String path, JSONObject b) throws JSONException {
        String orderId = b.optString("order_id");
        if (path.startsWith("prepay/")) {
            if (orderId.isEmpty()) return error(-1, "order_id missing");
            String channel = path.substring("prepay/".length());
            orders.put(orderId, new JSONObject(b.toString()).put("channel", channel));
            JSONObject answer = ok().put("order_id", orderId);
            return "catappult_v2".equals(channel) ? answer.put("pay_url", payUrl() + "pay/" + orderId) : answer;
        }
        if (path.startsWith("client_check_payment/")) {
            JSONObject order = orders.get(orderId);
            if (order == null) return error(-1, "unknown order " + orderId);
            order.put("checked", true);
            return ok().put("order_id", orderId);
        }
        return null;
    }

    // ---- answers ----

    private static JSONObject ok() {
        return error(0, "");
    }

    private static JSONObject error(int code, String errmsg) {
        try {
            return new JSONObject().put("code", code).put("errmsg", errmsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for the app's and the sign-in library's back-end server: the endpoints that ApiClient, RemoteApi and SignDataManager call and the test web page under /web/, state in memory, seeded from stub-seed.json.
package com.obraren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer implements HttpHandler {

    private static final Object NO_SUCH_PATH = new Object();
    private static HttpServer server;

    /** openid -> its accounts (userId, mobileName, remain, coin, token). */
    private final Map<String, List<JSONObject>> accounts = new HashMap<>();
    private final Map<String, String> distinctIds = new HashMap<>();
    private final Map<String, Integer> durations = new HashMap<>();
    private final Map<String, Integer> steps = new HashMap<>();
    private JSONObject seed;
    private int signDay;
    private int signStatus;

    /** Starts the server once; a port already bound (by an earlier sandbox's server) is left as it is. */
    public static synchronized void ensureStarted(int port) {
        if (server != null) {
            return;
        }
        try {
            StubServer handler = new StubServer();
            handler.load();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", handler);
            s.start();
            server = s;
        } catch (BindException e) {
            // already serving
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed data of the server on the port. */
    public static void reset(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/__reset").openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("reset: HTTP " + c.getResponseCode());
            }
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        ensureStarted(port);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/");
    }

    private void load() throws Exception {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        accounts.clear();
        distinctIds.clear();
        durations.clear();
        steps.clear();
        JSONObject byOpenid = seed.getJSONObject("accounts");
        for (String openid : iterable(byOpenid.keys())) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray array = byOpenid.getJSONArray(openid);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i).put("token", UUID.randomUUID().toString()));
            }
            accounts.put(openid, list);
        }
        signDay = seed.getJSONObject("sign").getInt("signDay");
        signStatus = seed.getJSONObject("sign").getInt("signStatus");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/web/")) {
                InputStream in = StubServer.class.getClassLoader().getResourceAsStream("web/" + path.substring(5));
                if (in == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    try (in) {
                        send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
                    }
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/sa")) {
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            JSONObject data = body.trim().isEmpty() ? null : new JSONObject(body).optJSONObject("data");
            JSONObject reply;
            try {
                Object payload = api(path, data == null ? new JSONObject() : data,
                        header(ex, "token"), header(ex, "deviceId"));
                if (payload == NO_SUCH_PATH) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                reply = new JSONObject().put("code", 0).put("msg", "success")
                        .put("data", payload == null ? JSONObject.NULL : payload);
            } catch (Fail f) {
                reply = new JSONObject().put("code", f.code).put("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String path, JSONObject data, String token, String deviceId) throws Exception {
        JSONObject account = accountOf(token);
        String user = account != null ? "user:" + account.getInt("userId") : "device:" + deviceId;
        JSONObject sign = seed.getJSONObject("sign");
        switch (path) {
            case "/__reset":
                load();
                return null;
            case "/api/account/checkManyUser": {
                List<JSONObject> list = accountsOf(data.optString("wxOpenid"));
                JSONArray dtos = new JSONArray();
                for (JSONObject a : list) {
                    dtos.put(new JSONObject().put("mobileName", a.getString("mobileName"))
                            .put("remain", a.getDouble("remain")).put("coin", a.getInt("coin"))
                            .put("token", a.getString("token")));
                }
                return new JSONObject().put("isManyUser", list.size() > 1 ? 1 : 0).put("userMessageDtos", dtos);
            }
            case "/api/account/login": {
                JSONObject a = accountsOf(data.optString("wxOpenid")).get(0);
                return session(a.put("token", UUID.randomUUID().toString()));
            }
            case "/api/account/changeAccount":
                for (JSONObject a : accounts.getOrDefault(data.optString("wxOpenid"), new ArrayList<>())) {
                    if (a.getString("token").equals(data.optString("changeToken"))) {
                        return session(a);
                    }
                }
                throw new Fail(1002, "登录信息已失效");
            case "/api/account/logout":
                if (account == null) {
                    throw new Fail(1002, "登录信息已失效");
                }
                account.put("token", UUID.randomUUID().toString());
                return null;
            case "/api/user/distinctId":
                return new JSONObject().put("distinctId",
                        distinctIds.computeIfAbsent(user, k -> UUID.randomUUID().toString().replace("-", "")));
            case "/api/activity/channel":
                return seed.getJSONObject("channel");
            case "/api/coin/count":
                return account == null ? null : account.getInt("coin");
            case "/api/game/duration":
                return new JSONObject().put("total", durations.merge(user, data.optInt("duration"), Integer::sum));
            case "/api/launch/config":
                return seed.getJSONObject("launchConfig");
            case "/api/step/sync":
                steps.put(user + "/" + data.optString("date"), data.optInt("steps"));
                return new JSONObject().put("date", data.optString("date")).put("steps", data.optInt("steps"));
            case "/api/sign/info": {
                JSONArray config = new JSONArray();
                JSONArray values = sign.getJSONArray("drawValues");
                for (int i = 0; i < values.length(); i++) {
                    config.put(new JSONObject().put("day", i + 1).put("drawValue", values.getInt(i)));
                }
                return new JSONObject().put("signConfig", config).put("signDay", signDay).put("signStatus", signStatus);
            }
            case "/api/sign/doubleReward": {
                if (signStatus != 1) {
                    throw new Fail(1003, "今日已翻倍");
                }
                signStatus = 2;
                int reward = sign.getJSONArray("drawValues").getInt(signDay - 1);
                if (account != null) {
                    account.put("coin", account.getInt("coin") + reward);
                }
                return new JSONObject().put("signDay", signDay).put("signStatus", signStatus).put("reward", reward);
            }
            default:
                return NO_SUCH_PATH;
        }
    }

    private List<JSONObject> accountsOf(String openid) {
        List<JSONObject> list = accounts.get(openid);
        if (list == null) {
            throw new Fail(1001, "微信账号不存在");
        }
        return list;
    }

    private JSONObject accountOf(String token) throws Exception {
        for (List<JSONObject> list : accounts.values()) {
            for (JSONObject a : list) {
                if (a.getString("token").equals(token)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JSONObject session(JSONObject account) throws Exception {
        return new JSONObject().put("userId", account.getInt("userId")).put("token", account.getString("token"));
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        return () -> it;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}

// Stand-in for the app's API server, which can't be had here: keeps its users in memory and serves the calls the app makes.
package api;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public final Properties settings = new Properties();
    final HttpServer server;
    final Map<String, Acct> users = new HashMap<>(), google = new HashMap<>();
    final Set<String> orders = new HashSet<>();

    static class Acct {
        String id, password, name;
        int vipType;
        long vipExpire;
        Acct(String i, String p, String n) { id = i; password = p; name = n; }
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int c, String m) { super(m); code = c; }
    }

    ApiServer(int port) throws IOException {
        settings.load(ApiServer.class.getResourceAsStream("api.properties"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException { return new ApiServer(port); }
    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println("API on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
    }

    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            var p = new HashMap<String, String>();
            String all = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            for (String kv : all.split("&")) {
                String[] f = kv.split("=", 2);
                if (f.length > 1) p.put(URLDecoder.decode(f[0], UTF_8), URLDecoder.decode(f[1], UTF_8));
            }
            body = route(ex.getRequestURI().getPath(), p).toString();
        } catch (RuntimeException e) {
            code = e instanceof Fail f ? f.code : 400;
            body = json("error", e instanceof Fail ? e.getMessage() : "bad request").toString();
        }
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    synchronized StringJoiner route(String path, Map<String, String> p) {
        String un = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
        Acct u = users.get(un);
        if (path.equals("/api/register.json")) {
            if (un.isEmpty() || pw.isEmpty()) throw new Fail(400, "missing credentials");
            if (u == null) {
                users.put(un, u = new Acct(un, pw, ""));
                long t = Long.parseLong(set("trialMinutes"));
                if (t > 0) {
                    u.vipType = 2;
                    u.vipExpire = System.currentTimeMillis() + t * 60000;
                }
            } else if (!u.password.equals(pw)) throw new Fail(403, "username taken");
            return json("user", user(u, null));
        }
        if (!path.matches("/api/(location|googleSignIn|payment/apply(Google|Recover)Payment)\\.json"))
            throw new Fail(404, "not found");
        String su = p.getOrDefault("signInUsername", "");
        Acct g = google.get(su);
        if (u == null || !u.password.equals(pw)
                || !su.isEmpty() && (g == null || !g.password.equals(p.get("signInPassword"))))
            throw new Fail(401, "bad credentials");
        if (path.endsWith("location.json")) {
            var list = new ArrayList<Object>();
            for (int i = 1; !set("location." + i).isEmpty(); i++) {
                String[] f = set("location." + i).split("\\|");
                list.add(json("id", f[0], "countryCode", f[1], "name", f[2], "detail", f[3],
                        "extra", f[4].equals("vip") ? f[4] : ""));
            }
            return json("user", user(u, g), "locations", list, "versionCode", Integer.parseInt(set("versionCode")),
                    "updateUrl", set("updateUrl"), "notice", set("notice"));
        }
        if (path.endsWith("RecoverPayment.json")) {
            var m = Pattern.compile("\\{[^}]*}").matcher(p.getOrDefault("purchaseList", ""));
            int n = 0;
            while (m.find())
                if (apply(g != null ? g : u, str(m.group(), "token"), str(m.group(), "productId"), str(m.group(), "orderId")) == null)
                    n++;
            return json("user", user(u, g), "recovered", n);
        }
        if (path.endsWith("GooglePayment.json")) {
            Fail f = apply(g != null ? g : u, p.get("token"), p.get("productId"), p.get("orderId"));
            if (f != null) throw f;
        } else {
            String claims = "";
            try {
                claims = new String(Base64.getUrlDecoder().decode(p.get("idToken").split("\\.")[1]), UTF_8);
            } catch (RuntimeException e) {
            }
            String email = str(claims, "email"), name = str(claims, "name");
            if (email.isEmpty()) throw new Fail(401, "invalid token");
            g = google.computeIfAbsent(email, k -> new Acct(k, UUID.randomUUID().toString(), name));
        }
        return json("user", user(u, g));
    }

    Fail apply(Acct h, String token, String product, String order) {
        String days = set("product." + product);
        if (token == null || token.isEmpty() || order == null || order.isEmpty() || days.isEmpty())
            return new Fail(400, "bad purchase");
        long add = Long.parseLong(days) * 86400000;
        if (!orders.add(order)) return new Fail(409, "order already applied");
        h.vipType = 1;
        h.vipExpire = Math.max(System.currentTimeMillis(), h.vipExpire) + add;
        return null;
    }

    StringJoiner user(Acct u, Acct g) {
        Acct h = g == null ? u : g;
        return json("username", u.id, "password", u.password, "signInUsername", g == null ? "" : g.id,
                "signInPassword", g == null ? "" : g.password, "loginType", g == null ? 0 : 1, "displayName", h.name,
                "vipType", h.vipExpire > System.currentTimeMillis() ? h.vipType : 0, "vipExpireTime", h.vipExpire);
    }

    String set(String key) { return settings.getProperty(key, "").trim(); }

    String str(String json, String key) {
        var m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    StringJoiner json(Object... a) {
        var b = new StringJoiner(",", "{", "}");
        for (int i = 0; i < a.length; i += 2)
            b.add("\"" + a[i] + "\":" + (a[i + 1] instanceof String s ? '"' + Pattern.compile("[\\x00-\\x1f\"\\\\]")
                    .matcher(s).replaceAll(r -> "\\\\u%04x".formatted((int) r.group().charAt(0))) + '"' : a[i + 1]));
        return b;
    }
}

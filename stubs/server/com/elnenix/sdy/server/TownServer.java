package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server (Constans.BASEURL), on this machine's loopback. State is kept in
 * memory, seeded from seed.json beside this file; replies use the envelope that BaseController
 * parses: code, msg, data and status. Endpoints are registered per area by the *Endpoints classes.
 */
public class TownServer {
    public static final int PORT = 18080;
    public static final String BASE = "/sdy/";
    private static TownServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Every collection of the seed file, by name; endpoints read and change them. */
    public JSONObject db;
    /** uploaded files by name, served back under files/ */
    public final Map<String, byte[]> files = new HashMap<>();
    /** token to user id */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone to the last SMS code "sent" to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** path to the number of calls to it since the last reset */
    public final Map<String, Integer> served = new ConcurrentHashMap<>();

    public interface Endpoint {
        Object handle(Call call);
    }

    /** A failed call: the code and message of the envelope, and the HTTP status it is sent with. */
    public static class Fail extends RuntimeException {
        final int code;
        final int httpStatus;

        public Fail(int code, String msg) {
            this(code, msg, 200);
        }

        public Fail(int code, String msg, int httpStatus) {
            super(msg);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** One request: its parameters from the query, a form, a JSON body or a multipart body. */
    public class Call {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String token;
        /** keys an endpoint puts in the envelope beside data (the upload's "address") */
        public final JSONObject envelope = new JSONObject();

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            token = ex.getRequestHeaders().getFirst("accessToken");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                        params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                } else {
                    parseForm(text);
                }
            }
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (eq == 0 && pair.length() > 1) {
                    String value = URLDecoder.decode(pair.substring(1), "UTF-8");
                    if (value.startsWith("{")) {
                        for (Map.Entry<String, Object> e : JSON.parseObject(value).entrySet()) {
                            params.put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = between(headers, "name=\"", "\"");
                if (headers.contains("filename=\"")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty() || v.equals("null")) {
                throw new Fail(400, "缺少参数" + name);
            }
            return v;
        }

        public int getInt(String name, int dflt) {
            String v = params.get(name);
            try {
                return v == null ? dflt : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /**
         * The user whose token came with the call (as a header or, for some calls, a parameter), or
         * code 401 "loginTimeOut". It goes with HTTP status 400: the JDK's HttpURLConnection drops the
         * body of a 401 to a streamed POST, and the app reads the body's code.
         */
        public JSONObject user() {
            JSONObject user = userOrNull();
            if (user == null) {
                throw new Fail(401, "loginTimeOut", 400);
            }
            return user;
        }

        /** The caller's user, or null when the call came without a valid token. */
        public JSONObject userOrNull() {
            String id = tokens.get(token != null && !token.isEmpty() ? token : String.valueOf(params.get("accessToken")));
            return id == null ? null : find("users", "id", id);
        }

        /** The asked-for page (pageNumber, pageSize or the screen's size), or null (201) when it holds nothing. */
        public JSONObject pageOrNull(List<?> rows, int pageSize) {
            int number = getInt("pageNumber", 1), size = getInt("pageSize", pageSize);
            return page(rows, number, size).isEmpty() ? null : pageOf(rows, number, size);
        }
    }

    private TownServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext(BASE, this::serve);
        http.createContext(BASE + "files/", this::serveFile);
        reset();
        CoreEndpoints.register(this);
        AccountEndpoints.register(this);
        TownEndpoints.register(this);
        SearchEndpoints.register(this);
        ShopEndpoints.register(this);
        AttendanceEndpoints.register(this);
        ParkingEndpoints.register(this);
        OutsideEndpoints.register(this);
        http.start();
    }

    /** Starts the server once per JVM; each call gives back the running one with its seed state. */
    public static synchronized TownServer start() {
        try {
            if (running == null) {
                running = new TownServer();
            } else {
                running.reset();
            }
            return running;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void reset() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        tokens.clear();
        smsCodes.clear();
        files.clear();
        served.clear();
    }

    /** Serves path with endpoint, and gives back the one it served before. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        JSONObject reply = new JSONObject();
        int status = 200;
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) {
                throw new Fail(404, "no such endpoint: " + path, 404);
            }
            Object data;
            Call call = new Call(ex);
            synchronized (this) {
                served.merge(path, 1, Integer::sum);
                data = endpoint.handle(call);
            }
            if (data == null || (data instanceof List && ((List<?>) data).isEmpty())) {
                reply.put("code", 201);
                reply.put("msg", "查询数据为空");
                reply.put("data", "");
            } else {
                reply.put("code", 200);
                reply.put("msg", "成功");
                reply.put("data", data);
                reply.putAll(call.envelope);
            }
        } catch (Fail f) {
            status = f.httpStatus;
            reply.put("code", f.code);
            reply.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.put("code", 500);
            reply.put("msg", String.valueOf(e));
        }
        reply.put("status", reply.getIntValue("code") == 200 ? 200 : 400);
        System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.getIntValue("code"));
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An uploaded file, or for a seed picture that nobody uploaded a plain placeholder square. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(BASE.length() + 6);
        byte[] out = files.get(name);
        if (out == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    public String keepFile(byte[] content) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".png";
        files.put(name, content);
        return "http://127.0.0.1:" + PORT + BASE + "files/" + name;
    }

    // ---- helpers for the endpoints ----

    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    public JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value == null || String.valueOf(value).equals(row.getString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows of a 1-based page. */
    public static <T> List<T> page(List<T> rows, int pageNumber, int pageSize) {
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** A page in the {datas, totalPage, total} shape the list screens read. */
    public static JSONObject pageOf(List<?> rows, int pageNumber, int pageSize) {
        JSONObject page = new JSONObject();
        page.put("datas", page(rows, pageNumber, pageSize));
        page.put("total", rows.size());
        page.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
        page.put("pageNumber", pageNumber);
        return page;
    }

    /** The rows as {datas: rows}, or null (201) when there are none. */
    public static JSONObject datas(List<?> rows) {
        return rows.isEmpty() ? null : new JSONObject().fluentPut("datas", rows);
    }

    /** A day sent as "yyyy-MM-dd" or, from a date picker, "yyyy-M-d"; another text is code 500. */
    public static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            throw new Fail(500, "日期格式不正确");
        }
    }

    /** Metres between two positions (haversine). */
    public static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The SMS code last sent to a phone (what the user would read on it). */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        if (a < 0) {
            return null;
        }
        a += from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

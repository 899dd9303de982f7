package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The server stand-in's endpoints for log in, register, password reset, user centre, profile, notifications, reports.
 * It also answers the map web search of UserController.getMapNear (restapi.amap.com, mapped to loopback by the hosts file
 * stubs/server/hosts that the test JVM is given as jdk.net.hosts.file) from the seed places, on port 80.
 */
class AccountEndpoints {

    static void register(TownServer s) {
        s.on("api/send_code", call -> {
            String phone = call.need("cellphone");
            boolean known = s.find("users", "userName", phone) != null;
            if ("register".equals(call.get("type")) == known) {
                throw new TownServer.Fail(400, known ? "该手机号已注册" : "该手机号未注册", 400);
            }
            s.smsCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
            System.out.println("[server] SMS to " + phone + ": " + s.smsCodes.get(phone));
            return "发送成功";
        });
        s.on("api/user_register", call -> {
            String phone = call.need("userName");
            JSONObject user = new JSONObject().fluentPut("pswd", call.need("pswd"));
            // the code was only sent to a phone that has no account
            checkCode(s, phone, call.need("code"));
            user.put("id", String.valueOf(s.table("users").size() + 1));
            user.put("userName", phone);
            user.put("cellphone", phone);
            user.put("nickName", phone);
            s.table("users").add(user);
            return user.getString("id");
        });
        s.on("api/forget_pwd", call -> {
            String phone = call.need("userName");
            String pswd = call.need("pswd");
            checkCode(s, phone, call.need("code"));
            s.find("users", "userName", phone).put("pswd", pswd);
            return "重置成功";
        });
        s.on("api/user_change_pwd", call -> {
            JSONObject user = call.user();
            if (!call.need("oldPswd").equals(user.getString("pswd"))) {
                throw new TownServer.Fail(400, "原密码错误", 400);
            }
            user.put("pswd", call.need("pswd"));
            return "修改成功";
        });
        s.on("api/change_user_info", call -> {
            JSONObject user = call.user();
            for (String key : new String[]{"name", "nickName", "photo", "gender"}) {
                if (call.get(key) != null) {
                    user.put(key, call.get(key));
                }
            }
            return "修改成功";
        });
        s.on("api/upload", call -> {
            if (call.files.get("file") == null) {
                throw new TownServer.Fail(400, "缺少文件file", 400);
            }
            // the screens read the address as data.map.file or as a top-level "address"
            String address = s.keepFile(call.files.get("file"));
            call.envelope.put("address", address);
            return new JSONObject().fluentPut("map", new JSONObject().fluentPut("file", address));
        });
        s.on("api/message_list", call -> {
            String state = call.get("readState");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ref : s.where("messageRefs", "userId", call.user().getString("id"))) {
                if (state == null || state.isEmpty() || state.equals(ref.getString("readState"))) {
                    rows.add(ref);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject r) -> r.getJSONObject("message").getLongValue("createDate")).reversed());
            return call.pageOrNull(rows, 10);
        });
        s.on("api/updatereadstate", call -> {
            JSONArray ids = JSON.parseArray(call.need("ids"));
            int marked = 0;
            for (JSONObject ref : s.where("messageRefs", "userId", call.user().getString("id"))) {
                if (ids.contains(ref.getInteger("messageId")) && !"read".equals(ref.getString("readState"))) {
                    ref.put("readState", "read");
                    marked++;
                }
            }
            return marked;
        });
        s.on("api/user_advice", call -> keep(s, "advices", call, "type", "content", "images"));
        s.on("api/society_govern", call -> keep(s, "governReports", call, "type", "content", "images", "townId", "latitude", "longitude"));
        s.on("api/xunjian_patrolreport", call -> {
            if (!call.need("userId").equals(call.user().getString("patrolUserId"))) {
                throw new TownServer.Fail(400, "您不是巡检人员", 400);
            }
            return keep(s, "patrolReports", call, "userId", "townId", "type", "content", "images", "longitude", "latitude");
        });
        serveMapSearch(s);
    }

    /** The SMS code last sent to the phone must match; it is used up. */
    private static void checkCode(TownServer s, String phone, String code) {
        if (!code.equals(s.smsCodes.get(phone))) {
            throw new TownServer.Fail(400, "验证码错误", 400);
        }
        s.smsCodes.remove(phone);
    }

    /** Keeps a report of the caller with the given fields (all required; images as a list). */
    private static Object keep(TownServer s, String table, TownServer.Call call, String... keys) {
        JSONObject row = new JSONObject();
        row.put("customerId", call.user().getString("id"));
        for (String key : keys) {
            row.put(key, "images".equals(key) ? JSON.parseArray(call.need(key)) : call.need(key));
        }
        row.put("id", s.table(table).size() + 1);
        row.put("createDate", System.currentTimeMillis());
        s.table(table).add(row);
        return row.get("id");
    }

    /** GET /v3/place/around?location=lng,lat&radius&offset&page&keywords: the seed places in the radius, nearest first. */
    private static void serveMapSearch(TownServer s) {
        try {
            HttpServer map = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            // No key parameter is read, so requests get places with any key or none, whereas the
            // public map web service answers with an error status unless it is given a valid key.
            map.createContext("/v3/place/around", ex -> {
                JSONObject reply = new JSONObject();
                try {
                    TownServer.Call call = s.new Call(ex);
                    String[] at = call.need("location").split(",");
                    String keywords = call.get("keywords") == null ? "" : call.get("keywords");
                    List<JSONObject> pois = new ArrayList<>();
                    synchronized (s) {
                        for (JSONObject place : s.where("places", "name", null)) {
                            String[] p = place.getString("location").split(",");
                            long d = Math.round(TownServer.metres(Double.parseDouble(at[1]), Double.parseDouble(at[0]), Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                            if (d <= call.getInt("radius", 3000) && place.getString("name").contains(keywords)) {
                                pois.add(((JSONObject) place.clone()).fluentPut("distance", String.valueOf(d)));
                            }
                        }
                    }
                    pois.sort(Comparator.comparingInt(p -> p.getIntValue("distance")));
                    reply.fluentPut("status", "1").fluentPut("info", "OK").fluentPut("count", String.valueOf(pois.size()));
                    reply.put("pois", TownServer.page(pois, call.getInt("page", 1), call.getInt("offset", 20)));
                } catch (RuntimeException e) {
                    reply.fluentPut("status", "0").fluentPut("info", "INVALID_PARAMS");
                }
                System.out.println("[map] GET " + ex.getRequestURI() + " -> " + reply.getString("info"));
                byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            map.start();
        } catch (IOException e) {
            System.out.println("[map] the map web search is not served: " + e);
        }
    }
}

package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's endpoints for attendance, field sign-in, patrol, smart band.
 * Attendance calls act for the token's user (users.userId names the attendance user, whose rouleId
 * names the rule: place, radius, work and quit times, which features are open). A punch keeps the
 * day and the "HH:mm" of clocking in and out with their states; times go out as the app reads them,
 * milliseconds of that time on 1970-01-01, with -28800000 for none.
 */
class AttendanceEndpoints {
    static final long NONE = -28800000L;

    static void register(TownServer s) {
        s.on("private/attendanceuser/getuser", call -> {
            JSONObject att = att(s, call);
            if (!att.getString("id").equals(call.get("id"))) {
                throw new TownServer.Fail(400, "无权查看该考勤用户");
            }
            return att;
        });
        s.on("api/first_kaoqin_info", call -> att(s, call));
        s.on("api/first_kaoqin_style", call -> {
            JSONObject rule = rule(s, att(s, call)), out = new JSONObject();
            for (String k : new String[]{"signState", "patrolState", "outterState"}) {
                out.put(k, rule.getBooleanValue(k));
            }
            return out;
        });
        s.on("api/first_kaoqin_middle", call -> {
            String userId = att(s, call).getString("id"), month = call.need("time");
            List<JSONObject> punches = s.where("punches", "userId", userId);
            int sign = 0, normal = 0, late = 0, early = 0, missing = 0, absent = 0;
            String today = LocalDate.now().toString();
            for (JSONObject p : punches) {
                if (!p.getString("date").startsWith(month)) {
                    continue;
                }
                sign++;
                late += "beLate".equals(p.getString("workState")) ? 1 : 0;
                early += "leaveEarly".equals(p.getString("quitState")) ? 1 : 0;
                normal += "normal".equals(p.getString("workState")) && "normal".equals(p.getString("quitState")) ? 1 : 0;
                missing += p.get("quitAt") == null && p.getString("date").compareTo(today) < 0 ? 1 : 0;
            }
            List<JSONObject> field = new ArrayList<>();
            for (JSONObject f : s.where("fieldSignIns", "userId", userId)) {
                if (day(f.getLongValue("createDate")).startsWith(month)) {
                    field.add(f);
                }
            }
            // a working day of the month before today with neither a punch nor a field sign-in
            for (LocalDate d = LocalDate.parse(month + "-01"); d.toString().startsWith(month) && d.toString().compareTo(today) < 0; d = d.plusDays(1)) {
                boolean worked = dayOf(punches, d.toString()) != null;
                for (JSONObject f : field) {
                    worked |= day(f.getLongValue("createDate")).equals(d.toString());
                }
                absent += !worked && d.getDayOfWeek().getValue() < 6 ? 1 : 0;
            }
            int patrol = 0;
            for (JSONObject l : s.where("patrolLines", "userId", userId)) {
                patrol += l.getString("date").startsWith(month) ? 1 : 0;
            }
            return JSON.parseObject(String.format("{signNum:%d,nomalNum:%d,outterNum:%d,patrolNum:%d,beLateNum:%d,leaveEarlyNum:%d,missingGardNum:%d,absenteeismNum:%d}",
                    sign, normal, field.size(), patrol, late, early, missing, absent));
        });
        s.on("api/first_kaoqin_bottom", call -> {
            List<JSONObject> day = fieldOfDay(s, att(s, call).getString("id"), day(call.need("time")));
            // a day without a field sign-in: code 200 and empty data, which hides the panel
            return day.isEmpty() ? "" : day.get(day.size() - 1);
        });
        s.on("api/kaoqin_daka_rule", call -> rule(s, att(s, call)));
        s.on("api/kaoqin_can_daka", call -> {
            JSONObject att = att(s, call), rule = s.find("attendanceRules", "id", call.need("id"));
            if (rule == null || !rule.getString("id").equals(att.getString("rouleId"))) {
                throw new TownServer.Fail(400, "考勤规则不存在");
            }
            double lat = Double.parseDouble(call.need("latitude")), lng = Double.parseDouble(call.need("longitude"));
            boolean in = TownServer.metres(lat, lng, rule.getDoubleValue("latitude"), rule.getDoubleValue("longitude")) <= rule.getDoubleValue("radius");
            att.put("checkedIn", in);
            return in ? "true" : "false";
        });
        s.on("api/kaoqin_info", call -> {
            String userId = att(s, call).getString("id"), date = day(call.need("time"));
            JSONObject p = dayOf(s.where("punches", "userId", userId), date), out = new JSONObject();
            List<JSONObject> field = fieldOfDay(s, userId, date);
            out.put("signWorkTime", p == null ? NONE : ms(p.getString("workAt")));
            out.put("signQuitTime", p == null || p.get("quitAt") == null ? NONE : ms(p.getString("quitAt")));
            out.put("signTraceNew", field.isEmpty() ? null : field.get(0).toJSONString());
            out.put("location", p == null ? null : p.getString("location"));
            out.put("workState", p == null ? null : p.getString("workState"));
            out.put("quitState", p == null ? null : p.getString("quitState"));
            return out;
        });
        s.on("api/kaoqin_shangban", call -> {
            JSONObject att = att(s, call), rule = rule(s, att);
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            if (!rule.getBooleanValue("signState") || !att.getBooleanValue("checkedIn")) {
                throw new TownServer.Fail(400, "未在打卡范围");
            }
            if (dayOf(s.where("punches", "userId", att.getString("id")), LocalDate.now().toString()) != null) {
                throw new TownServer.Fail(400, "今天已打过上班卡");
            }
            JSONObject p = new JSONObject();
            p.put("userId", att.getString("id"));
            p.put("date", LocalDate.now().toString());
            p.put("workAt", now);
            p.put("workState", now.compareTo(pad(rule.getString("workTime"))) > 0 ? "beLate" : "normal");
            p.put("location", rule.getString("name"));
            s.table("punches").add(p);
            return p;
        });
        s.on("api/kaoqin_xiaban", call -> {
            JSONObject att = att(s, call), rule = rule(s, att);
            JSONObject p = dayOf(s.where("punches", "userId", att.getString("id")), LocalDate.now().toString());
            List<JSONObject> field = fieldOfDay(s, att.getString("id"), LocalDate.now().toString());
            if (p == null && field.isEmpty()) {
                throw new TownServer.Fail(400, "请先打上班卡");
            }
            if (p == null) {
                // the day began with a field sign-in: that is the clocking in
                p = JSON.parseObject("{workState:'fieldwork'}");
                p.put("userId", att.getString("id"));
                p.put("date", LocalDate.now().toString());
                p.put("workAt", new java.text.SimpleDateFormat("HH:mm").format(field.get(0).getLongValue("createDate")));
                p.put("location", field.get(0).getString("location"));
                s.table("punches").add(p);
            }
            if (!att.getBooleanValue("checkedIn")) {
                throw new TownServer.Fail(400, "未在打卡范围");
            }
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            p.put("quitAt", now);
            p.put("quitState", now.compareTo(pad(rule.getString("quitTime"))) < 0 ? "leaveEarly" : "normal");
            return p;
        });
        s.on("api/waiqin_daka", call -> {
            JSONObject att = att(s, call);
            if (!rule(s, att).getBooleanValue("outterState")) {
                throw new TownServer.Fail(400, "未开通外勤签到");
            }
            JSONObject f = new JSONObject();
            f.put("userId", att.getString("id"));
            f.put("location", call.need("location"));
            f.put("longitude", call.need("longitude"));
            f.put("latitude", call.need("latitude"));
            f.put("remark", call.get("remark"));
            f.put("createDate", System.currentTimeMillis());
            s.table("fieldSignIns").add(f);
            return f;
        });
        s.on("api/waiqin_history", call -> fieldOfDay(s, att(s, call).getString("id"), day(call.need("time"))));
        s.on("api/start_xunluo_setstate", call -> {
            JSONObject att = att(s, call);
            if (!rule(s, att).getBooleanValue("patrolState")) {
                throw new TownServer.Fail(400, "未开通巡逻");
            }
            att.put("patrolStarted", day(call.need("time")));
            return "ok";
        });
        s.on("api/iscan_up_xunluo", call ->
                dayOf(s.where("patrolLines", "userId", att(s, call).getString("id")), day(call.need("time"))) != null ? "true" : "false");
        s.on("api/xunluo_line_add", call -> {
            JSONObject att = att(s, call);
            String today = LocalDate.now().toString();
            JSONArray points = JSON.parseArray(call.get("attendancePatrolTraces"));
            if (!today.equals(att.getString("patrolStarted"))) {
                throw new TownServer.Fail(400, "尚未开始巡逻");
            }
            if (points == null || points.isEmpty()) {
                throw new TownServer.Fail(400, "没有巡逻轨迹");
            }
            JSONObject line = new JSONObject();
            line.put("userId", att.getString("id"));
            line.put("date", today);
            line.put("points", points);
            s.table("patrolLines").add(line);
            att.remove("patrolStarted");
            return "true";
        });
        s.on("api/xunluo_line_history", call -> {
            JSONObject line = dayOf(s.where("patrolLines", "userId", att(s, call).getString("id")), day(call.need("time")));
            // a day without a patrol: code 200 and no points ([], not a List, which would answer 201)
            return line == null ? new Object[0] : line.getJSONArray("points");
        });

        s.on("api/smart_hand_login_bind", call -> {
            JSONObject account = s.find("bandAccounts", "account", call.need("account"));
            if (account == null || !account.getString("password").equals(call.need("password"))) {
                throw new TownServer.Fail(400, "手环账号或密码错误");
            }
            JSONArray devices = account.getJSONArray("devices");
            return devices.isEmpty() ? "[]" : devices;
        });
        s.on("api/smart_hand_sport", call -> {
            JSONObject d = band(s, call), out = new JSONObject();
            out.put("value", d.getIntValue("steps"));
            out.put("calorie", Math.round(d.getIntValue("steps") * 0.04));
            return out;
        });
        s.on("api/smart_hand_local", call -> pick(band(s, call), "latitude", "longitude"));
        s.on("api/smart_hand_heart", call -> pick(band(s, call), "heartRate"));
        s.on("api/smart_hand_ele", call -> pick(band(s, call), "power"));
        s.on("api/smart_hand_user", call -> pick(band(s, call), "userName", "avatarUrl"));
        s.on("api/smart_hand_sleep", call -> {
            JSONObject d = band(s, call), out = new JSONObject();
            String states = d.getString("sleep");
            if (states == null || states.isEmpty()) {
                return null;
            }
            JSONArray datas = new JSONArray();
            for (char c : states.toCharArray()) {
                datas.add(JSON.parseObject("{state:'" + c + "'}"));
            }
            out.put("interval", d.getString("sleepInterval"));
            out.put("total", String.valueOf(datas.size()));
            out.put("datas", datas);
            return out;
        });
    }

    /** The attendance user of the token's user; the userId sent, if any, must be that one. */
    private static JSONObject att(TownServer s, TownServer.Call call) {
        JSONObject att = s.find("attendanceUsers", "id", call.user().getString("userId"));
        if (att == null || (call.get("userId") != null && !att.getString("id").equals(call.get("userId")))) {
            throw new TownServer.Fail(400, "不是考勤用户");
        }
        return att;
    }

    private static JSONObject rule(TownServer s, JSONObject att) {
        return s.find("attendanceRules", "id", att.getString("rouleId"));
    }

    private static JSONObject band(TownServer s, TownServer.Call call) {
        JSONObject d = s.find("bandDevices", "deviceId", call.need("deviceId"));
        if (d == null) {
            throw new TownServer.Fail(87012, "绑定失效");
        }
        return d;
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, row.get(k));
        }
        return out;
    }

    private static JSONObject dayOf(List<JSONObject> rows, String date) {
        for (JSONObject r : rows) {
            if (date.equals(r.getString("date"))) {
                return r;
            }
        }
        return null;
    }

    private static List<JSONObject> fieldOfDay(TownServer s, String userId, String date) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.where("fieldSignIns", "userId", userId)) {
            if (day(f.getLongValue("createDate")).equals(date)) {
                out.add(f);
            }
        }
        out.sort(Comparator.comparingLong(f -> f.getLongValue("createDate")));
        return out;
    }

    /** A day sent as "yyyy-MM-dd" or, from the date picker, "yyyy-M-d", as "yyyy-MM-dd". */
    static String day(String text) {
        return TownServer.day(text).toString();
    }

    static String day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static String pad(String hhmm) {
        return hhmm.length() == 4 ? "0" + hhmm : hhmm;
    }

    /** An "HH:mm" as the milliseconds of that time on 1970-01-01 here. */
    private static long ms(String hhmm) {
        return LocalDate.of(1970, 1, 1).atTime(LocalTime.parse(pad(hhmm))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}

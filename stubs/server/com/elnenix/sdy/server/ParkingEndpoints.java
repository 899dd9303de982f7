package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The server stand-in's endpoints for parking, travel notes, home doctor.
 * Parking orders live in "parkingOrders" {orderNo, userId, parkId, plate, kind "yuding" (a reserved
 * place) or "pay" (a stay's fee), startTime, endTime, totalFee in cents, status}; a stay is
 * "parking" until its fee order is made ("unpaid"), and "paid" after payment.
 */
class ParkingEndpoints {
    private static final long HOUR = 3600000L;

    static void register(TownServer s) {
        s.on("api/get_tingche_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lot : s.where("parkingLots", "townId", blankToNull(call.get("townId")))) {
                rows.add(lot(s, lot, call));
            }
            rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distanceToMe")));
            return rows;
        });
        s.on("api/get_tingche_info", call -> {
            JSONObject lot = s.find("parkingLots", "id", call.need("parkId"));
            return lot == null ? null : lot(s, lot, call);
        });
        s.on("api/make_yuding_tingche_order", call -> {
            JSONObject user = call.user();
            String plate = plate(call);
            JSONObject lot = s.find("parkingLots", "id", call.need("parkId"));
            if (lot == null) {
                throw new TownServer.Fail(400, "停车场不存在");
            }
            if (voidSpace(s, lot) <= 0) {
                throw new TownServer.Fail(400, "车位已满");
            }
            long now = System.currentTimeMillis();
            JSONObject order = new JSONObject();
            order.put("orderNo", String.format("TC%d%04d", now, s.table("parkingOrders").size() + 1));
            order.put("userId", user.getString("id"));
            order.put("parkId", lot.getString("id"));
            order.put("plate", plate);
            order.put("kind", "yuding");
            order.put("startTime", now);
            order.put("endTime", now + lot.getLongValue("bookTimeLength") * 60000);
            order.put("totalFee", lot.getIntValue("bookMoney") * lot.getIntValue("bookTimeLength") / 60);
            order.put("status", "unpaid");
            s.table("parkingOrders").add(order);
            return order.getString("orderNo");
        });
        // a paid reservation whose time has not run out
        s.on("api/get_period_order", call -> {
            for (JSONObject o : s.where("parkingOrders", "plate", plate(call))) {
                if ("yuding".equals(o.getString("kind")) && "paid".equals(o.getString("status"))
                        && o.getLongValue("endTime") > System.currentTimeMillis()) {
                    return order(s, o);
                }
            }
            return null;
        });
        // the fee of the car's stay so far: every begun hour at the lot's rate
        s.on("api/make_pay_tingche_order", call -> {
            for (JSONObject o : s.where("parkingOrders", "plate", plate(call))) {
                if ("pay".equals(o.getString("kind")) && !"paid".equals(o.getString("status"))) {
                    long now = System.currentTimeMillis();
                    long hours = Math.max(1, (now - o.getLongValue("startTime") + HOUR - 1) / HOUR);
                    o.put("endTime", now);
                    o.put("totalFee", hours * s.find("parkingLots", "id", o.getString("parkId")).getIntValue("bookMoney"));
                    o.put("status", "unpaid");
                    JSONObject user = call.userOrNull();
                    if (user != null) {
                        o.put("userId", user.getString("id"));
                    }
                    return order(s, o);
                }
            }
            return null;
        });

        s.on("api/travel_page", call -> {
            JSONObject user = call.userOrNull();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : s.where("travelNotes", "townId", blankToNull(call.get("townId")))) {
                JSONObject author = s.find("users", "id", n.getString("userId"));
                JSONObject row = new JSONObject();
                row.put("id", n.getIntValue("id"));
                row.put("content", n.getString("content"));
                row.put("createDate", n.getString("createDate"));
                row.put("authorName", author.getString("nickName"));
                row.put("authorHeaderImg", author.getString("photo"));
                row.put("thumbNum", n.getJSONArray("likes").size());
                row.put("selfThumb", user != null && n.getJSONArray("likes").contains(user.getString("id")) ? 1 : 0);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createDate")).reversed());
            return call.pageOrNull(rows, 12);
        });
        s.on("api/travel_prise", call -> {
            String userId = call.user().getString("id");
            JSONObject note = s.find("travelNotes", "id", call.need("noteId"));
            if (note == null) {
                throw new TownServer.Fail(400, "游记不存在");
            }
            JSONArray likes = note.getJSONArray("likes");
            if (!likes.remove(userId)) {
                likes.add(userId);
            }
            JSONObject reply = new JSONObject();
            reply.put("thumbNum", likes.size());
            reply.put("selfThumb", likes.contains(userId) ? 1 : 0);
            return reply;
        });
        s.on("api/travel_add", call -> {
            JSONObject user = call.user();
            JSONObject content = JSON.parseObject(call.need("content"));
            if (content.getJSONArray("img") == null || content.getJSONArray("img").isEmpty()) {
                throw new TownServer.Fail(400, "请至少上传一张图片");
            }
            JSONObject note = new JSONObject();
            note.put("id", s.table("travelNotes").size() + 1);
            note.put("townId", call.need("townId"));
            note.put("userId", user.getString("id"));
            note.put("content", content.toJSONString());
            note.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            note.put("likes", new JSONArray());
            s.table("travelNotes").add(note);
            return note.getIntValue("id");
        });

        s.on("api/get_homedoc_qyue_status", call -> {
            JSONObject user = call.userOrNull();
            for (JSONObject sign : s.where("homeDoctorSigns", "townId", call.need("townId"))) {
                if (user != null && sign.getString("userId").equals(user.getString("id"))) {
                    return sign;
                }
            }
            return null;
        });
        // a person's results: their user name and, as the query password, the last six of their idcard
        s.on("api/get_medical_result", call -> {
            String pswd = call.need("pswd");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.where("medicalResults", "userName", call.need("userName"))) {
                if (r.getString("idcard").endsWith(pswd)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("checkDate")).reversed());
            return rows;
        });
    }

    private static String blankToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String plate(TownServer.Call call) {
        String plate = call.need("carNo").trim();
        if (plate.length() < 6) {
            throw new TownServer.Fail(400, "请输入正确的车牌号");
        }
        return plate;
    }

    /** A lot with its free places and its distances (in metres) from the caller and the town centre. */
    private static JSONObject lot(TownServer s, JSONObject lot, TownServer.Call call) {
        JSONObject row = (JSONObject) lot.clone();
        double lat = lot.getDoubleValue("latitude");
        double lon = lot.getDoubleValue("longitude");
        JSONObject town = s.find("towns", "id", lot.getString("townId"));
        row.put("distanceToMe", Math.round(TownServer.metres(lat, lon, Double.parseDouble(call.need("latitude")), Double.parseDouble(call.need("longitude")))));
        row.put("distanceToTown", "" + Math.round(TownServer.metres(lat, lon, town.getDoubleValue("latitude"), town.getDoubleValue("longitude"))));
        row.put("voidSpace", voidSpace(s, lot));
        row.put("canBook", voidSpace(s, lot) > 0);
        return row;
    }

    /** Places not taken by a car still in the lot (fee not paid) or by a reservation still running. */
    private static int voidSpace(TownServer s, JSONObject lot) {
        int taken = 0;
        for (JSONObject o : s.where("parkingOrders", "parkId", lot.getString("id"))) {
            if ("pay".equals(o.getString("kind")) ? !"paid".equals(o.getString("status"))
                    : o.getLongValue("endTime") > System.currentTimeMillis()) {
                taken++;
            }
        }
        return lot.getIntValue("totalSpace") - taken;
    }

    /** An order in the GetPeriodEntity shape, with its lot's particulars. */
    private static JSONObject order(TownServer s, JSONObject o) {
        JSONObject lot = s.find("parkingLots", "id", o.getString("parkId"));
        JSONObject row = new JSONObject();
        row.put("orderNo", o.getString("orderNo"));
        row.put("parkName", lot.getString("parkName"));
        row.put("parkCellphone", lot.getString("cellphone"));
        row.put("parkAddress", lot.getString("address"));
        row.put("parkFeeStand", lot.getJSONArray("parkFeesStandardList").getJSONObject(0).getString("description"));
        row.put("parkLatitude", lot.getString("latitude"));
        row.put("parkLongitude", lot.getString("longitude"));
        row.put("parkStartTime", o.getLong("startTime"));
        row.put("bookOutTime", o.getLong("endTime"));
        row.put("orderTotalFee", o.getIntValue("totalFee"));
        return row;
    }
}

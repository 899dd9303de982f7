package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server stand-in's endpoints for hotels, shops, goods, orders, payment, tickets, reservations, reviews.
 * Amounts are kept in cents. Pay endpoints answer pay parameters for an order the server holds; nothing is paid.
 */
class ShopEndpoints {
    static final int PAGE = 5;
    static int orderSeq;

    static void register(TownServer s) {
        s.on("api/poster_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : s.where("posters", "moduleId", call.get("moduleId"))) {
                if (p.getString("showStyle").equals(blank(call.get("showStyle"))) && p.getString("position").equals(blank(call.get("position")))) {
                    rows.add(p);
                }
            }
            return rows.isEmpty() ? null : TownServer.pageOf(rows, 1, 10);
        });
        s.on("api/get_zone_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject z : s.where("zones", "townId", call.need("townId"))) {
                rows.add(counted(z, s.where("shops", "zoneId", z.get("id")).size() + s.where("hotels", "zoneId", z.get("id")).size()));
            }
            return rows;
        });
        s.on("api/get_shop_type_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.where("shopTypes", "moduleId", call.need("moduleId"))) {
                int n = 0;
                for (JSONObject r : concat(s.where("shops", "categoryId", t.get("id")), s.where("hotels", "categoryId", t.get("id")))) {
                    n += String.valueOf(r.get("townId")).equals(call.get("townId")) ? 1 : 0;
                }
                rows.add(counted(t, n));
            }
            return rows;
        });
        s.on("api/get_hotel_list", call -> {
            LocalDate start = TownServer.day(call.need("startDay")), end = TownServer.day(call.need("endDay"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : s.where("hotels", "townId", call.need("townId"))) {
                if (matches(h, "categoryId", call.get("categoryId")) && matches(h, "template", call.get("template"))
                        && matches(h, "zoneId", call.get("zoneId"))) {
                    JSONObject row = withPlace(s, h, call);
                    int left = 0;
                    for (JSONObject room : s.where("rooms", "hotelId", h.get("id"))) {
                        left += roomsLeft(s, room, start, end);
                    }
                    row.put("canBookRoomNum", left);
                    row.put("miniPrice", miniPrice(s, h));
                    rows.add(row);
                }
            }
            sort(rows, call.get("orderKey"));
            return call.pageOrNull(rows, PAGE);
        });
        s.on("api/get_shop_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject shop : s.where("shops", "townId", call.need("townId"))) {
                if (matches(shop, "moduleId", call.get("moduleId")) && matches(shop, "categoryId", call.get("categoryId"))
                        && matches(shop, "zoneId", call.get("zoneId"))) {
                    rows.add(withPlace(s, shop, call));
                }
            }
            sort(rows, "1001".equals(call.get("moods")) ? "mood" : "1001".equals(call.get("level")) ? "level"
                    : "1001".equals(call.get("distanceToMe")) ? "distance" : null);
            return call.pageOrNull(rows, PAGE);
        });
        s.on("api/get_shop_detail", call -> {
            JSONObject shop = s.find("shops", "id", call.need("shopId"));
            return shop == null ? null : withPlace(s, shop, call);
        });
        s.on("api/goods_details", call -> {
            JSONObject goods = s.find("goods", "id", call.need("itemId"));
            return goods == null ? null : TownServer.pageOf(JSON.parseArray("[" + goods + "]"), 1, 1);
        });
        s.on("api/get_room_now_num", call -> {
            JSONObject room = need(s.find("rooms", "id", call.need("roomTempId")), "没有该房型");
            JSONObject left = new JSONObject();
            left.put("canBookRoomCount", roomsLeft(s, room, TownServer.day(call.need("startDay")), TownServer.day(call.need("endDay"))));
            return left;
        });
        s.on("api/make_hotel_orderno", call -> {
            JSONObject user = call.user();
            JSONObject room = need(s.find("rooms", "id", call.need("roomTempId")), "没有该房型");
            JSONObject hotel = s.find("hotels", "id", room.get("hotelId"));
            LocalDate start = TownServer.day(call.need("startDay")), end = TownServer.day(call.need("endDay"));
            int count = call.getInt("roomCount", 0);
            if (start.isBefore(LocalDate.now()) || !end.isAfter(start)) {
                throw new TownServer.Fail(500, "入住日期不正确");
            }
            if (count < 1 || count > roomsLeft(s, room, start, end)) {
                throw new TownServer.Fail(500, "该房型剩余房间不足");
            }
            JSONObject order = newOrder(s, user, "hotel", "normal", hotel.getString("name"), room.getString("templateName"),
                    room.getIntValue("price") * count * (int) (end.toEpochDay() - start.toEpochDay()), count);
            order.put("hotelId", hotel.get("id"));
            order.put("hotelName", hotel.get("name"));
            order.put("roomTempId", room.get("id"));
            order.put("roomTempName", room.get("templateName"));
            order.put("roomCount", count);
            order.put("startDay", start.toString());
            order.put("endDay", end.toString());
            order.put("guestName", call.need("userName"));
            order.put("phone", call.need("phone"));
            return order.getString("orderNo");
        });
        s.on("api/get_hotel_detail_byorder", call -> s.find("orders", "orderNo", call.need("orderNo")));
        s.on("api/creat_order", call -> {
            JSONObject user = call.user();
            JSONObject goods = need(s.find("goods", "id", call.need("itemId")), "没有该商品");
            int number = call.getInt("number", 0);
            if (number < 1) {
                throw new TownServer.Fail(500, "购买数量不正确");
            }
            JSONObject order = newOrder(s, user, "shop", "normal", goods.getString("title"), goods.getString("subTitle"),
                    goods.getIntValue("salePrice") * number, number);
            order.put("shopId", goods.get("shopId"));
            order.put("itemId", goods.get("id"));
            order.put("orderImage", goods.get("image"));
            order.put("mobile", call.get("mobile"));
            return order.getString("orderNo");
        });
        s.on("api/creat_order_discount", call -> {
            JSONObject user = call.user();
            JSONObject shop = need(s.find("shops", "id", call.need("shopId")), "没有该商家");
            JSONObject settings = shop.getJSONObject("shopSettings");
            int total = call.getInt("totalAmount", 0), notCalculate = call.getInt("notCalculate", 0);
            if (settings == null || !settings.getBooleanValue("isPreferentialPay")) {
                throw new TownServer.Fail(500, "该商家暂不支持优惠买单");
            }
            if (total <= 0 || notCalculate < 0 || notCalculate > total) {
                throw new TownServer.Fail(500, "金额不正确");
            }
            int pay = notCalculate + (total - notCalculate) * settings.getIntValue("preferentialPay") / 100;
            JSONObject order = newOrder(s, user, "shop", "offer", "优惠买单", shop.getString("name"), pay, 1);
            order.put("shopId", shop.get("id"));
            order.put("totalAmount", total);
            return order.getString("orderNo");
        });
        s.on("api/get_order_list", call -> {
            JSONObject user = call.user();
            String status = blank(call.get("status"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.where("orders", "userId", user.get("id"))) {
                if (String.valueOf(o.get("status")).startsWith(status)) {
                    rows.add(o);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createDate")).reversed());
            return call.pageOrNull(rows, PAGE);
        });
        s.on("api/get_order_details", call -> {
            JSONObject order = (JSONObject) own(s, call).clone();
            JSONObject shop = order.containsKey("shopId") ? s.find("shops", "id", order.get("shopId")) : null;
            if (shop != null) {
                JSONObject brief = new JSONObject();
                brief.put("name", shop.get("name"));
                brief.put("address", shop.get("address"));
                order.put("shop", brief);
            }
            return order;
        });
        for (String path : new String[]{"wx_pay", "wx_pay_movie", "hotel_weixin_pay", "yuyueguanhao_wx", "yuding_tingche_order_wx", "tingche_wx_pay"}) {
            s.on("api/" + path, call -> {
                JSONObject order = payable(s, call);
                Map<String, String> req = new TreeMap<>();
                req.put("appid", "wx_stand_in");
                req.put("partnerid", "1900000109");
                req.put("prepayid", "wx" + order.getString("orderNo"));
                req.put("noncestr", Long.toHexString(System.nanoTime()));
                req.put("timestamp", "" + System.currentTimeMillis() / 1000);
                req.put("package", "Sign=WXPay");
                // Unlike real WeChat Pay, the prepayid here is made up from the order number
                // rather than obtained from WeChat, and appid and partnerid are fixed. The sign is
                // an MD5 of this map's toString text plus the amount, with no merchant key. WeChat
                // Pay checks a sign built from the sorted key=value pairs and the merchant's key,
                // so a real WeChat client would not accept these parameters.
                req.put("sign", md5(req.toString() + amount(order)));
                return new JSONObject(new TreeMap<String, Object>(req));
            });
        }
        for (String path : new String[]{"ali_pay", "ali_pay_movie", "hotel_ali_pay", "yuyueguaghao_ali", "yuding_tingche_order_ali", "tingche_ali_pay"}) {
            s.on("api/" + path, call -> {
                JSONObject order = payable(s, call);
                String biz = "{\"out_trade_no\":\"" + order.getString("orderNo") + "\",\"total_amount\":\"" + yuan(amount(order)) + "\"}";
                // Unlike a real Alipay app-pay order string, this one has a fixed app_id and
                // biz_content that is not URL-encoded. Its sign is an MD5 of biz_content alone,
                // whereas Alipay expects an RSA signature over all the parameters, so the Alipay
                // SDK would not take it as a valid order.
                return "app_id=alipay_stand_in&method=alipay.trade.app.pay&biz_content=" + biz + "&sign=" + md5(biz);
            });
        }
        for (String path : new String[]{"yiwangtong_pay", "yiwangtong_pay_movie", "yiwangtong_pay_hotel", "yiwangtong_pay_hospit", "yiwangtong_pay_tingche_yuding", "yiwangtong_pay_tingche"}) {
            s.on("api/" + path, call -> {
                JSONObject order = payable(s, call);
                return "<html><body><form method=\"post\" action=\"MB_EUserPay.aspx\"><input name=\"BillNo\" value=\"" + order.getString("orderNo")
                        + "\"/><input name=\"Amount\" value=\"" + yuan(amount(order)) + "\"/></form><script>document.forms[0].submit();</script></body></html>";
            });
        }
        s.on("api/get_movie_list", call -> call.pageOrNull(s.where("movieTickets", "userId", call.user().get("id")), PAGE));
        s.on("api/make_yuyue_order", call -> {
            JSONObject user = call.user();
            JSONObject item = need(s.find("yuyueItems", "id", call.need("id")), "没有该预约项目");
            for (JSONObject r : s.where("reservations", "userId", user.get("id"))) {
                if (r.getString("itemId").equals(item.getString("id"))) {
                    throw new TownServer.Fail(400, "您已预约过该项目");
                }
            }
            JSONObject r = (JSONObject) item.clone();
            r.remove("id");
            r.put("itemId", item.get("id"));
            r.put("userId", user.get("id"));
            r.put("orderNo", "YY" + System.currentTimeMillis() + (++orderSeq));
            s.table("reservations").add(r);
            return r;
        });
        s.on("api/get_user_yuyue_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.where("reservations", "userId", call.user().get("id"))) {
                if (matches(r, "itemId", call.get("itemId"))) {
                    rows.add(r);
                }
            }
            return rows;
        });
        s.on("api/get_jiuzhen_per_info", call -> profile(s, call.user()));
        s.on("api/update_jiuzhen_per_info", call -> {
            JSONObject profile = profile(s, call.user());
            if (call.need("idCard").length() != 18) {
                throw new TownServer.Fail(500, "身份证号码不正确");
            }
            profile.put("name", call.need("name"));
            profile.put("idCard", call.get("idCard"));
            profile.put("medicalInsurance", blank(call.get("medicalInsurance")));
            return profile;
        });
        s.on("api/get_my_yuyue_list", call -> {
            JSONObject user = call.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : s.where("appointments", "userId", user.get("id"))) {
                JSONObject row = (JSONObject) a.clone();
                row.putAll(profile(s, user));
                rows.add(row);
            }
            return rows;
        });
        s.on("api/make_yuyue_guahao_order", call -> {
            JSONObject user = call.user();
            JSONObject schedule = need(s.find("schedules", "id", call.need("schedueId")), "没有该排班");
            JSONObject a = (JSONObject) schedule.clone();
            a.remove("id");
            a.put("schedueId", schedule.get("id"));
            a.put("userId", user.get("id"));
            a.put("orderNo", "GH" + System.currentTimeMillis() + (++orderSeq));
            a.put("schedueDay", schedule.getString("schedueDay"));
            a.put("jzNumber", "" + (s.where("appointments", "schedueId", schedule.get("id")).size() + 1));
            a.put("actualAmount", schedule.getString("fee"));
            a.put("status", "waitingPay");
            s.table("appointments").add(a);
            return a.getString("orderNo");
        });
        s.on("api/get_yuyueguahao_order_info", call -> own(s, call));
        s.on("api/make_yuyindaoyou_order", call -> {
            JSONObject user = call.user();
            JSONObject guide = need(s.find("voiceGuides", "sceneryId", call.need("sceneryId")), "该景区暂无语音导游");
            return newOrder(s, user, "yuyin", "normal", guide.getString("name"), "语音导游", guide.getIntValue("price"), 1).getString("orderNo");
        });
        s.on("api/get_user_can_judge", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.where("orders", "userId", call.user().get("id"))) {
                if ("canUse".equals(o.getString("status")) && !o.getBooleanValue("judged")) {
                    JSONObject row = (JSONObject) o.clone();
                    row.put("actualAmount", yuan(o.getIntValue("actualAmount")));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createDate")));
            return call.pageOrNull(rows, PAGE);
        });
        s.on("api/create_shop_judge", call -> judge(s, call, "shopId"));
        s.on("api/create_hotel_pingjia", call -> judge(s, call, "hotelId"));
    }

    /** A review of an order (or straight of a shop / hotel); the order no longer waits for one. */
    private static Object judge(TownServer s, TownServer.Call call, String targetKey) {
        JSONObject user = call.user();
        int star = call.getInt("star", 0);
        if (star < 1 || star > 5 || blank(call.get("content")).length() < 15) {
            throw new TownServer.Fail(500, "评价内容不完整");
        }
        JSONObject review = new JSONObject();
        if (call.get("orderNo") != null) {
            JSONObject order = own(s, call);
            if (order.getBooleanValue("judged")) {
                throw new TownServer.Fail(500, "该订单已评价");
            }
            order.put("judged", true);
            review.put("orderNo", order.get("orderNo"));
            review.put(targetKey, order.get(targetKey));
        } else {
            review.put(targetKey, call.need(targetKey));
        }
        review.put("id", "" + (s.table("reviews").size() + 1));
        review.put("userId", user.get("id"));
        review.put("star", star);
        review.put("content", call.get("content"));
        review.put("consumption", call.get("consumption"));
        review.put("pictures", call.get("pictures") == null ? new JSONArray() : JSON.parseArray(call.get("pictures")));
        s.table("reviews").add(review);
        return review.getString("id");
    }

    /** The caller's order of the orderNo parameter, in whichever collection holds it. */
    static JSONObject own(TownServer s, TownServer.Call call) {
        String userId = call.user().getString("id");
        String orderNo = call.need("orderNo");
        for (Object table : s.db.values()) {
            if (table instanceof JSONArray) {
                for (Object row : (JSONArray) table) {
                    if (row instanceof JSONObject && orderNo.equals(((JSONObject) row).getString("orderNo"))
                            && userId.equals(((JSONObject) row).getString("userId"))) {
                        return (JSONObject) row;
                    }
                }
            }
        }
        throw new TownServer.Fail(500, "订单不存在");
    }

    private static JSONObject payable(TownServer s, TownServer.Call call) {
        JSONObject order = own(s, call);
        // a parking order (ParkingEndpoints) waits for payment as "unpaid"
        if (order.containsKey("status") && !"waitingPay".equals(order.getString("status")) && !"unpaid".equals(order.getString("status"))) {
            throw new TownServer.Fail(500, "该订单无需支付");
        }
        return order;
    }

    private static int amount(JSONObject order) {
        for (String key : new String[]{"actualAmount", "totalFee", "orderTotalFee"}) {
            if (order.get(key) != null) {
                return order.getIntValue(key);
            }
        }
        throw new TownServer.Fail(500, "订单金额不明");
    }

    private static JSONObject newOrder(TownServer s, JSONObject user, String targetType, String type, String title, String subTitle, int amount, int num) {
        JSONObject order = new JSONObject();
        order.put("id", 800 + (++orderSeq));
        order.put("orderNo", "SDY" + System.currentTimeMillis() + orderSeq);
        order.put("userId", user.get("id"));
        order.put("targetType", targetType);
        order.put("type", type);
        order.put("orderTitle", title);
        order.put("itemName", title);
        order.put("itemSubTitle", subTitle);
        order.put("orderItemNum", num);
        order.put("actualAmount", amount);
        order.put("status", "waitingPay");
        order.put("createDate", System.currentTimeMillis());
        s.table("orders").add(order);
        return order;
    }

    /** The lowest room price of a hotel, 0 for none. */
    static int miniPrice(TownServer s, JSONObject hotel) {
        return s.where("rooms", "hotelId", hotel.get("id")).stream().mapToInt(r -> r.getIntValue("price")).min().orElse(0);
    }

    /** Rooms of a room type still free on every night from start to end. */
    static int roomsLeft(TownServer s, JSONObject room, LocalDate start, LocalDate end) {
        int left = room.getIntValue("count");
        for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1)) {
            int booked = 0;
            for (JSONObject o : s.where("orders", "roomTempId", room.get("id"))) {
                if (!o.getString("status").startsWith("refund") && !d.isBefore(TownServer.day(o.getString("startDay"))) && d.isBefore(TownServer.day(o.getString("endDay")))) {
                    booked += o.getIntValue("roomCount");
                }
            }
            left = Math.min(left, room.getIntValue("count") - booked);
        }
        return Math.max(0, left);
    }

    /** A copy of a shop or hotel with its zone {id, name} (none when it has no zoneId). */
    static JSONObject zoned(TownServer s, JSONObject row) {
        JSONObject copy = (JSONObject) row.clone();
        JSONObject zone = s.find("zones", "id", row.get("zoneId"));
        copy.put("zone", zone == null ? null : JSON.parseObject("{\"id\":" + zone.get("id") + ",\"name\":\"" + zone.get("name") + "\"}"));
        return copy;
    }

    /** A copy of a shop or hotel with its zone and its distance in metres from the caller's position. */
    private static JSONObject withPlace(TownServer s, JSONObject row, TownServer.Call call) {
        JSONObject copy = zoned(s, row);
        copy.put("distanceToMe", "" + Math.round(TownServer.metres(parse(call.get("latitude"), 30.657420), parse(call.get("longitude"), 104.065712),
                row.getDoubleValue("latitude"), row.getDoubleValue("longitude"))));
        return copy;
    }

    /** Most popular or best rated first, or nearest first; otherwise as held. */
    private static void sort(List<JSONObject> rows, String key) {
        if ("mood".equals(key)) {
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("moods")).reversed());
        } else if ("level".equals(key)) {
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("level")).reversed());
        } else if ("distance".equals(key)) {
            rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("distanceToMe")));
        }
    }

    private static JSONObject profile(TownServer s, JSONObject user) {
        JSONObject profile = s.find("visitProfiles", "userId", user.get("id"));
        if (profile == null) {
            profile = JSON.parseObject("{\"name\":\"\",\"idCard\":\"\",\"medicalInsurance\":\"\"}");
            profile.put("userId", user.get("id"));
            s.table("visitProfiles").add(profile);
        }
        return profile;
    }

    private static JSONObject counted(JSONObject row, int num) {
        JSONObject copy = (JSONObject) row.clone();
        copy.put("shop", JSON.parseArray("[{\"num\":" + num + "}]"));
        return copy;
    }

    /** No filter when the app sends nothing, "", "null" or 0 (its "全部" and "附近" entries). */
    private static boolean matches(JSONObject row, String key, String value) {
        return value == null || value.isEmpty() || value.equals("null") || value.equals("0") || value.equals(row.getString(key));
    }

    private static List<JSONObject> concat(List<JSONObject> a, List<JSONObject> b) {
        a.addAll(b);
        return a;
    }

    private static JSONObject need(JSONObject row, String msg) {
        if (row == null) {
            throw new TownServer.Fail(500, msg);
        }
        return row;
    }

    private static double parse(String v, double dflt) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String blank(String v) {
        return v == null || v.equals("null") ? "" : v;
    }

    private static String yuan(int cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

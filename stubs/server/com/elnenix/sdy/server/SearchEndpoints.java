package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's endpoints for search, QR scan, collections. Favourites are the
 * {userId, type, targetId} rows of "collections", kept by the favourite endpoints of TownEndpoints.
 */
class SearchEndpoints {

    static void register(TownServer s) {
        s.on("api/get_lable_list", call -> TownServer.datas(s.table("searchLabels")));
        s.on("api/search_town", call -> call.pageOrNull(matching(s, "towns", call.get("keyWord"), "name"), 10));
        s.on("api/search_article", call -> call.pageOrNull(matching(s, "articles", call.get("keyWord"), "title", "introduce"), 10));
        s.on("api/search_shop", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject shop : matching(s, "shops", call.get("keyWord"), "name", "introduction")) {
                JSONObject row = (JSONObject) shop.clone();
                row.put("distanceToMe", distance(call, shop));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(r -> r.getString("distanceToMe") == null ? Double.MAX_VALUE : r.getDoubleValue("distanceToMe")));
            return call.pageOrNull(rows, 10);
        });
        s.on("api/collect_content_list", call -> call.pageOrNull(favourites(s, call, "content", "articles"), 20));
        s.on("api/collect_shop_list", call -> call.pageOrNull(favourites(s, call, "shop", "shops"), 10));
        s.on("api/collect_town_list", call -> call.pageOrNull(favourites(s, call, "town", "towns"), 10));
        s.on("api/get_hotel_collect_list", call -> call.pageOrNull(favourites(s, call, "hotel", "hotels"), 10));
    }

    /** The rows of a table with the keyword in one of the given fields (all rows for no keyword). */
    private static List<JSONObject> matching(TownServer s, String table, String keyWord, String... fields) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.where(table, "id", null)) {
            for (String field : fields) {
                if (keyWord == null || String.valueOf(row.get(field)).contains(keyWord)) {
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    /** The caller's favourites of a type, newest first, each with its target row as the app reads it. */
    private static List<JSONObject> favourites(TownServer s, TownServer.Call call, String type, String table) {
        String userId = call.user().getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fav : s.where("collections", "userId", userId)) {
            JSONObject target = s.find(table, "id", fav.get("targetId"));
            if (!type.equals(fav.getString("type")) || target == null) {
                continue;
            }
            target = ShopEndpoints.zoned(s, target);
            if (type.equals("hotel")) {
                target.put("miniPrice", ShopEndpoints.miniPrice(s, target));
            }
            JSONObject row = new JSONObject();
            row.put("targetId", target.getIntValue("id"));
            row.put("header", target.getBooleanValue("header"));
            row.put("distanceToMe", distance(call, target));
            target.put("distanceToMe", row.get("distanceToMe"));
            row.put(type, target);
            if (type.equals("content")) {
                row.put("town", target.containsKey("town") ? target.get("town") : s.find("towns", "id", target.get("townId")));
                row.put("module", target.containsKey("module") ? target.get("module") : s.find("modules", "id", target.get("moduleId")));
            }
            rows.add(row);
        }
        Collections.reverse(rows);
        return rows;
    }

    /** Metres from the caller's latitude/longitude to the row's, or null when either is missing. */
    private static String distance(TownServer.Call call, JSONObject row) {
        try {
            return String.valueOf(Math.round(TownServer.metres(Double.parseDouble(call.get("latitude")), Double.parseDouble(call.get("longitude")),
                    Double.parseDouble(row.getString("latitude")), Double.parseDouble(row.getString("longitude")))));
        } catch (RuntimeException e) {
            return null;
        }
    }
}

package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The server stand-in's endpoints for towns, town home, headlines, modules, articles, web pages.
 * Favourites (used by several areas) live here: rows {userId, type, targetId} in "collections".
 */
class TownEndpoints {

    static void register(TownServer s) {
        s.on("api/town_tag_list", call -> TownServer.pageOf(s.table("townTags"), call.getInt("pageNumber", 1), call.getInt("pageSize", 20)));
        s.on("api/town_list", call -> call.pageOrNull(s.where("towns", "id", null).stream()
                .filter(t -> ("," + t.getString("tags") + ",").contains("," + call.get("labelId") + ",")).collect(Collectors.toList()), 20));
        s.on("api/get_town_weather", call -> s.find("weathers", "townId", call.need("townId")));
        s.on("api/get_town_info", call -> s.find("towns", "id", call.need("id")));
        s.on("api/get_town_module", call -> TownServer.datas(modules(s, call)));
        s.on("module/clientPageByTownIdAndPId", call -> TownServer.datas(modules(s, call)));
        s.on("api/get_dianshang_comm", call -> s.where("townGoods", "townId", call.need("townId")));
        s.on("api/get_dianshang_jp_comm", call -> TownServer.datas(s.where("featured", "targetId", null)));
        s.on("api/town_main_writter", call -> call.pageOrNull(marked(s, call, newestFirst(s.where("articles", "townId", call.need("townId")))), 10));
        s.on("api/get_writting_list", call -> call.pageOrNull(newestFirst(s.where("articles", "townId", call.get("townId")).stream()
                .filter(a -> call.get("moduleId") == null || call.get("moduleId").equals(a.getString("moduleId")))
                .map(a -> writting(s, a)).collect(Collectors.toList())), 10));
        s.on("api/get_image_word_info", call -> {
            JSONObject a = s.find("articles", "id", call.need("contentId"));
            if (a == null) {
                return null;
            }
            a.put("viewCount", a.getIntValue("viewCount") + 1);
            JSONObject word = new JSONObject();
            for (String key : new String[]{"title", "imgUrl", "createDate", "viewCount"}) {
                word.put(key, a.get(key));
            }
            word.put("content", a.getString("content") == null ? "<p>" + a.getString("introduce") + "</p>" : a.getString("content"));
            word.put("collect", s.where("collections", "targetId", a.getString("id")).stream().filter(c -> "content".equals(c.getString("type"))).count());
            return TownServer.datas(java.util.Collections.singletonList(word));
        });
        s.on("api/writting_comm", call -> TownServer.datas(s.where("articles", "id", null).stream()
                .sorted(Comparator.comparingInt((JSONObject a) -> a.getIntValue("viewCount")).reversed()).limit(5)
                .map(a -> new JSONObject().fluentPut("id", a.get("id")).fluentPut("title", a.get("title"))).collect(Collectors.toList())));
        s.on("api/get_images_list", call -> TownServer.datas(s.where("imageLists", "type", call.need("type"))));
        s.on("api/chunyu_uri", call -> {
            if (s.find("users", "userName", call.need("user_id")) == null) {
                throw new TownServer.Fail(500, "用户不存在");
            }
            return "http://127.0.0.1:" + TownServer.PORT + TownServer.BASE + "h5/chunyu?user_id=" + call.get("user_id");
        });
        s.on("api/add_collection", call -> {
            JSONObject row = favourite(s, call.user(), call.need("type"), call.need("targetId"));
            if (row == null) {
                row = new JSONObject().fluentPut("userId", call.user().getString("id")).fluentPut("type", call.get("type")).fluentPut("targetId", call.get("targetId"));
                s.table("collections").add(row);
            }
            return row;
        });
        s.on("api/d_collection", call -> {
            JSONObject row = favourite(s, call.user(), call.need("type"), call.need("targetId"));
            if (row == null) {
                throw new TownServer.Fail(500, "未收藏");
            }
            s.table("collections").remove(row);
            return "取消收藏成功";
        });
        s.on("api/collection_state", call -> favourite(s, call.user(), call.need("type"), call.need("targetId")));
    }

    /** The caller's favourite of that type and target, or null. */
    static JSONObject favourite(TownServer s, JSONObject user, String type, String targetId) {
        for (JSONObject c : s.where("collections", "userId", user.getString("id"))) {
            if (type.equals(c.getString("type")) && targetId.equals(c.getString("targetId"))) {
                return c;
            }
        }
        return null;
    }

    /** Copies of the rows with ifCollection: whether the caller (if any) keeps each as a "content" favourite. */
    static List<JSONObject> marked(TownServer s, TownServer.Call call, List<JSONObject> rows) {
        JSONObject user = call.userOrNull();
        return rows.stream().map(r -> new JSONObject(new java.util.HashMap<>(r))
                .fluentPut("ifCollection", user != null && favourite(s, user, "content", r.getString("id")) != null)).collect(Collectors.toList());
    }

    private static List<JSONObject> modules(TownServer s, TownServer.Call call) {
        return s.where("modules", "townId", call.need("townId")).stream()
                .filter(m -> m.getString("parentId").equals(call.need("parentId"))).collect(Collectors.toList());
    }

    private static JSONObject writting(TownServer s, JSONObject a) {
        JSONObject w = new JSONObject(new java.util.HashMap<>(a));
        // copies: fastjson writes a repeated object as a "$ref" the app cannot read
        JSONObject module = s.find("modules", "id", a.getString("moduleId"));
        w.put("module", module == null ? null : module.clone());
        w.put("town", s.find("towns", "id", a.getString("townId")).clone());
        return w;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("createDate")).reversed());
        return rows;
    }
}

package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's endpoints for the start: the home screen, logging in and the profile.
 */
class CoreEndpoints {

    static void register(TownServer s) {
        s.on("api/get_headline", call -> {
            List<JSONObject> rows = new ArrayList<>(s.where("headlines", "id", null));
            rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("createDate")).reversed());
            return TownServer.pageOf(TownEndpoints.marked(s, call, rows), call.getInt("pageNumber", 1), call.getInt("pageSize", 10));
        });
        s.on("api/get_first_hottown", call -> s.where("towns", "hot", true));
        s.on("api/get_first_activity", call -> s.where("activities", "title", null));
        s.on("scenes/getScenes", call -> s.table("scenes").isEmpty() ? null : s.table("scenes").getJSONObject(0));
        s.on("api/user_login", call -> {
            JSONObject user = s.find("users", "userName", call.need("userName"));
            // the app's login sends the password base64-encoded and says so with isNew
            String pswd = "true".equals(call.get("isNew"))
                    ? new String(Base64.getDecoder().decode(call.need("pswd")), StandardCharsets.UTF_8) : call.need("pswd");
            if (user == null || !pswd.equals(user.getString("pswd"))) {
                throw new TownServer.Fail(500, "用户名或密码错误");
            }
            return s.newToken(user.getString("id"));
        });
        s.on("api/get_user_info", call -> call.user());
        // the home screen's position, kept with the user who sent it (if any)
        s.on("api/local_report", call -> {
            JSONObject report = new JSONObject(new java.util.HashMap<>(call.params));
            JSONObject user = call.userOrNull();
            report.put("userId", user == null ? null : user.getString("id"));
            s.table("locationReports").add(report);
            return "ok";
        });
    }
}

package com.elnenix.sdy.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The server stand-in's endpoints for push, WeChat, sharing.
 */
class OutsideEndpoints {

    static void register(TownServer s) {
        // a share reported done: one more for the content, answered with its count
        s.on("api/add_share", call -> {
            String contentId = call.need("contentId");
            JSONObject row = s.find("shares", "contentId", contentId);
            if (row == null) {
                row = new JSONObject();
                row.put("contentId", contentId);
                s.table("shares").add(row);
            }
            row.put("count", row.getIntValue("count") + 1);
            return row.getIntValue("count");
        });
    }
}

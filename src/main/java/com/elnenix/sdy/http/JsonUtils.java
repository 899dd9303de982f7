/*
 * Builds JSON request strings with org.json: each method fills a JSONObject with an "id" field.
 * Depending on the overload, it adds a "data" object copied from a string map and a session value
 * under "session_Id" or "other", or an empty "other". Any exception while building is printed, and
 * the method then returns null instead of a string, so callers must check for null.
 */
package com.elnenix.sdy.http;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * The argument goes under "id"; for example "123" gives {"id":"123"}.
     */
    public static String JsonUtil6002(String phone) {


        try {
            JSONObject object = new JSONObject();

            object.put("id", phone);

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        return null;


    }

    public static String JsonUtil(String messageId, Map<String, String> map) {

        try {
            JSONObject data = new JSONObject();
            // Each map entry is copied as a string field of "data"; a null map throws inside the
            // try, so the method returns null.
            for (String key : map.keySet()) {
                data.put(key, map.get(key));
            }
            JSONObject object = new JSONObject();
            object.put("id", messageId);
            object.put("data", data);
            object.put("other", "");
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }

    public static String JsonUtilToken(String messageId, Map<String, String> map, String token) {
        try {
            JSONObject data = new JSONObject();
            for (String key : map.keySet()) {
                data.put(key, map.get(key));
            }
            JSONObject object = new JSONObject();
            object.put("id", messageId);
            object.put("data", data);
            // org.json removes a key that is put with a null value, so a null token leaves
            // session_Id out of the result.
            object.put("session_Id", token);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }

    public static String JsonUtil(String messageId, String token) {

        try {
            JSONObject object = new JSONObject();
            // "" + messageId turns a null id into the text "null" rather than leaving the key out.
            object.put("id", "" + messageId);

            object.put("session_Id", token);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        return null;
    }

    public static String JsonUtil(int messageId, Map<String, String> map, String session_Id) {

        try {
            JSONObject data = new JSONObject();
            // A null map is allowed in this overload: the result then has no "data" key, e.g. (7,
            // null, "s") gives {"id":"7","other":"s"}.
            if (map == null) {
                JSONObject object = new JSONObject();
                object.put("id", "" + messageId);
                object.put("other", session_Id);
                return object.toString();
            } else {
                for (String key : map.keySet()) {
                    data.put(key, map.get(key));
                }
            }

            JSONObject object = new JSONObject();
            object.put("id", "" + messageId);
            object.put("data", data);
            object.put("other", session_Id);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }
}

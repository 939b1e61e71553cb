/*
 * Parses JSON text into HashMaps of each object's top-level keys: one object through toMap, or an
 * array of objects through getInfoList, both using the private JSONObject overload. Malformed text
 * raises JSONException to the caller.
 */
package com.zt.zoa.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON解析
 */
public class GjsonUtil {

    /*
     * 把JSON对象字符串解析成Map。嵌套的对象和数组按原样保存，
     * 其toString()仍是JSON，可以再用toMap或getInfoList解析
     */
    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    /*
     * 把JSON数组字符串解析成List，每个元素是一个对象的Map
     */
    public static List<Map<String, Object>> getInfoList(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException for any element that is not an object, so an
            // array with mixed element types fails as a whole.
            list.add(toMap(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types, and a JSON null is stored as JSONObject.NULL
            // rather than Java null; the HashMap does not keep key order.
            map.put(key, jsonObject.get(key));
        }
        return map;
    }
}

package com.welvavex.fsm.fieldmaster.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns JSON objects into maps that keep org.json's value types (Integer, Long, Double, ...). */
public class JsonHelper {

    public static Map<String, Object> getMap(JSONObject obj, String key) throws JSONException {
        return toMap(obj.getJSONObject(key));
    }

    private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String k = keys.next();
            map.put(k, convert(obj.get(k)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}

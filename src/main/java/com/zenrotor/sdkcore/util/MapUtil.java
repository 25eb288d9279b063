/*
 * Turns objects and query strings into string maps. format flattens an object's declared fields
 * into "<lowercased simple class name>-<field>" keys, which PhoneInfoMap merges into one parameter
 * map. getParamsMap splits an "a=1&b=2" string into decoded name/value pairs.
 */
package com.zenrotor.sdkcore.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * Returns null for a null object; otherwise every declared field appears once, and null values
     * become an empty string.
     */
    public static Map<String, String> format(Object obj) {
        if (obj == null) {
            return null;
        }
        Map<String, String> maps = new HashMap<>();
        maps.putAll(getParams(obj));
        return maps;
    }

    private static Map<? extends String, ? extends String> getParams(Object obj) {
        String className;
        Object valueObj;
        String key;
        Map<String, String> map = new TreeMap<>();
        Class cls = obj.getClass();
        // Only fields declared on the class itself are read, not inherited ones; a field x of
        // class Device becomes key "device-x".
        for (Field field : cls.getDeclaredFields()) {
            className = cls.getSimpleName();
            field.setAccessible(true);
            try {
                valueObj = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                valueObj = null;
            }
            map.put(className.toLowerCase() + "-" + field.getName(), valueObj != null ? valueObj.toString() : "");
        }

        return map;
    }

    public static boolean isBaseType(Field field) {
        return field.getType().equals(String.class) || field.getType().equals(Integer.class) || field.getType().equals(Float.class) || field.getType().equals(Long.class) || field.getType().equals(Double.class);
    }

    public static HashMap<String, Object> getParamsMap(String url, String charset) {
        String pair;
        HashMap<String, Object> params = new HashMap<>();
        if (url == null || url.length() <= 0) {
            return params;
        }
        int pos = 0;
        int pos2;
        do {
            // pos2 is one past the next '&', or 0 when none remains, which ends the loop after the
            // last pair. A pair without '=' gets an empty value, and a repeated name keeps its
            // last value.
            pos2 = url.indexOf('&', pos) + 1;
            if (pos2 > 0) {
                pair = url.substring(pos, pos2 - 1);
                pos = pos2;
            } else {
                pair = url.substring(pos);
            }
            String[] pairs = pair.split("=", 2);
            String name = pairs[0];
            String value = pairs.length == 1 ? "" : pairs[1];
            try {
                value = URLDecoder.decode(value, charset);
            } catch (UnsupportedEncodingException e) {
            }
            params.put(name, value);
        } while (pos2 > 0);
        return params;
    }
}

package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General JSON manipulation utility functions
 */
public final class JsonUtils {

    /**
     * Creates a copy of a JSON object
     *
     * @param sourceObject json object to be copied
     * @return a copy of passed `JSONObject` object
     */
    public static JSONObject cloneJson(JSONObject sourceObject) {
        return cloneJsonObject(sourceObject, false);
    }

    /**
     * Creates a copy of a JSON object and optionally removes EventKeys.EXCLUDED_KEY from the copy.
     * An empty object is returned when the source is null or can't be parsed.
     *
     * @param sourceObject json object to be copied
     * @param removeExcludedKey determines whether or not to remove `EXCLUDED_KEY`
     *
     * @return a copy of passed `JSONObject` object
     */
    public static JSONObject cloneJsonObject(JSONObject sourceObject, boolean removeExcludedKey) {
        try {
            if (sourceObject == null) {
                return new JSONObject();
            }
            JSONObject result = new JSONObject(sourceObject.toString());
            if (removeExcludedKey) {
                result.remove(EventKeys.EXCLUDED_KEY);
            }
            return result;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Merges source JSON object into destination JSON object.
     *
     * @param destObject destination object to be merged into
     * @param sourceObject source object
     * @return the resulting `destObject`
     */
    public static JSONObject mergeJson(JSONObject destObject, JSONObject sourceObject) {
        return mergeJsonRemovingKey(destObject, sourceObject, false);
    }

    /**
     * Merges source JSON object into destination JSON object and optionally removes
     * EventKeys.EXCLUDED_KEY from the result
     *
     * @param destObject destination object to be merged into
     * @param sourceObject source object
     * @param removeExcludedKey determines whether or not to remove `EXCLUDED_KEY`
     *
     * @return the resulting `destObject`
     */
    public static JSONObject mergeJsonRemovingKey(JSONObject destObject, JSONObject sourceObject, boolean removeExcludedKey) {
        if (sourceObject == null) {
            return destObject;
        }
        for (Iterator<String> it = sourceObject.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                destObject.put(key, sourceObject.get(key));
            } catch (JSONException e) {
                LogUtils.LogError(decryptString("\0").intern(), decryptString("\0").intern(), e);
            }
        }
        if (removeExcludedKey) {
            destObject.remove(EventKeys.EXCLUDED_KEY);
        }
        return destObject;
    }

    /**
     * Retrieves a string list from a JSON object given a key
     *
     * @param jsonObject JSON object we are parsing
     * @param key using key to obtain string list
     * @param defaultVal value which to default if no value is obtained
     * @return the resulting string list from parsed JSON
     */
    public static List<String> optStringList(JSONObject jsonObject, String key,
            List<String> defaultVal) {
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return defaultVal;
        }

        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            resultList.add(jsonArray.optString(i));
        }

        return resultList;
    }

    /**
     * Iterates through all JSONObjects recursively and truncates all their string values
     * longer than {@code maxLength}. Empty string values are removed.
     *
     * @param jsonObject json to crawl
     * @param maxLength maximum length kept of each string value
     */
    public static void truncateStrings(JSONObject jsonObject, int maxLength) {
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.names();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.optString(i);
                    String newValue = truncateValue(jsonObject.opt(name), maxLength);
                    if (newValue != null) {
                        // a null value removes the key
                        jsonObject.put(name, newValue.equals("") ? null : newValue);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decryptString("\0").intern(), decryptString("\0").intern(), e);
        }
    }

    private static void truncateArrayStrings(JSONArray jsonArray, int maxLength) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            String newValue = truncateValue(jsonArray.opt(i), maxLength);
            if (newValue != null) {
                jsonArray.put(i, newValue);
            }
        }
    }

    private static String truncateValue(Object value, int maxLength) throws JSONException {

        if (value instanceof JSONObject) {
            truncateStrings((JSONObject)value, maxLength);
        } else if (value instanceof JSONArray) {
            truncateArrayStrings((JSONArray)value, maxLength);
        } else if (value instanceof  String) {
            String text = (String)value;
            if (text.length() > maxLength) {
                return text.substring(0, maxLength) + decryptString("\0").intern();
            }
            else {
                return text;
            }
        }
        return null;
    }

    /**
     * Transforms a `JSONObject` into a map of its keys to their string values.
     *
     * @param jsonObject JSON object to be transformed into map
     * @return the resulting map, or null if a value can't be read
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> jsonMap = new HashMap<>();
        String currentKey;

        try {
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                currentKey = it.next();
                jsonMap.put(currentKey, jsonObject.getString(currentKey));
            }
            return jsonMap;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Creates a JSON object holding the four given values, or -1 for each of them when
     * {@code timeMillis} is negative.
     *
     * @param x first value
     * @param y second value
     * @param timeMillis third value
     * @param elapsed fourth value
     *
     * @return the created JSONObject
     */
    public static JSONObject buildInfoJson(int x, int y, long timeMillis, long elapsed) {
        JSONObject returnObj = new JSONObject();
        if (timeMillis > -1) {
            try {
                returnObj.put(decryptString("\0").intern(), x);
                returnObj.put(decryptString("\0").intern(), y);
                returnObj.put(decryptString("\0").intern(), timeMillis);
                returnObj.put(decryptString("\0").intern(), elapsed);
            } catch (JSONException e) {
                LogUtils.LogError(decryptString("\0").intern(), decryptString("\0").intern(), e);
            }
        } else {
            try {
                returnObj.put(decryptString("\0").intern(), -1);
                returnObj.put(decryptString("\0").intern(), -1);
                returnObj.put(decryptString("\0").intern(), -1);
                returnObj.put(decryptString("\0").intern(), -1);
            } catch (JSONException e) {
                LogUtils.LogError(decryptString("\0").intern(), decryptString("\0").intern(), e);
            }
        }
        return returnObj;
    }

    private static long hashKey = 1911287287748493886L;

    /**
     * Decodes an obfuscated string; its first character is the key for the rest.
     */
    private static String decryptString(String str) {
        int i = 1;
        char[] toCharArray = str.toCharArray();
        char c = toCharArray[0];
        char[] cArr = new char[(toCharArray.length - 1)];
        while (i < toCharArray.length) {
            cArr[i - 1] = (char) (int) (toCharArray[i] ^ i * c ^ hashKey);
            i++;
        }
        return new String(cArr);
    }
}

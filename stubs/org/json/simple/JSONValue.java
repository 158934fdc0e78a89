// Stand-in for org.json.simple.JSONValue of the json-simple fork this app was written against,
// whose parse yields JSONSimpleObject and JSONSimpleArray (the served json-simple 1.1.1 yields
// its own JSONObject/JSONArray, which the callers cannot cast). Only parse is called. The text
// is read by the platform's org.json tokenizer and turned into the fork's types: objects become
// JSONSimpleObject, arrays JSONSimpleArray, whole numbers Long, other numbers Double, and JSON
// null null.
package org.json.simple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONValue {
    /** Returns null when the text is not one JSON value (the tokenizer alone takes a bare word). */
    public static Object parse(String s) {
        try {
            JSONTokener tokener = new JSONTokener(s);
            Object value = tokener.nextValue();
            boolean bareWord = value instanceof String && !s.trim().startsWith("\"");
            return tokener.nextClean() == 0 && !bareWord ? convert(value) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONSimpleObject result = new JSONSimpleObject();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, convert(object.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONSimpleArray result = new JSONSimpleArray();
            for (int i = 0; i < array.length(); i++) {
                result.add(convert(array.get(i)));
            }
            return result;
        }
        if (value instanceof Integer) {
            return Long.valueOf((Integer) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Writes maps as JSON objects, lists as arrays, numbers and booleans bare, anything else quoted. */
    static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Object entry : ((Map) value).entrySet()) {
                out.append(separator).append(JSONObject.quote(String.valueOf(((Map.Entry) entry).getKey()))).append(':');
                write(((Map.Entry) entry).getValue(), out);
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List) value) {
                out.append(separator);
                write(item, out);
                separator = ",";
            }
            out.append(']');
        } else if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append(JSONObject.quote(value.toString()));
        }
    }
}

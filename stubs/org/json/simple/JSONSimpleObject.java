// Stand-in for org.json.simple.JSONSimpleObject of the json-simple fork this app was written
// against (absent from the served json-simple), with only the members this app calls: a JSON
// object as a map, with typed getters and its JSON text.
package org.json.simple;

import java.util.HashMap;

public class JSONSimpleObject extends HashMap {
    /** The value as text, or null when the key is absent or null. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** A number, or a text holding one, as a Double; null when the key is absent or null. */
    public Double getDouble(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
    }

    /** A number, or a text holding a whole one, as a Long; null when the key is absent or null. */
    public Long getLong(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public String toJSONString() {
        StringBuilder out = new StringBuilder();
        JSONValue.write(this, out);
        return out.toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

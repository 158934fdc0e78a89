// Stand-in for org.json.simple.JSONSimpleArray of the json-simple fork this app was written
// against (absent from the served json-simple): a JSON array as a list, shown as JSON text.
package org.json.simple;

import java.util.ArrayList;

public class JSONSimpleArray extends ArrayList {
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        JSONValue.write(this, out);
        return out.toString();
    }
}

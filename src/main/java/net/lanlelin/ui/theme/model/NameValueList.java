package net.lanlelin.ui.theme.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * The extra named values of a GUIObject as they go on the wire; String[] values travel as
 * NameValue.ArrayListOfString.
 */
public class NameValueList {
    public ArrayList<NameValue> list = new ArrayList<NameValue>();

    public NameValueList() {
    }

    public NameValueList(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof String[])
                value = new NameValue.ArrayListOfString((String[]) value);
            list.add(new NameValue(e.getKey(), value));
        }
    }
}

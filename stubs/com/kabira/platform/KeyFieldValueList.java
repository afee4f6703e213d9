// Stand-in for the host platform's list of key field values.
package com.kabira.platform;

import java.util.HashMap;
import java.util.Map;

public class KeyFieldValueList
{
    final Map<String, Object> values = new HashMap<>();

    public void add(String fieldName, Object value)
    {
        values.put(fieldName, value);
    }
}

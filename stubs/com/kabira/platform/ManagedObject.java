// Stand-in for the host platform's managed objects: one in-memory store of this JVM.
package com.kabira.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManagedObject
{
    static final List<Object> OBJECTS = new CopyOnWriteArrayList<>();

    public static <T> List<T> extent(Class<T> type)
    {
        return OBJECTS.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static void delete(Object object)
    {
        OBJECTS.remove(object);
        KeyQuery.KEYS.remove(object);
    }
}

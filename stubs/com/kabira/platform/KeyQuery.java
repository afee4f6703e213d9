// Stand-in for the host platform's key query, over the managed objects of ManagedObject and their keys.
package com.kabira.platform;

import com.kabira.platform.annotation.KeyField;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyQuery<T>
{
    static final Map<Object, Map<String, Object>> KEYS = new ConcurrentHashMap<>();
    private final Class<T> type;
    private Map<String, Object> values;

    KeyQuery(Class<T> type)
    {
        this.type = type;
    }

    public void defineQuery(KeyFieldValueList keyFieldValueList)
    {
        values = keyFieldValueList.values;
    }

    public T getSingleResult(LockMode lockMode)
    {
        return ManagedObject.extent(type).stream().filter(object -> values.equals(KEYS.get(object))).findFirst().orElse(null);
    }

    /**
     * The lock mode and the second argument are ignored in this stub, so nothing is locked and no
     * extra fields are set; the platform's query honours both.
     */
    public T getOrCreateSingleResult(LockMode lockMode, KeyFieldValueList keyFieldValueList)
    {
        T object = getSingleResult(lockMode);
        if (object != null)
        {
            return object;
        }
        try
        {
            Constructor<?> constructor = Arrays.stream(type.getDeclaredConstructors()).filter(candidate -> Arrays.stream(candidate.getParameters())
                .allMatch(parameter -> parameter.isAnnotationPresent(KeyField.class))).findFirst().get();
            constructor.setAccessible(true);
            object = type.cast(constructor.newInstance(Arrays.stream(constructor.getParameters())
                .map(parameter -> values.get(parameter.getAnnotation(KeyField.class).fieldName())).toArray()));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        KEYS.put(object, values);
        ManagedObject.OBJECTS.add(object);
        return object;
    }
}

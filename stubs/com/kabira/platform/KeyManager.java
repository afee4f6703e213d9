// Stand-in for the host platform's key manager.
package com.kabira.platform;

public class KeyManager<T>
{
    public KeyQuery<T> createKeyQuery(Class<T> type, String keyName)
    {
        return new KeyQuery<>(type);
    }
}

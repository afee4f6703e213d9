// Stand-in for the host platform's lock modes; the in-memory store takes no locks.
package com.kabira.platform;

public enum LockMode
{
    NOLOCK, READLOCK, WRITELOCK
}

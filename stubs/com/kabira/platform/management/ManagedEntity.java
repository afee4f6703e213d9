// Stand-in for the host platform's kinds of managed entity.
package com.kabira.platform.management;

public enum ManagedEntity
{
    STREAMS
}

// Stand-in for the host platform's key of a managed class.
package com.kabira.platform.annotation;

public @interface Key
{
    String name();

    String[] fields();

    boolean unique();
}

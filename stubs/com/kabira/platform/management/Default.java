// Stand-in for the host platform's default value of a command parameter.
package com.kabira.platform.management;

public @interface Default
{
    String value();
}

// Stand-in for the host platform's marker of managed classes.
package com.kabira.platform.annotation;

public @interface Managed
{
}

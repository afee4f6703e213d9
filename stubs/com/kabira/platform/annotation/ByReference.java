// Stand-in for the host platform's marker of fields held by reference.
package com.kabira.platform.annotation;

public @interface ByReference
{
}

// Stand-in for the host platform's marker of a constructor parameter that sets a key field.
package com.kabira.platform.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeyField
{
    String fieldName();
}

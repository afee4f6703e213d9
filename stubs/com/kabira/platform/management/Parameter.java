// Stand-in for the host platform's annotation of a command parameter.
package com.kabira.platform.management;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter
{
    String name();

    String description();

    boolean required() default false;

    Default[] defaultValue() default {};
}

// Stand-in for the host platform's annotation of a management target.
package com.kabira.platform.management;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ManagementTarget
{
    String name();

    String description();

    ManagedEntity[] managedEntities();
}
